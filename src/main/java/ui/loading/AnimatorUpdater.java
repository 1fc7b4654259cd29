/*
 * Update listener that writes one animator's current float into the drawable's scales array at a
 * fixed index and requests a redraw, so each of the three dots pulses on its own.
 */
package ui.loading;

import android.animation.ValueAnimator;

final class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final DotsLoadingDrawable drawable;
    final int index;

    AnimatorUpdater(DotsLoadingDrawable drawable, int index) {
        this.drawable = drawable;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float[] scales = DotsLoadingDrawable.getScales(drawable);
        float v = (Float) animation.getAnimatedValue();
        scales[this.index] = v;
        drawable.invalidateSelf();
    }
}
