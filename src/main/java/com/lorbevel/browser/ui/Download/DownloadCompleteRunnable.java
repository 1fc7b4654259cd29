package com.lorbevel.browser.ui.Download;

import android.content.BroadcastReceiver;

/**
 * Posted when a download ends: the downloaded list's menu follows its new contents.
 */
final class DownloadCompleteRunnable implements Runnable {
    private final BroadcastReceiver receiver;

    DownloadCompleteRunnable(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        DownloadedFragment fragment = (DownloadedFragment) ((DownloadBroadcastReceiver) receiver).target;
        fragment.updateMenuVisibility(DownloadedFragment.getDownloadList(fragment).isEmpty());
    }
}
