package com.velsalin.fireworklibrary.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps between grid cells: space between items, half of it at the outer edges. */
class GridItemDecor(private val columns: Int, private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The column comes from the adapter position, so it stays right while views are recycled.
        val column = parent.getChildAdapterPosition(view) % columns
        // With 3 columns and space 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0.
        // Each cell loses 20, and neighbours add up to 30.
        outRect.left = space * column / columns
        outRect.right = space - space * (column + 1) / columns
        outRect.bottom = space
    }
}

/** Gaps between the items of a horizontal list. */
class HorizontalDecor(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first item gets no offset, so space only goes between items.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = space
    }
}

/** Gaps between the items of a vertical list. */
class VerticalDecor(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first item gets no top offset, so space only goes between items.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}
