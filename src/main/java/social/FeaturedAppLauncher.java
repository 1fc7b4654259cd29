/*
 * Starts the featured app through its launcher intent when its package resolves one. Otherwise it
 * opens the app's URL in the app's browser activity.
 */
package social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorbevel.browser.ui.BrowserMainActivity;

import featured.FeaturedAppType;

/**
 * Opens a featured app when it is installed, else its site in the browser.
 */
public final class FeaturedAppLauncher {

    private FeaturedAppLauncher() {
    }

    public static void launch(Context context, FeaturedAppType type) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(type.packageName);
        if (intent == null) {
            // This explicit intent targets BrowserMainActivity, carrying type.url as its data with
            // ACTION_VIEW.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type.url), context, BrowserMainActivity.class);
        }
        // NEW_TASK is added on both paths because context may not be an Activity, and starting an
        // activity from a non-activity context requires that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
