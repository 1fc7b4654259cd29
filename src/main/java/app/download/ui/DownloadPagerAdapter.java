package app.download.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.d1_2;
import androidx.fragment.app.j1_2;

import com.lorbevel.browser.ui.Download.DownloadedFragment;
import com.lorbevel.browser.ui.Download.DownloadingFragment;

/**
 * Fixed two pages. In incognito both pages are DownloadingFragment, otherwise page 0 is
 * DownloadedFragment.
 */
public final class DownloadPagerAdapter extends j1_2 {

    private final int count;
    private final boolean incognito;

    public DownloadPagerAdapter(d1_2 d1, boolean incognito) {
        super(d1, 0);
        this.count = 2;
        this.incognito = incognito;
    }


    @Override
    public final int c() {
        return count;
    }

    @Override
    public final Fragment q(final int n) {
        // A new fragment is created on every call, so no instance is shared between pages.
        if (n == 0) {
            if (incognito) {
                return new DownloadingFragment();
            } else
                return new DownloadedFragment();
        } else {
            return new DownloadingFragment();
        }
    }
}
