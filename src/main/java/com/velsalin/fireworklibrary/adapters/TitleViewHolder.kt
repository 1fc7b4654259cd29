/*
 * Builds a video item's title in code and pins it to the thumbnail with ConstraintSet. The text
 * view takes its look from textStyle through a theme wrapper. Layout mode 2 stacks the thumbnail
 * above the title, and any other mode lays the title over the thumbnail's bottom edge. Nothing is
 * added when the root view is not a ConstraintLayout.
 */
package com.velsalin.fireworklibrary.adapters

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.ViewIds
import com.velsalin.fireworklibrary.views.FireworkImageView

class TitleViewHolder(
    private val view: View,
    textStyle: Int,
    layoutMode: Int,
    context: Context
) : RecyclerView.ViewHolder(view) {

    val imageView = view.findViewById<FireworkImageView>(ViewIds.thumbnail)
    private val contextWrapper = ContextThemeWrapper(context, textStyle)
    /**
     * A generated id lets the constraint sets refer to the view; width 0 is match-constraint, so
     * the title spans from the thumbnail's start to its end.
     */
    val textView = TextView(contextWrapper).apply {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    init {
        if (view is ConstraintLayout) {
            // The title is added before cloning so that the cloned set covers it.
            view.addView(textView)
            val set = ConstraintSet()
            set.clone(view)
            // Layout mode 2 places the title below the thumbnail instead of over it
            if(layoutMode == 2) {
                set.connect(textView.id, START, imageView.id, START)
                set.connect(textView.id, END, imageView.id, END)
                set.connect(textView.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM)
                set.applyTo(view)
                // This second set is cloned after the first is applied, so it keeps the title's
                // constraints; it then chains the thumbnail from the parent's top to the title's
                // top and sizes it by those constraints.
                val topDown = ConstraintSet()
                topDown.clone(view)
                topDown.constrainWidth(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                topDown.constrainHeight(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                topDown.connect(imageView.id, BOTTOM, textView.id, TOP)
                topDown.connect(imageView.id, TOP, ConstraintSet.PARENT_ID, TOP)
                topDown.applyTo(view)
            } else {
                set.connect(textView.id, START, imageView.id, START)
                set.connect(textView.id, END, imageView.id, END)
                set.connect(textView.id, BOTTOM, imageView.id, BOTTOM)
                set.applyTo(view)
            }
        }
    }
}
