package app.download.ui;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadedAdapter;

/**
 * Ties a DownloadedAdapter to one dialog: kind 0 confirms deleting the selected items, and any
 * other kind calls the rename-dialog dismiss helper, which also gets the clicked view.
 */
public final class DownloadDialogActionListener implements android.view.View.OnClickListener {
    public final int kind;
    public final DownloadedAdapter owner;
    public final Dialog dialog;
    /**
     * Kind is the last argument; only the value 0 is told apart.
     */
    public DownloadDialogActionListener(DownloadedAdapter downloadedAdapter, Dialog dialog, int kind) {
        super();
        this.kind = kind;
        this.owner = downloadedAdapter;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                DownloadedAdapter.dismissRenameDialog(owner, dialog, view);
                break;
            case 0:
                DownloadedAdapter.confirmDeleteSelected(owner, dialog);
                break;
        }
    }
}
