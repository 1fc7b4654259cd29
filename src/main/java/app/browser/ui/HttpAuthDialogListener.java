/*
 * Dialog click listener that, for action 0, reads a user name and password from two text fields
 * and answers an HTTP authentication request with them.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

public final class HttpAuthDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;

    public HttpAuthDialogListener(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The three fields are untyped, so action 0 needs first and second to be EditTexts and
        // third an HttpAuthHandler, or the casts throw. Other actions do nothing.
        switch (this.action) {
            case 0:
                EditText userField = (EditText) this.first;
                EditText passwordField = (EditText) this.second;
                HttpAuthHandler httpAuthHandler = (HttpAuthHandler) this.third;
                String user = userField.getText().toString();
                String password = passwordField.getText().toString();
                // Surrounding whitespace is trimmed from both values before proceeding, so " bob "
                // becomes "bob".
                httpAuthHandler.proceed(user.trim(), password.trim());
                break;
        }
    }
}
