package ui.transition;

import android.view.animation.Interpolator;

/**
 * Interpolator that also exposes a float factor.
 */
public abstract class ValueInterpolator implements Interpolator {

    /**
     * Subclasses supply the factor; its meaning is left to each one.
     */
    public abstract float getFactor();

}
