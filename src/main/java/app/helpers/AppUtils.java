package app.helpers;

import android.content.Context;

/**
 * Small helpers shared by the screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * A dimension resource in whole pixels for this device's density.
     */
    public static int getScaledDimension(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
