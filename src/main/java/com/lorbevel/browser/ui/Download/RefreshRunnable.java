package com.lorbevel.browser.ui.Download;

/**
 * Reloads the downloading list from the engine's tasks, so started, finished and removed tasks
 * show or leave.
 */
final class RefreshRunnable implements Runnable {
    private final DownloadingFragment fragment;

    RefreshRunnable(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The runnable may run after the fragment was detached, or before its adapter exists. In
        // both cases the reload is skipped.
        if (fragment.isAdded() && DownloadingFragment.getAdapter(fragment) != null) {
            DownloadingFragment.reloadItems(fragment);
        }
    }
}
