/*
 * Dialog click listener that, depending on type, either sends a prepared Message or cancels an
 * HTTP authentication request.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.os.Message;
import android.webkit.HttpAuthHandler;

public final class MessageDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public MessageDialogListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        Object target = this.target;
        // Types 0 and 1 both send target as a Message to its handler. Any other type treats target
        // as an HttpAuthHandler and cancels it, so a mismatched target throws ClassCastException.
        switch (type) {
            case 0:
                ((Message) target).sendToTarget();
                return;
            case 1:
                ((Message) target).sendToTarget();
                return;
            default:
                ((HttpAuthHandler) target).cancel();
                return;
        }
    }
}
