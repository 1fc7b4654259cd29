package app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class ExternalIntentLauncher {
    /**
     * Case-insensitive and whole-string; matches http, https and file URLs, the inline, data,
     * about and javascript schemes, or any text with a colon before an at sign.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    private final Activity activity;

    public ExternalIntentLauncher(Activity activity) {
        this.activity = activity;
    }

    public static boolean matchesUrl(String str) {
        return URL_PATTERN.matcher(str).matches();
    }

    public final boolean shouldHandleUrl(WebView webView, String str, Integer num) {
        Intent intentParseUri;
        String packageName;
        // A zero num means the URL is never launched externally.
        if (num.intValue() == 0) {
            return false;
        }
        // Only these three schemes are handed to other apps; everything else returns false.
        if (!(str.startsWith("whatsapp://") || str.startsWith("market://") || str.startsWith("intent:"))) {
            return false;
        }
        try {
            // Flag 1 parses the string as an intent: URI, so its action, package and extras come
            // from it.
            intentParseUri = Intent.parseUri(str, 1);
        } catch (URISyntaxException e) {
            e.getMessage();
            intentParseUri = null;
        }
        if (intentParseUri == null) {
            return false;
        }
        // Forcing BROWSABLE and clearing component and selector limits the target to activities
        // that accept links from a browser, not a named class.
        intentParseUri.addCategory("android.intent.category.BROWSABLE");
        intentParseUri.setComponent(null);
        intentParseUri.setSelector(null);
        Activity activity = this.activity;
        if (activity != null && activity.getPackageManager().resolveActivity(intentParseUri, 0) == null) {
            // Nothing can handle the intent: open the store page of its package instead
            packageName = intentParseUri.getPackage();
            if (packageName != null) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                intent.addCategory("android.intent.category.BROWSABLE");
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
            return false;
        }
        if (webView != null) {
            intentParseUri.putExtra("URL_INTENT_ORIGIN", 1);
        }
        if (URL_PATTERN.matcher(str).matches()) {
            // Flag 64 fills in each match's IntentFilter, which the loop reads; only a handler
            // whose filter names a host counts.
            List<ResolveInfo> listQueryIntentActivities = activity.getPackageManager().queryIntentActivities(intentParseUri, 64);
            boolean z = false;
            if (listQueryIntentActivities != null && !listQueryIntentActivities.isEmpty()) {
                Iterator<ResolveInfo> it = listQueryIntentActivities.iterator();
                while (true) {
                    if (it.hasNext()) {
                        IntentFilter intentFilter = it.next().filter;
                        if (intentFilter != null && intentFilter.countDataAuthorities() != 0) {
                            z = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (!z) {
                return false;
            }
        }
        if (activity != null) {
            try {
                // Request code -1 asks for no result; false comes back when this app is already
                // the best handler.
                if (activity.startActivityIfNeeded(intentParseUri, -1)) {
                    return true;
                }
            } catch (ActivityNotFoundException e3) {
                e3.printStackTrace();
            }
        }
        return false;
    }
}
