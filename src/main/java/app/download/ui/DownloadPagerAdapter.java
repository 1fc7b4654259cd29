/*
 * Supplies the two pages of the download pager, using the incognito flag to decide what fills the
 * first page.
 */
package app.download.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorbevel.browser.ui.Download.DownloadedFragment;
import com.lorbevel.browser.ui.Download.DownloadingFragment;

public final class DownloadPagerAdapter extends FragmentPagerAdapter {

    private final int count;
    private final boolean incognito;

    public DownloadPagerAdapter(FragmentManager fragmentManager, boolean incognito) {
        // This behavior keeps every page resumed and reports visibility through setUserVisibleHint
        // rather than through the lifecycle.
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.count = 2;
        this.incognito = incognito;
    }


    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Fragment getItem(final int position) {
        // Page 0 is DownloadedFragment normally but DownloadingFragment in incognito, so in
        // incognito both pages show DownloadingFragment.
        if (position == 0) {
            if (incognito) {
                return new DownloadingFragment();
            } else
                return new DownloadedFragment();
        } else {
            return new DownloadingFragment();
        }
    }
}
