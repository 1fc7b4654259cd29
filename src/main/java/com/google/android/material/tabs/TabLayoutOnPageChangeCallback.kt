package com.google.android.material.tabs

import androidx.viewpager2.widget.ViewPager2

import java.lang.ref.WeakReference

/**
 * Moves the tab indicator with the pages of a ViewPager2 and selects the tab of the page selected.
 */
class TabLayoutOnPageChangeCallback(tabLayout: TabLayout) : ViewPager2.OnPageChangeCallback() {
    /**
     * Held weakly so the pager does not keep a discarded TabLayout alive. Once it is cleared, the
     * callbacks do nothing.
     */
    private val tabLayoutRef = WeakReference(tabLayout)
    private var previousScrollState = ViewPager2.SCROLL_STATE_IDLE
    private var scrollState = ViewPager2.SCROLL_STATE_IDLE

    override fun onPageScrollStateChanged(state: Int) {
        // The last two states tell a settle that ends a drag apart from one that starts straight
        // from idle.
        previousScrollState = scrollState
        scrollState = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val tabLayout = tabLayoutRef.get() ?: return
        // The text follows a drag; the indicator stays put while a tap-selected page settles.
        val updateText = scrollState != ViewPager2.SCROLL_STATE_SETTLING || previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING
        // Only a settle that starts straight from idle leaves the indicator where it is.
        val updateIndicator = !(scrollState == ViewPager2.SCROLL_STATE_SETTLING && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)
        tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator)
    }

    override fun onPageSelected(position: Int) {
        val tabLayout = tabLayoutRef.get() ?: return
        // Skipped when the tab is already selected or the page has no tab yet.
        if (tabLayout.selectedTabPosition != position && position < tabLayout.tabCount) {
            // The indicator jumps at once when idle or settling from idle. During a drag,
            // onPageScrolled already moves it.
            val updateIndicator = scrollState == ViewPager2.SCROLL_STATE_IDLE ||
                (scrollState == ViewPager2.SCROLL_STATE_SETTLING && previousScrollState == ViewPager2.SCROLL_STATE_IDLE)
            tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator)
        }
    }
}
