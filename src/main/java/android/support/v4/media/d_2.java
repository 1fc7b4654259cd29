package android.support.v4.media;

import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;

/**
 * The project's own helpers that the shrunk build gathered under this name.
 */
public final class d_2 {

    /** The most tabs one tab list holds; opening one more first closes the oldest. */
    public static int c = 10;

    private d_2() {
    }

    /** The view with this id in the root or its children, or null. */
    public static View b0(View root, int id) {
        return root.findViewById(id);
    }

    /** Logs a caught exception at the given Log level, under the tag, with what was being done. */
    public static void i1(Throwable error, String operation, String tag, int level) {
        Log.println(level, tag, (operation == null ? "" : operation + ": ") + Log.getStackTraceString(error));
    }

    /** A number as an SQL literal. */
    public static String d(int value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /** A text as a quoted SQL literal. */
    public static String e(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
