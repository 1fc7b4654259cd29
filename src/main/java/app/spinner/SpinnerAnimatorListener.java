/*
 * Handles the animator's lifecycle. On each repeat it forces a final frame, saves the trims and
 * rotation as the next cycle's start values and moves to the next color. After a finishing pass it
 * restarts a normal 1332 ms cycle and hides the arrow; otherwise it counts one more cycle.
 */
package app.spinner;

import android.animation.Animator;

final class SpinnerAnimatorListener implements Animator.AnimatorListener {
    final CircularProgressDrawable drawable;
    final SpinnerState state;

    SpinnerAnimatorListener(CircularProgressDrawable drawable, SpinnerState state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        CircularProgressDrawable d = drawable;
        SpinnerState s = state;
        d.applyAnimationFrame(1.0f, s, true);
        s.startTrimStart = s.startTrim;
        s.endTrimStart = s.endTrim;
        s.rotationStart = s.rotation;
        s.setColorIndex((s.colorIndex + 1) % s.colors.length);
        if (d.finishing) {
            d.finishing = false;
            // Cancelling and then starting makes onAnimationStart run again, which sets cycleCount
            // back to zero.
            animation.cancel();
            animation.setDuration(1332);
            animation.start();
            if (s.arrowEnabled) {
                s.arrowEnabled = false;
            }
        } else {
            drawable.cycleCount += 1;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) { }

    @Override
    public final void onAnimationCancel(Animator animation) { }

    @Override
    public final void onAnimationStart(Animator animation) {
        drawable.cycleCount = 0;
    }
}
