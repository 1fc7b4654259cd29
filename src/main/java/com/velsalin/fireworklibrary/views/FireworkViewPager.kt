/*
 * Lets the owner switch the ViewPager's touch handling off entirely, and in vertical mode passes
 * events through VerticalViewPagerMixin().swapXY before the base class handles them.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be turned off.
 */

class FireworkViewPager(context: Context, attrs: AttributeSet) :ViewPager(context,attrs){
    private var swipeEnabled = true /** by default it should be enabled */
    private var isVertical:Boolean = false

    /**
     * Turns swiping back on, up and down when isVertical is true.
     */
    fun enableSwipe(isVertical: Boolean) {
        swipeEnabled = true;
        this.isVertical = isVertical
    }

    fun disableSwipe() {
        swipeEnabled = false;
    }

    /**
     * In vertical mode the event is swapped before the base check and swapped back afterwards, so
     * it leaves in its original coordinates. Returning false when disabled leaves touches to the
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (swipeEnabled) {
            return if (this.isVertical) {
                VerticalViewPagerMixin().swapXY(this, ev)
                val intercepted = super.onInterceptTouchEvent(ev)
                VerticalViewPagerMixin().swapXY(this, ev)
                intercepted
            } else {
                super.onInterceptTouchEvent(ev)
            }
        } else false
    }

    /**
     * When disabled, the pager consumes no touch events.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (swipeEnabled) {
            if (this.isVertical) {
                VerticalViewPagerMixin().swapXY(this, ev)
                return super.onTouchEvent(ev)
            } else {
                return super.onTouchEvent(ev)
            }
        } else false
    }

}
