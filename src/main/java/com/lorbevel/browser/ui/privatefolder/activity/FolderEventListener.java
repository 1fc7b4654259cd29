/*
 * Passes every password, navigation and exit event from the private folder's screens straight to
 * one PrivateFolderCallback, unchanged. One object serves all three listener interfaces, so a
 * screen can take it as whichever interface it needs.
 */
package com.lorbevel.browser.ui.privatefolder.activity;

import privatefolder.FolderExitListener;
import privatefolder.FolderNavigationListener;
import privatefolder.PasswordListener;

/**
 * What the private folder's screens report (PIN entered, open, back, leave), handed on to the
 * activity's PrivateFolderCallback.
 */
public final class FolderEventListener implements PasswordListener, FolderNavigationListener, FolderExitListener {
    private final PrivateFolderCallback callback;

    /**
     * Reads activity.callback when constructed; if built before onCreate sets that field, the
     * listener holds null and every event throws NullPointerException.
     */
    public FolderEventListener(PrivateFolderActivity activity) {
        this(activity.callback);
    }

    public FolderEventListener(PrivateFolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPasswordEntered(String password) {
        callback.onPasswordEntered(password);
    }

    @Override
    public void openFolder() {
        callback.openFolder();
    }

    @Override
    public void openPinFragment() {
        callback.openPinFragment();
    }

    @Override
    public void goBack() {
        callback.goBack();
    }

    @Override
    public void closeAllFolders() {
        callback.closeAllFolders();
    }

    @Override
    public void exitFolder() {
        callback.exitFolder();
    }
}
