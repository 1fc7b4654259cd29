/*
 * Watches a RecyclerView adapter and answers every kind of data change, whole or ranged, by having
 * the TabLayoutMediator rebuild all tabs; the positions and counts passed in are never used.
 */
package com.google.android.material.tabs

import androidx.recyclerview.widget.RecyclerView

/**
 * Rebuilds the tabs whenever the pages change.
 */
class PagerAdapterObserver(private val mediator: TabLayoutMediator) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        mediator.populateTabs()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        mediator.populateTabs()
    }

    /**
     * The payload form also rebuilds in full, so even a partial row update recreates every tab.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        mediator.populateTabs()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        mediator.populateTabs()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        mediator.populateTabs()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        mediator.populateTabs()
    }
}
