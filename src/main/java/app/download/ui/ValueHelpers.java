package app.download.ui;

import android.net.Uri;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;


import java.util.Date;
import java.util.HashMap;

/**
 * Static helpers that turn small integer codes into names or numbers, build strings, and throw
 * fixed exceptions; none of them keep state between calls.
 */
public abstract class ValueHelpers {

    /**
     * Throws ClassCastException for every argument, null included; obj is never read.
     */
    public static void failCast(final Object obj) {
        throw new ClassCastException();
    }

    /**
     * Maps 1 to 6 onto constraint names; any other code, such as 0 or 7, runs throw null, which
     * raises NullPointerException.
     */
    public static String constraintNameStrict(int code) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            if (code != 6) {
                                throw null;
                            }

                            return "TEMPORARILY_UNMETERED";
                        }

                        return "METERED";
                    }

                    return "NOT_ROAMING";
                }

                return "UNMETERED";
            }

            return "CONNECTED";
        }

        return "NOT_REQUIRED";
    }

    /**
     * Codes 1 to 3 map to names; anything else returns the four-letter string "null", not a null
     * reference.
     */
    public static String decoderStateName(int code) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return "null";
                }

                return "DECODE_DATA";
            }

            return "SWITCH_TO_SOURCE_SERVICE";
        }

        return "INITIALIZE";
    }

    /**
     * Same mapping as constraintNameStrict, but an unknown code returns the string "null" instead
     * of throwing.
     */
    public static String constraintName(int code) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            if (code != 6) {
                                return "null";
                            }

                            return "TEMPORARILY_UNMETERED";
                        }

                        return "METERED";
                    }

                    return "NOT_ROAMING";
                }

                return "UNMETERED";
            }

            return "CONNECTED";
        }

        return "NOT_REQUIRED";
    }

    /**
     * Codes 1 to 4 map to status names; other codes yield the string "null".
     */
    public static String statusName(int i) {
        switch (i) {
            case 1:
                return "OK";
            case 2:
                return "TRANSIENT_ERROR";
            case 3:
                return "FATAL_ERROR";
            case 4:
                return "INVALID_PAYLOAD";
            default:
                return "null";
        }
    }

    /**
     * Returns i minus one for 1 to 5, so 3 gives 2L; any other value throws NullPointerException
     * via throw null.
     */
    public static long indexToLong(final int i) {
        if (i == 1) {
            return 0L;
        } else if (i == 2) {
            return 1L;
        } else if (i == 3) {
            return 2L;
        } else if (i == 4) {
            return 3L;
        } else if (i != 5) {
            throw null;
        } else {
            return 4L;
        }
    }

    /**
     * Multiplies before dividing, in int arithmetic that truncates toward zero: index 3,
     * multiplier 10, divisor 4, base 1 gives 30 / 4 = 7, plus 1 = 8. A zero divisor throws
     * ArithmeticException, and a large product wraps around before the division.
     */
    public static int scaleAndOffset(final int index, final int multiplier, final int divisor, final int base) {
        return index * multiplier / divisor + base;
    }

    /**
     * Reads the clock through a new Date, giving milliseconds since the epoch as
     * System.currentTimeMillis does.
     */
    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * The returned exception carries neither the message nor the cause.
     */
    public static RemoteException newRemoteException(String message, Throwable cause) {
        return new RemoteException();
    }

    /**
     * The StringBuilder-based helpers throw NullPointerException when the first string is null,
     * because new StringBuilder(null) does; null values appended later become the text "null".
     */
    public static String concatWithInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatWithIntAndString(String head, int value, String tail) {
        return new StringBuilder(head).append(value).append(tail).toString();
    }

    public static String concatWithIntStringInt(String head, int value, String mid, int value2) {
        return new StringBuilder(head).append(value).append(mid).append(value2).toString();
    }

    public static String concatWithLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatWithUri(String prefix, Uri uri) {
        return new StringBuilder(prefix).append(uri).toString();
    }

    public static String concatWithFragment(String head, Fragment fragment, String tail) {
        return new StringBuilder(head).append(fragment).append(tail).toString();
    }

    public static String concatWithClassName(String prefix, Class<?> clazz) {
        return new StringBuilder(prefix).append(clazz).toString();
    }

    /**
     * Plain concatenation renders a null a or b as "null", unlike the builder-based helpers.
     */
    public static String joinTwo(String a, String b) {
        return a + b;
    }

    public static String joinThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinFour(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    /**
     * Appends to the caller's builder, so its contents grow, and returns all of it: a builder
     * holding "x" with "y" and "z" gives "xyz".
     */
    public static String appendTwoTo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThreeTo(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending.
     */
    public static StringBuilder appendIntAndString(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder appendMixed(String head, int value, String mid, int value2, String tail) {
        return new StringBuilder(head).append(value).append(mid).append(value2).append(tail);
    }

    public static StringBuilder appendTwoStrings(String head, String mid, String tail) {
        return new StringBuilder(head).append(mid).append(tail);
    }

    /**
     * Returns a mutable HashMap with one entry; a null key or value is stored as given.
     */
    public static HashMap singletonMap(final String key, final String value) {
        final HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void doNothing() {}

    /**
     * Passes only for null; any object throws ClassCastException.
     */
    public static void requireNullObject(final Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }
}
