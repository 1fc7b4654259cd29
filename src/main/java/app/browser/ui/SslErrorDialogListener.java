/*
 * Dialog click listener that settles a WebView SSL error: type 0 continues loading despite the
 * error, and any other type cancels the load.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SslErrorHandler handler;

    public SslErrorDialogListener(SslErrorHandler sslErrorHandler, int type) {
        this.type = type;
        this.handler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        SslErrorHandler sslErrorHandler = this.handler;
        // The clicked button index is ignored; only the type fixed at construction decides.
        switch (type) {
            case 0:
                sslErrorHandler.proceed();
                return;
            default:
                sslErrorHandler.cancel();
                return;
        }
    }
}
