/*
 * Turns a tab selection into a ViewPager2 page change at the tab's position, animated only when
 * smoothScroll is set; unselecting and reselecting do nothing.
 */
package com.google.android.material.tabs

import androidx.viewpager2.widget.ViewPager2

/**
 * Shows the page of the tab selected.
 */
class ViewPagerOnTabSelectedListener(private val viewPager: ViewPager2, private val smoothScroll: Boolean) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.setCurrentItem(tab.position, smoothScroll)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
