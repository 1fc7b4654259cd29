package com.lorbevel.browser.ui.Download;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.receiver.NetworkReceiver;

/**
 * Refreshes a list adapter when connectivity changes; kind 0 uses the static MultiSizesBottomSheet
 * adapter and ignores the fragment, any other kind uses the DownloadingFragment's adapter.
 */
final class DownloadNetworkReceiver extends NetworkReceiver {
    final Fragment fragment;
    public final int kind;

    public DownloadNetworkReceiver(Fragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onNetworkStateChanged(boolean z) {
        switch (kind) {
            case 0:
                // The size sheet (MultiSizesBottomSheet) is not in the build yet: its adapter refresh
                // comes back with it.
                return;
            default:
                DownloadingFragment downloadingFragment = (DownloadingFragment) fragment;
                if (DownloadingFragment.getAdapter(downloadingFragment) != null) {
                    DownloadingFragment.getAdapter(downloadingFragment).notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
