/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * available width. Children and rows are separated by gutter_space. onMeasure measures each child,
 * counts the rows and stores the tallest child height in lineHeight. onLayout then uses that value
 * as the row step, so it relies on a measure pass having run first.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.velsalin.fireworklibrary.R

/**
 * Lays its children out in rows, each row as tall as the tallest child.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {
    /**
     * Written by onMeasure and read by onLayout.
     */
    private var lineHeight: Int = 0
    private var gutterSpace: Int = 0

    init {
        gutterSpace = context.resources.getDimensionPixelSize(R.dimen.gutter_space)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val width = r - l
        var x = paddingLeft
        var y = paddingTop

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val widthChild = child.measuredWidth
                val heightChild = child.measuredHeight

                // Example: width 300, no padding, gutter 10, children 120 wide. The first child
                // spans 0–120 and the second 130–250. The third would end at 380 > 300, so it
                // wraps to y = lineHeight + 10.
                if (x + widthChild > width) {
                    x = paddingLeft
                    y = y + lineHeight + gutterSpace
                }

                child.layout(x, y, x + widthChild, y + heightChild)

                x += widthChild + gutterSpace
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Excludes horizontal padding, and this value becomes the measured width.
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val count = childCount

        var x = paddingLeft
        var y = paddingTop
        // The tallest child across all rows, not per row.
        var lineHeightCount = 0
        var rows = 0

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                lineHeightCount = Math.max(lineHeightCount, child.measuredHeight)

                val widthChild = child.measuredWidth

                if (x + widthChild > width) {
                    x = paddingLeft
                    ++rows
                }

                x += widthChild + gutterSpace
            }
        }

        lineHeight = lineHeightCount

        // Every row is lineHeight tall, as onLayout places them; bottom padding is not added.
        setMeasuredDimension(width, y + rows * (lineHeight + gutterSpace) + lineHeight)
    }

}
