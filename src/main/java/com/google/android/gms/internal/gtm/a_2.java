package com.google.android.gms.internal.gtm;

/**
 * The project's own helpers that the shrunk build gathered under this name.
 */
public final class a_2 {

    /** Search suggestion sources, in the order of their stored numbers. */
    private static final String[] SUGGESTIONS = {
            "SUGGESTION_GOOGLE", "SUGGESTION_DUCK", "SUGGESTION_BAIDU", "SUGGESTION_NONE"};

    private a_2() {
    }

    /**
     * The number of a stored search suggestion source; an unknown name throws
     * IllegalArgumentException.
     */
    public static int z(String name) {
        for (int i = 0; i < SUGGESTIONS.length; i++) {
            if (SUGGESTIONS[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No suggestion source " + name);
    }
}
