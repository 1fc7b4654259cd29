package app.download.ui;

import android.view.MenuItem;

import com.lorbevel.browser.ui.Download.DownloadManagerActivity;
import com.lorbevel.browser.ui.Download.DownloadingFragment;

import dialogs.DialogButtonCallback;
import dialogs.DialogHandle;

/**
 * Owner is a DownloadManagerActivity for navigation-item callbacks and a DownloadingFragment for
 * dialog callbacks; the wrong type fails the cast.
 */
public final class MenuTaskListener implements com.google.android.material.navigation.m_2, DialogButtonCallback {
    public final Object owner;
    public MenuTaskListener(Object owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final boolean a(MenuItem menuItem) {
        return DownloadManagerActivity.handleNavigationItem((DownloadManagerActivity)owner, menuItem);
    }
    @Override
    public final void onButtonClick(DialogHandle callback) {
        DownloadingFragment.confirmDeleteAll((DownloadingFragment)owner, callback);
    }
}
