/*
 * Keeps the guide's action button label in step with the ViewPager2 page: "next" on page 0 and
 * "get started" on any other page. Scroll progress and scroll state changes are ignored.
 */
package com.lorbevel.browser.ui.appguide;

import androidx.viewpager2.widget.ViewPager2;

import com.superfast.video.downloader.R;

final class GuidePageChangeListener extends ViewPager2.OnPageChangeCallback {
    final DownloaderAppGuideActivity activity;

    GuidePageChangeListener(DownloaderAppGuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Any position other than 0 shows the final label, matching onClick, which leaves the
        // guide from any page but 0.
        if (position == 0) {
            DownloaderAppGuideActivity.getActionButton(activity).setText(activity.getString(R.string.action_next));
        } else {
            DownloaderAppGuideActivity.getActionButton(activity).setText(activity.getString(R.string.get_started));
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
