/*
 * Reacts to connectivity changes by redrawing a download list. Kind 0 refreshes the static size
 * adapter held by MultiSizesBottomSheet and ignores the fragment; any other kind refreshes the
 * adapter of the given DownloadingFragment. The connected flag is not read, and each change simply
 * calls notifyDataSetChanged.
 */
package com.lorbevel.browser.ui.Download;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.receiver.NetworkReceiver;

final class DownloadNetworkReceiver extends NetworkReceiver {
    final Fragment fragment;
    public final int kind;

    public DownloadNetworkReceiver(Fragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onNetworkStateChanged(boolean connected) {
        switch (kind) {
            case 0:
                if (MultiSizesBottomSheet.getSizeAdapter() != null) {
                    MultiSizesBottomSheet.getSizeAdapter().notifyDataSetChanged();
                    return;
                }
                return;
            default:
                // For any kind other than 0, the fragment must be a DownloadingFragment, or this
                // cast throws.
                DownloadingFragment downloadingFragment = (DownloadingFragment) fragment;
                if (DownloadingFragment.getAdapter(downloadingFragment) != null) {
                    DownloadingFragment.getAdapter(downloadingFragment).notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
