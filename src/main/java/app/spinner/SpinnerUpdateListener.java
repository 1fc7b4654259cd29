/*
 * On every animation frame, turns the animator's 0..1 value into color, trim and rotation on the
 * shared state, then redraws the drawable.
 */
package app.spinner;

import android.animation.ValueAnimator;

final class SpinnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircularProgressDrawable drawable;
    final SpinnerState state;

    SpinnerUpdateListener(CircularProgressDrawable drawable, SpinnerState state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        // The animator was built with ofFloat, so its value is a Float.
        float p = (Float) anim.getAnimatedValue();

        CircularProgressDrawable.updateCurrentColor(p, state);
        drawable.applyAnimationFrame(p, state, false);

        drawable.invalidateSelf();
    }
}
