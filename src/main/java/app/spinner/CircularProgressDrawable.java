/*
 * Draws a rotating arc, with an optional arrowhead, whose trim, rotation, color and alpha live in
 * a shared SpinnerState. A single ValueAnimator runs from 0 to 1 and repeats forever.
 * SpinnerUpdateListener turns each value into a color and into trim and rotation values through
 * updateCurrentColor and applyAnimationFrame. On each repeat, SpinnerAnimatorListener saves the
 * reached values as the next start values and moves on to the next color. start either runs a 666
 * ms finishing pass that shrinks an arc already on screen or begins fresh 1332 ms cycles from
 * zero. draw paints the state under a whole-canvas rotation.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class CircularProgressDrawable extends Drawable implements Animatable {
    private static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    private static final FastOutSlowInInterpolator materialInterpolator = new FastOutSlowInInterpolator();
    /**
     * The default color scheme holds a single color, black.
     */
    private static final int[] colors = new int[1];

    private final SpinnerState state;
    private Resources resources;
    private ValueAnimator animator;
    private float rotation;
    /**
     * Counts the cycles completed since the animator last started and adds 216 degrees per cycle
     * to the canvas rotation.
     */
    float cycleCount;
    /**
     * True during the shrink pass that start begins when an arc is visible; the next repeat clears
     * it.
     */
    boolean finishing;

    static {
        colors[0] = Color.BLACK;
    }

    public CircularProgressDrawable(Context context) {
        this.resources = context.getResources();
        this.state = new SpinnerState();
        this.state.colors = colors;

        this.state.setColorIndex(0);
        // The default stroke is 2.5 raw pixels; only setSizeParameters scales it by density.
        this.state.strokeWidth = CircularProgressDrawable.DEFAULT_STROKE_WIDTH;
        this.state.paint.setStrokeWidth(CircularProgressDrawable.DEFAULT_STROKE_WIDTH);

        invalidateSelf();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new SpinnerUpdateListener(this, this.state));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(linearInterpolator);

        animator.addListener(new SpinnerAnimatorListener(this, this.state));

        this.animator = animator;
    }

    private void setSizeParameters(float centerRadius, float strokeWidth,
                                   float arrowWidth, float arrowHeight) {
        // Converts dp sizes to pixels. At density 2, setStyleLarge gives a 5 px stroke, a 15 px
        // radius and a 20×10 px arrow.
        final float d = this.resources.getDisplayMetrics().density;
        float sw = strokeWidth * d;

        state.strokeWidth = sw;
        state.paint.setStrokeWidth(sw);

        state.centerRadius = centerRadius * d;
        state.setColorIndex(0);
        state.arrowWidth = (int)(arrowWidth * d);
        state.arrowHeight = (int)(arrowHeight * d);
    }

    static void updateCurrentColor(float fraction, SpinnerState s) {
        if (fraction > 0.75f) {
            // Over the last quarter, blend each ARGB channel towards the next scheme color
            int startColor = s.colors[s.colorIndex];
            // The index wraps with % length, so with one color the blend is from that color to
            // itself.
            int endColor = s.colors[(s.colorIndex + 1) % s.colors.length];
            int startA = (startColor >> 24) & 0xFF;
            int startR = (startColor >> 16) & 0xFF;
            int startG = (startColor >> 8) & 0xFF;
            int startB = startColor & 0xFF;
            // Maps 0.75..1 onto 0..1. At fraction 0.875, r is 0.5, and a channel going from 0 to
            // 255 becomes 127.
            float r = (fraction - 0.75f) / 0.25f;
            s.currentColor = (startA + (int) ((((endColor >> 24) & 0xFF) - startA) * r)) << 24 |
                    (startR + (int) ((((endColor >> 16) & 0xFF) - startR) * r)) << 16 |
                    (startG + (int) ((((endColor >> 8) & 0xFF) - startG) * r)) << 8 |
                    (startB + (int) (((endColor & 0xFF) - startB) * r));
        } else {
            s.currentColor = s.colors[s.colorIndex];
        }
    }

    final void applyAnimationFrame(float p, SpinnerState s, boolean forceUpdate) {
        if (finishing) {
            updateCurrentColor(p, s);

            // t is one more than the whole number of 0.8 steps in rotationStart. For example,
            // rotationStart 1.0 gives floor(1.25) + 1 = 2.
            float t = (float) (Math.floor(s.rotationStart / 0.8f) + 1.0f);

            float s1 = s.startTrimStart;
            float s2 = s.endTrimStart;
            // As p goes from 0 to 1, the tail moves from startTrimStart to 0.01 short of
            // endTrimStart while the head stays still, so the arc shrinks to a sliver.
            s.startTrim = (s2 - 0.01f - s1) * p + s1;
            s.endTrim = s2;
            float r1 = s.rotationStart;
            s.rotation = com.google.android.gms.internal.gtm.MiscHelpers.lerp(t, r1, p, r1);
        } else if (p != 1.0f || forceUpdate) {
            float rotationStart = s.rotationStart;
            float startTrim, endTrim;

            final float minArcLength = 0.01f;
            final float maxGrowth = 0.79f;

            // In the first half the head grows up to 0.79 + 0.01 of a turn past the fixed tail. In
            // the second half the tail catches up. At p = 1, with startTrimStart 0, the tail is at
            // 0.78 and the head at 0.79.
            if (p < 0.5f) {
                startTrim = s.startTrimStart;
                endTrim = materialInterpolator.getInterpolation(p / 0.5f) * maxGrowth + minArcLength + startTrim;
            } else {
                endTrim = s.startTrimStart + maxGrowth;
                startTrim = endTrim - ((maxGrowth * (1 - materialInterpolator.getInterpolation((p - 0.5f) / 0.5f))) + minArcLength);
            }

            s.startTrim = startTrim;
            s.endTrim = endTrim;
            // Each cycle adds 0.21 of a turn to the arc and 216 degrees to the canvas. For
            // example, cycleCount 2 and p 0.5 give 540 degrees.
            s.rotation = 0.20999998f * p + rotationStart;
            rotation = (p + cycleCount) * 216.0f;
        }
    }

    public final void setArrowEnabled(boolean enabled) {
        if(state.arrowEnabled != enabled) {
            state.arrowEnabled = enabled;
        }

        invalidateSelf();
    }

    public final void setArrowScale(float scale) {
        if(scale != state.arrowScale) {
            state.arrowScale = scale;
        }

        invalidateSelf();
    }

    /**
     * The array is stored as given and must be non-empty, because color lookups index it and wrap
     * with % length.
     */
    public final void setColorSchemeColors(int... schemeColors) {
        state.colors = schemeColors;
        state.setColorIndex(0);
        state.setColorIndex(0);

        invalidateSelf();
    }

    @Override
    public final void draw(final Canvas canvas) {
        Rect b = this.getBounds();
        canvas.save();
        canvas.rotate(rotation, b.exactCenterX(), b.exactCenterY());
        SpinnerState s = this.state;
        RectF arcBounds = s.arcBounds;
        float r = s.centerRadius;
        // Without an explicit radius, fit the ring (and arrow) inside the bounds
        r = (r <= 0 ? (Math.min(b.width(), b.height()) / 2.0f - Math.max((s.arrowWidth * s.arrowScale) / 2.0f, s.strokeWidth / 2.0f)) : s.strokeWidth / 2.0f + r);
        float left = b.centerX() - r;
        float top = b.centerY() - r;
        float rx = b.centerX() + r;
        float ry = b.centerY() + r;
        arcBounds.set(left, top, rx, ry);
        // Trims and rotation are fractions of a turn. startTrim 0.1 plus rotation 0.05 gives a
        // start at 54 degrees.
        float startAngle = (s.startTrim + s.rotation) * 360.0f;
        float swipeAngle = ((s.endTrim + s.rotation) * 360.0f) - startAngle;
        Paint paint = this.state.paint;
        paint.setColor(s.currentColor);
        paint.setAlpha(s.alpha);
        // The background circle is drawn half a stroke inside the arc bounds, and the bounds are
        // then restored for the arc.
        float arcInset = s.strokeWidth / 2.0f;
        arcBounds.inset(arcInset, arcInset);
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0f, s.circlePaint);
        arcInset = -arcInset;
        arcBounds.inset(arcInset, arcInset);
        canvas.drawArc(arcBounds, startAngle, swipeAngle, false, paint);
        if(s.arrowEnabled) {
            Path arrowPath = s.arrowPath;
            // The arrow path is created once with even-odd fill and reset on later draws.
            if (arrowPath == null) {
                s.arrowPath = new Path();
                s.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                arrowPath.reset();
            }

            final float inset = (Math.min(arcBounds.width(), arcBounds.height()) / 2.0f);
            float arrowWidth = s.arrowWidth * s.arrowScale / 2.0f;
            // Builds a triangle that is arrowWidth × arrowScale wide and points down. It is
            // centred on the arc at its 0-degree point, half a stroke below the centre line, and
            // then rotated to the arc's head.
            s.arrowPath.moveTo(0.0f, 0.0f);
            s.arrowPath.lineTo(s.arrowWidth * s.arrowScale, 0.0f);
            s.arrowPath.lineTo((s.arrowWidth * s.arrowScale) / 2.0f, (s.arrowHeight * s.arrowScale));
            float offsetX = arcBounds.centerX() + inset - arrowWidth;
            float centerY = arcBounds.centerY();
            s.arrowPath.offset(offsetX, s.strokeWidth / 2.0f + centerY);
            s.arrowPath.close();
            paint = s.arrowPaint;
            paint.setColor(s.currentColor);
            paint.setAlpha(s.alpha);
            canvas.save();
            canvas.rotate((startAngle + swipeAngle), arcBounds.centerX(), arcBounds.centerY());
            canvas.drawPath(s.arrowPath, paint);
            canvas.restore();
        }

        canvas.restore();
    }

    public final void setRotation(float rotation) {
        state.rotation = rotation;
        invalidateSelf();
    }

    /**
     * The arc starts at 0 and ends at trimEnd, a fraction of a turn.
     */
    public final void setTrimEnd(float trimEnd) {
        SpinnerState s = this.state;
        s.startTrim = 0.0f;
        s.endTrim = trimEnd;
        invalidateSelf();
    }

    @Override
    public final int getAlpha() {
        return state.alpha;
    }

    @Override
    public final int getOpacity() {
        // The drawable always reports itself as translucent, whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }

    public final void setStyleLarge() {
        setSizeParameters(7.5f, 2.5f, 10, 5);
        invalidateSelf();
    }

    @Override
    public final boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha is stored only here and is applied to the arc and arrow paints on each draw.
        state.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        state.paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public final void start() {
        // Cancels any running pass first, then keeps the current trims and rotation as the start
        // values.
        this.animator.cancel();

        SpinnerState s = state;
        float f = s.startTrim;
        s.startTrimStart = f;
        float f2 = s.endTrim;
        s.endTrimStart = f2;
        s.rotationStart = s.rotation;
        // A visible arc, where the trims differ, is first shrunk in a 666 ms finishing pass.
        // Otherwise everything is zeroed and 1332 ms cycles begin.
        if (f2 != f) {
            finishing = true;
            animator.setDuration(666);
            animator.start();
        } else {
            state.setColorIndex(0);
            s.startTrimStart = 0.0f;
            s.endTrimStart = 0.0f;
            s.rotationStart = 0.0f;
            s.startTrim = 0.0f;
            s.endTrim = 0.0f;
            s.rotation = 0.0f;
            animator.setDuration(1332);
            animator.start();
        }
    }

    @Override
    public final void stop() {
        // Cancels the animation, resets the canvas rotation, hides the arrow and zeroes every trim
        // and rotation value so the next start begins from nothing.
        animator.cancel();

        rotation = 0.0f;
        SpinnerState s = state;
        if(s.arrowEnabled) {
            s.arrowEnabled = false;
        }

        state.setColorIndex(0);
        s.startTrimStart = 0.0f;
        s.endTrimStart = 0.0f;
        s.rotationStart = 0.0f;
        s.startTrim = 0.0f;
        s.endTrim = 0.0f;
        s.rotation = 0.0f;
        invalidateSelf();
    }

    private static final float DEFAULT_STROKE_WIDTH = 2.5f;
}
