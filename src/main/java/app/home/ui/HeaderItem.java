package app.home.ui;

/**
 * The "add" tile at the head of the quick-access list; it opens SpeedDialActivity.
 */
final class HeaderItem {
}
