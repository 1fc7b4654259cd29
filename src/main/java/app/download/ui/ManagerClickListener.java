package app.download.ui;

import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadManagerActivity;

/**
 * Kind 0 opens the how-to screen from DownloadedFragment; any other kind sends back from
 * DownloadManagerActivity.
 */
public final class ManagerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ManagerClickListener(Object owner, int n) {
        super();
        this.kind = n;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                final DownloadManagerActivity downloadManagerActivity = (DownloadManagerActivity)this.owner;
                int classInit = DownloadManagerActivity.classInit;
                downloadManagerActivity.onBackPressed();
                break;
            case 0:
                // The tutorial screen (TalvaTroActivity, issue 16) is not in the build yet; it opens
                // from here, with the screen's IsIncognito flag, once it is.
                break;
        }
    }
}
