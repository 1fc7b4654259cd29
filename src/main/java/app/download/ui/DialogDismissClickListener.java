package app.download.ui;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadDialogs;
import com.lorbevel.browser.ui.Download.DownloadedFragment;
import com.lorbevel.browser.ui.Download.DownloadingFragment;

/**
 * Every kind dismisses the dialog; the static field reads in some branches have no visible effect
 * on the result.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    /**
     * The dialog is held until click and dismissed then; it must not be null.
     */
    public DialogDismissClickListener(Dialog dialog, int n) {
        super();
        this.kind = n;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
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
                int mode = DownloadedFragment.mode;
                this.dialog.dismiss();
                return;
            }
            case 4: {
                int classInit = DownloadDialogs.classInit;
                this.dialog.dismiss();
                return;
            }
            case 5: {
                int classInit = DownloadDialogs.classInit;
                this.dialog.dismiss();
                return;
            }
            default: {
                int classInit = DownloadingFragment.classInit;
                this.dialog.dismiss();
                return;
            }
        }
    }
}
