package com.lorbevel.browser.ui.Download;

import android.content.BroadcastReceiver;

/**
 * Work DownloadBroadcastReceiver runs on the main thread: kind 0 (a task started or paused) and
 * kind 1 (a task rebuilt, ended or removed) reload the downloading list; kind 2 (a task ended)
 * reloads the downloaded list.
 */
final class DownloadTaskRunnable implements Runnable {
    private final BroadcastReceiver receiver;
    private final int value;
    private final int kind;

    DownloadTaskRunnable(BroadcastReceiver receiver, int value, int kind) {
        this.receiver = receiver;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The target's type must match the kind: DownloadedFragment for kind 2,
        // DownloadingFragment for any other kind. A mismatch throws ClassCastException.
        Object target = ((DownloadBroadcastReceiver) receiver).target;
        if (kind == 2) {
            ((DownloadedFragment) target).refresh();
        } else {
            ((DownloadingFragment) target).refreshList();
        }
    }
}
