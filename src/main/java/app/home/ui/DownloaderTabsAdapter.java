/*
 * Supplies the two pages of the downloader guide pager. Each page is a new DownloaderTabFragment,
 * told which tab it is through its arguments bundle.
 */
package app.home.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import guide.DownloaderTabFragment;

public final class DownloaderTabsAdapter extends FragmentStateAdapter {

    public DownloaderTabsAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        DownloaderTabFragment downloaderTabFragment =
                new DownloaderTabFragment();
        Bundle args = new Bundle();
        // Position 0 maps to tab value 1 and every other position to 2, so the two pages get 1 and
        // 2.
        args.putInt("APP_GUIDE_DOWNLOADER_TAB",
                position == 0 ? 1 : 2);
        downloaderTabFragment.setArguments(args);
        return downloaderTabFragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
