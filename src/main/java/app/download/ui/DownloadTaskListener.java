/*
 * Confirmation handler for a DownloadedFragment that runs one of three actions chosen by kind.
 * Kind 0 sends one bean to PrivateFolderStore and confirms the callback itself. Kind 1 deletes one
 * bean and other kinds delete a List, both through fragment helpers that take the callback.
 */
package app.download.ui;

import android.content.Context;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.ui.Download.DownloadedFragment;

import database.PrivateFolderStore;
import confirm.ConfirmListener;
import tasks.ConfirmCallback;
import tasks.ConfirmCallbackImpl;

import java.util.List;

import app.browser.ui.ErrorLogger;

public final class DownloadTaskListener implements ConfirmListener {
    public final int kind;
    public final DownloadedFragment owner;
    public final Object arg;

    public DownloadTaskListener(DownloadedFragment owner, Object arg, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void onConfirm(final ConfirmCallback callback) {
        switch (kind) {
            default:
                DownloadedFragment.deleteDownloads(owner, (List)this.arg, callback);
                break;
            case 1:
                DownloadedFragment.deleteDownload(owner, (DownloadBean)this.arg, callback);
                break;
            case 0:
                final DownloadBean downloadBean = (DownloadBean)arg;
                owner.getClass();
                // Any exception here, including requireContext failing on a detached fragment, is
                // swallowed after the progress dialog is dismissed.
                try {
                    final PrivateFolderStore database = PrivateFolderStore.getInstance(owner.requireContext());
                    final Context requireContext = owner.requireContext();
                    database.getClass();
                    PrivateFolderStore.processDownload(requireContext, downloadBean);
                }
                catch (Exception ex) {
                    ErrorLogger.dismissProgressDialog();
                }
                ((ConfirmCallbackImpl)callback).confirm();
                break;
        }
    }
}
