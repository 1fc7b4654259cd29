/*
 * Exposes one public static final array of twelve int constants, with no other members.
 */
package ui.attrs;

public abstract class StyleableAttributes {
    public static final int[] ATTRIBUTES = {
            16842948, 16842987, 16842993,
            2130969055, 2130969056, 2130969057,
            2130969058, 2130969059, 2130969221,
            2130969538, 2130969613, 2130969624
    };
}
