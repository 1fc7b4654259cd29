/*
 * Draws three filled circles side by side and animates their scale to form a pulsing indicator. On
 * first use, start creates three repeating animators, each going 1.0 to 0.3 to 1.0 over 500 ms
 * with staggered delays. Each animator is wired to an AnimatorUpdater that writes into the shared
 * scales array, and draw reads that array. stop ends started animators and removes their
 * listeners. A later start re-adds the listeners from the map and starts the animators again.
 * Bounds are copied in onBoundsChange and set the dot size.
 */
package ui.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class DotsLoadingDrawable extends Drawable implements Animatable {
    
    /**
     * Placeholder bounds until onBoundsChange supplies a copy; shared by all instances and never
     * modified here.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();
    
    private Paint paint;
    private ArrayList animators;
    /**
     * Maps each animator to its AnimatorUpdater so start can re-attach listeners after stop
     * removed them.
     */
    private HashMap listeners;
    /**
     * Only stored by setAlpha and returned by getAlpha; the paint's alpha is not changed.
     */
    private int alpha;
    protected Rect bounds;
    /**
     * Per-dot scale factors, index 0 leftmost; written by AnimatorUpdater, read by draw.
     */
    private float[] scales;
    /**
     * Set once the animators exist and never cleared, so stop followed by start reuses them.
     */
    private boolean running;

    public DotsLoadingDrawable() {
        bounds = EMPTY_BOUNDS;
        listeners = new HashMap();
        alpha = 255;
        paint = new Paint();
        // -1 is the ARGB int for opaque white.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        scales = new float[]{1.0f, 1.0f, 1.0f};
    }

    static float[] getScales(DotsLoadingDrawable drawable) {
        return drawable.scales;
    }

    public final void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * For 100x60 bounds: minSide 60, radius (60-8)/6 ≈ 8.67, centerX 50, startX 50-(17.33+4) ≈
     * 28.67, so dots sit at x ≈ 28.67, 50 and 71.33 with cy 30. centerX and cy use integer
     * division, so odd sizes round down.
     */
    @Override
    public final void draw(Canvas canvas) {
        Paint paint = this.paint;
        float width = bounds.width();
        float height = bounds.height();
        float minSide = Math.min(width, height);
        float available = minSide - 8.0f;
        float radius = available / 6.0f;
        float centerX = bounds.width() / 2;
        float startX = centerX - (radius * 2 + 4.0f);
        float cy = bounds.height() / 2;

        for (int i = 0; i < 3; ++i) {
            canvas.save();
            float value;
            float delta;
            if (i > 0) {
                delta = i;
                value = delta * 4.0f;
            } else {
                value = 0.0f;
            }
            // Each step adds 2*radius+4, leaving a 4-pixel gap between full-size dots and putting
            // the middle dot on the centre.
            float dx = startX + value + radius * 2 * i;
            float dy = cy;
            canvas.translate(dx, dy);
            value = scales[i];
            // Scaling after the translate shrinks each dot around its own centre.
            canvas.scale(value, value);
            canvas.drawCircle(0.0f, 0.0f, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public final int getAlpha() {
        return alpha;
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final boolean isRunning() {
        // Only the first animator is checked. Before start there are no animators, so it is not
        // running.
        if (animators == null) {
            return false;
        }
        Iterator iterator = animators.iterator();
        return iterator.hasNext() ? ((ValueAnimator) iterator.next()).isRunning() : false;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        // Copied into a new Rect, so draw works from its own bounds object.
        this.bounds = new Rect(left, top, right, bottom);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
    }

    @Override
    public final void start() {
        if (!running) {
            ArrayList animators = new ArrayList();
            // Delays of 120, 240 and 360 ms stagger the dots left to right, so they pulse in
            // sequence.
            int[] delays = new int[]{120, 240, 360};

            for (int i = 0; i < 3; ++i) {
                float[] values = new float[]{1.0f, 0.3f, 1.0f};
                ValueAnimator anim = ValueAnimator.ofFloat(values);
                anim.setDuration(500L);
                // -1 is ValueAnimator.INFINITE, so each animator repeats until stop ends it.
                anim.setRepeatCount(-1);
                anim.setStartDelay(delays[i]);
                AnimatorUpdater updater = new AnimatorUpdater(this, i);
                // Kept in the map rather than attached now; the block below attaches them each
                // time the animators start.
                listeners.put(anim, updater);
                animators.add(anim);
            }

            this.animators = animators;
            running = true;
        }

        ArrayList animators = this.animators;
        if (animators != null) {
            Iterator iterator = animators.iterator();
            boolean notStarted;
            if (iterator.hasNext()) {
                // Only the first animator's started state decides whether the whole set is started
                // again.
                notStarted = true ^ ((ValueAnimator) iterator.next()).isStarted();
            } else {
                notStarted = true;
            }

            if (notStarted) {
                int i = 0;
                for (int size = animators.size(); i < size; ++i) {
                    ValueAnimator anim = (ValueAnimator) animators.get(i);
                    ValueAnimator.AnimatorUpdateListener updater = (ValueAnimator.AnimatorUpdateListener) listeners.get(anim);
                    if (updater != null) {
                        anim.addUpdateListener(updater);
                    }
                    anim.start();
                }
                // One redraw so the dots appear at once.
                invalidateSelf();
            }
        }
    }

    @Override
    public final void stop() {
        ArrayList animators = this.animators;
        if (animators != null) {

            for (Object obj : animators) {
                
                ValueAnimator anim = (ValueAnimator) obj;
                if (anim != null && anim.isStarted()) {
                    // Listeners are removed before end(), so the jump to the final value never
                    // reaches scales, which keeps the last value written.
                    anim.removeAllUpdateListeners();
                    anim.end();
                }
            }
        }
    }
}
