package app.download.ui;

import android.view.MenuItem;

import com.lorbevel.browser.ui.Download.DownloadManagerActivity;
import com.lorbevel.browser.ui.Download.DownloadingFragment;

import confirm.ConfirmListener;
import tasks.ConfirmCallback;

/**
 * Serves two roles with one owner: as a navigation-bar listener it forwards selections to
 * DownloadManagerActivity, and as a confirm listener it forwards to DownloadingFragment's
 * confirm-for-all step.
 */
public final class MenuTaskListener implements com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener, ConfirmListener {
    public final Object owner;
    /**
     * owner must match whichever interface method is invoked; the other method's cast would fail.
     */
    public MenuTaskListener(Object owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        return DownloadManagerActivity.handleNavigationItem((DownloadManagerActivity)owner, menuItem);
    }
    @Override
    public final void onConfirm(ConfirmCallback callback) {
        DownloadingFragment.confirmForAll((DownloadingFragment)owner, callback);
    }
}
