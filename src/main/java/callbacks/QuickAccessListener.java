package callbacks;

/**
 * The host of the home screen's quick access (QuickAccessAdapter): the screen whose context the
 * adapter is built with, which opens the tiles' sites and rebuilds the tiles after a change.
 */
public interface QuickAccessListener {
}
