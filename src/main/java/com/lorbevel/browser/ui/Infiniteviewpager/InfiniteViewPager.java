/*
 * Translates between the small page indexes callers use and a position shifted deep into the
 * adapter's range. When the adapter is an InfinitePagerAdapter, writes add a multiple of
 * getRealCount() and reads fold the stored position back with a modulo. Any other adapter passes
 * through unshifted, and without an adapter or pages nothing is changed.
 */
package com.lorbevel.browser.ui.Infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pager.InfinitePagerAdapter;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Goes through the override below, so a new adapter starts at the shifted position for
        // index 0, without animation.
        setCurrentItem(0, false);
    }

    @Override
    public final void setCurrentItem(int item) {
        // The one-argument form never animates.
        setCurrentItem(item, false);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        // With no adapter or zero pages there is nothing to offset. Otherwise, with getRealCount()
        // 3 and getCount() above 2, item 2 is sent as 300 + 2 = 302.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // Offset the requested page by a multiple of the real page count
        super.setCurrentItem(((getAdapter().getCount() == 0 || !(getAdapter() instanceof InfinitePagerAdapter)) ? 0 : ((InfinitePagerAdapter) getAdapter()).getRealCount() * 100) + (item % getAdapter().getCount()), smoothScroll);
    }

    @Override
    public final int getCurrentItem() {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        int current = super.getCurrentItem();
        // Folds the stored position back by getRealCount(): 302 % 3 gives 2. Other adapter types
        // return the raw position.
        return getAdapter() instanceof InfinitePagerAdapter ? current % ((InfinitePagerAdapter) getAdapter()).getRealCount() : super.getCurrentItem();
    }
}
