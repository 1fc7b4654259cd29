/*
 * Hosts a DotsLoadingDrawable inside a plain View: the view sizes the drawable to its own bounds,
 * runs its animation only between attach and detach, and draws it after the view's own drawing in
 * each onDraw.
 */
package com.lorbevel.browser.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ui.loading.DotsLoadingDrawable;

/**
 * Three dots that show that a value is still being loaded, drawn and pulsed by a
 * DotsLoadingDrawable while the view is attached.
 */
public class DotProgressBar extends View {
    private final DotsLoadingDrawable dots = new DotsLoadingDrawable();

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots.setColor(0xFF1565C0);
        // With the view as callback, the drawable's invalidations redraw this view; verifyDrawable
        // below must accept the drawable for that to happen.
        dots.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        dots.setBounds(0, 0, width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dots.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so the animation ends while the view is still attached.
        dots.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == dots || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dots.draw(canvas);
    }
}
