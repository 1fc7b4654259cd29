package com.google.android.gms.internal.gtm;

/**
 * Helpers for search suggestion sources, animation values and hash codes.
 */
public final class MiscHelpers {

    /** Search suggestion sources, in the order of their stored numbers. */
    private static final String[] SUGGESTIONS = {
            "SUGGESTION_GOOGLE", "SUGGESTION_DUCK", "SUGGESTION_BAIDU", "SUGGESTION_NONE"};

    private MiscHelpers() {
    }

    /**
     * The number of a stored search suggestion source; an unknown name throws
     * IllegalArgumentException.
     */
    public static int suggestionNumber(String name) {
        // The array index is the stored number, so reordering SUGGESTIONS changes what every
        // stored number means.
        for (int i = 0; i < SUGGESTIONS.length; i++) {
            if (SUGGESTIONS[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No suggestion source " + name);
    }

    /**
     * The value a fraction of the way from start to target: (target - start) * fraction + offset,
     * called with offset equal to start.
     */
    public static float lerp(float target, float start, float fraction, float offset) {
        // Start 10, target 20, fraction 0.25 and offset 10 give 12.5.
        return (target - start) * fraction + offset;
    }

    /**
     * One step of a hash code: (hash + the string's hash code) * multiplier.
     */
    public static int hashStep(String value, int hash, int multiplier) {
        // Int arithmetic wraps on overflow. Hash 1, value "a" (97) and multiplier 31 give 3038. A
        // null value throws.
        return (hash + value.hashCode()) * multiplier;
    }
}
