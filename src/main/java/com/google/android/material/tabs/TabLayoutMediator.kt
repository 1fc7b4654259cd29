/*
 * Keeps a TabLayout and a ViewPager2 in step. attach() takes the pager's adapter and wires
 * callbacks both ways: page changes move the tab indicator, and tab selection moves the pager. It
 * then registers an adapter observer, builds the tabs and scrolls to the current page.
 * populateTabs() rebuilds every tab from the TabTitleSource and reselects the pager's current
 * item, so attach() must run once, after the pager has an adapter.
 */
package com.google.android.material.tabs

import androidx.core.app.TabTitleSource
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.lorbevel.browser.ui.Sites.SitesActivity
import com.superfast.video.downloader.R

import kotlin.math.min

class TabLayoutMediator(
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
    private val source: TabTitleSource
) {
    private var attached: Boolean = false
    private var adapter: RecyclerView.Adapter<*>? = null

    fun attach() {
        if (attached) {
            throw IllegalStateException("TabLayoutMediator is already attached")
        }
        // The adapter is captured only here, so a later adapter set on the pager is not reflected
        // in this field.
        adapter = viewPager.adapter ?: throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
        attached = true
        viewPager.registerOnPageChangeCallback(TabLayoutOnPageChangeCallback(tabLayout))
        tabLayout.addOnTabSelectedListener(ViewPagerOnTabSelectedListener(viewPager, true))
        adapter!!.registerAdapterDataObserver(PagerAdapterObserver(this))
        populateTabs()
        // Runs after populateTabs so the tab at the current item exists before the indicator is
        // moved to it.
        tabLayout.setScrollPosition(viewPager.currentItem, 0f, true, true)
    }

    internal fun populateTabs() {
        // Clearing first lets populateTabs be called again without duplicating tabs; with a null
        // adapter the layout is left empty.
        tabLayout.removeAllTabs()
        adapter?.let {
            val count = it.itemCount
            for (i in 0 until count) {
                val tab = tabLayout.newTab()
                // Tab titles come either from a string array or from the Sites screen
                when (source.kind) {
                    4 -> {
                        // When source.kind is 4, source.data must be a String array with at least
                        // itemCount entries.
                        tab.setText((source.data as Array<String>)[i])
                    }
                    else -> {
                        // Any kind other than 4 treats data as the Sites screen; only indexes 0
                        // and 1 get a title, and later tabs are added with no text set here.
                        val activity = (source.data as SitesActivity)
                        when (i) {
                            0 -> tab.setText(activity.getString(R.string.bookmarks))
                            1 -> tab.setText(activity.getString(R.string.action_history))
                        }
                    }
                }
                // Tabs are added unselected so that selection happens once, below.
                tabLayout.addTab(tab, false)
            }
            if (count > 0) {
                val lastItem = tabLayout.tabCount - 1
                // Clamps to the last tab, e.g. currentItem 5 with 3 tabs gives lastItem 2, so tab
                // 2 is selected.
                val currItem = min(viewPager.currentItem, lastItem)
                // Skips reselecting a tab that is already selected.
                if (currItem != tabLayout.selectedTabPosition) {
                    tabLayout.selectTab(tabLayout.getTabAt(currItem), true)
                }
            }
        }
    }

}
