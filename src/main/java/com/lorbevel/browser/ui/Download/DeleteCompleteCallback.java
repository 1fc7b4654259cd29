package com.lorbevel.browser.ui.Download;

import app.browser.ui.ErrorLogger;
import tasks.ResultCallback;

/**
 * Delivered when a delete (kinds 0 and 1) or a move to the private folder (kind 2) of the
 * downloaded list is done: closes the progress dialog and reloads the list.
 */
final class DeleteCompleteCallback implements ResultCallback {
    private final DownloadedFragment fragment;
    private final int kind;

    DeleteCompleteCallback(DownloadedFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onComplete() {
        ErrorLogger.dismissProgressDialog();
        if (fragment.isAdded()) {
            fragment.refresh();
        }
    }
}
