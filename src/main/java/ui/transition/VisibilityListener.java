/*
 * Two-method callback contract: one takes an int state, one resets.
 */
package ui.transition;

public interface VisibilityListener {

    void setState(int vis);

    void reset();

}
