package dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** "Rate us" of the settings screen: opens the app's store page, on the web if no store app is there. */
public class RateUsHelper {

    public static void show(Activity activity) {
        // A null activity does nothing.
        if (activity == null) {
            return;
        }
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens a store app, and throws if no app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This fallback is not caught, so a device with no browser throws here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
