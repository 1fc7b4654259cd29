package app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class ExternalIntentLauncher {
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    private final Activity activity;

    public ExternalIntentLauncher(Activity activity) {
        this.activity = activity;
    }

    public static boolean matchesUrl(String url) {
        return URL_PATTERN.matcher(url).matches();
    }

    public final boolean shouldHandleUrl(WebView webView, String url, Integer tabId) {
        Intent parsedIntent;
        String packageName;
        // A zero tabId means the URL is never launched externally.
        if (tabId.intValue() == 0) {
            return false;
        }
        if (!(url.startsWith("whatsapp://") || url.startsWith("market://") || url.startsWith("intent:"))) {
            return false;
        }
        try {
            // URI_INTENT_SCHEME parses the string as an intent: URI, so its action, package and
            // extras come from it.
            parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.getMessage();
            parsedIntent = null;
        }
        if (parsedIntent == null) {
            return false;
        }
        // The BROWSABLE category is required, and any explicit component or selector from the URI
        // is cleared, so only activities whose filters accept browsable intents resolve it.
        parsedIntent.addCategory("android.intent.category.BROWSABLE");
        parsedIntent.setComponent(null);
        parsedIntent.setSelector(null);
        Activity activity = this.activity;
        if (activity != null && activity.getPackageManager().resolveActivity(parsedIntent, 0) == null) {
            // Nothing can handle the intent: open the store page of its package instead
            packageName = parsedIntent.getPackage();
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
            parsedIntent.putExtra("URL_INTENT_ORIGIN", 1);
        }
        // For the three accepted prefixes the pattern can match only through its '@' alternative,
        // so this host check applies just to URLs with an '@' after a colon.
        if (URL_PATTERN.matcher(url).matches()) {
            // GET_RESOLVED_FILTER fills in each match's IntentFilter, which the loop reads; only a
            // handler whose filter names a host counts.
            List<ResolveInfo> listQueryIntentActivities = activity.getPackageManager().queryIntentActivities(parsedIntent, PackageManager.GET_RESOLVED_FILTER);
            boolean hasHostFilter = false;
            if (listQueryIntentActivities != null && !listQueryIntentActivities.isEmpty()) {
                Iterator<ResolveInfo> it = listQueryIntentActivities.iterator();
                while (true) {
                    if (it.hasNext()) {
                        IntentFilter intentFilter = it.next().filter;
                        if (intentFilter != null && intentFilter.countDataAuthorities() != 0) {
                            hasHostFilter = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (!hasHostFilter) {
                return false;
            }
        }
        if (activity != null) {
            try {
                // startActivityIfNeeded returns false when this activity is itself the best match;
                // nothing is launched then, and false leaves the URL to the WebView.
                if (activity.startActivityIfNeeded(parsedIntent, -1)) {
                    return true;
                }
            } catch (ActivityNotFoundException e3) {
                e3.printStackTrace();
            }
        }
        return false;
    }
}
