package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

/**
 * The meaning of a click depends on action. The three Object fields are cast per action, so
 * callers must pass the matching types.
 */
public final class HttpAuthDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;

    public HttpAuthDialogListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                EditText editText = (EditText) this.first;
                EditText editText2 = (EditText) this.second;
                HttpAuthHandler httpAuthHandler = (HttpAuthHandler) this.third;
                // Action 0: first and second are the user and password fields and third is the
                // auth handler. Both values are trimmed before proceeding.
                String user = editText.getText().toString();
                String password = editText2.getText().toString();
                httpAuthHandler.proceed(user.trim(), password.trim());
                break;
        }
    }
}
