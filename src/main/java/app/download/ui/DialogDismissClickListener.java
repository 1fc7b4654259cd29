/*
 * Click listener bound to one dialog at construction; it ignores the clicked view and just closes
 * that dialog.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Every kind dismisses the dialog.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    /**
     * Arguments arrive dialog first and kind second, the reverse of the field order; kind only
     * selects among identical branches.
     */
    public DialogDismissClickListener(Dialog dialog, int kind) {
        super();
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 5 and default all dismiss and then return, so a kind outside 0 to 5 behaves
        // exactly like a listed one.
        switch (kind) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3: {
                this.dialog.dismiss();
                return;
            }
            case 4: {
                this.dialog.dismiss();
                return;
            }
            case 5: {
                this.dialog.dismiss();
                return;
            }
            default: {
                this.dialog.dismiss();
                return;
            }
        }
    }
}
