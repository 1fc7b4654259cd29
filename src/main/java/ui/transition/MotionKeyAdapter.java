package ui.transition;

/**
 * Abstract base over a_2 with no members of its own.
 */
public abstract class MotionKeyAdapter extends androidx.constraintlayout.motion.widget.a_2 {
}
