/*
 * Routes a dialog button's click to the list adapter's static handler chosen by kind, together
 * with the dialog that button belongs to.
 */
package app.downloads;

import android.app.Dialog;
import android.view.View;

/**
 * Kind 0 closes the rename dialog (and the keyboard); kind 1 confirms the unhide dialog.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final Dialog dialog;
    public final int kind;

    public DialogDismissListener(DownloadListAdapter adapter, Dialog dialog, int kind) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The clicked view goes along with the dialog.
                DownloadListAdapter.dismissRenameDialog(adapter, dialog, view);
                break;
            // Any kind other than 0 confirms the unhide dialog.
            default:
                DownloadListAdapter.confirmUnhide(adapter, dialog);
                break;
        }
    }
}
