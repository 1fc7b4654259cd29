package ui.transition;

/**
 * Abstract base over TransitionAdapter with no members of its own.
 */
public abstract class MotionKeyAdapter extends androidx.constraintlayout.motion.widget.TransitionAdapter {
}
