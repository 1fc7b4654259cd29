/*
 * Runs the app under Robolectric on a 360 by 640 dp screen with native drawing and keeps its own
 * activity stack. launch builds each activity with a controller and pauses and stops the one
 * below; follow brings up what the top one starts, delivers the results of those that finish and
 * resumes what lies beneath. start() launches start.runs times, then applies start.clicks and
 * start.steps in order, each ending with follow. It then prints the view tree, any showing dialog,
 * other windows, popup menu, notifications and the last toast, and draws the decor view into a
 * PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The README's start command, not a test: starts the app as its host would, through the
 * manifest's launcher activity (or an Intent given in system properties), follows the activities
 * it opens, prints the views on screen and saves a screenshot.
 *
 * <p>Properties: start.action, start.data, start.extras (key=value,...), start.activity (class
 * name), start.clicks (id names clicked in turn), start.steps (steps as a user takes them, see
 * step()), start.runs (launches in one install), start.wait (ms), start.screenshot (PNG path),
 * start.storage (a folder that is the device's shared storage, DeviceDocuments).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /**
     * The application context, used for resource ids, the package manager and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** The activities on screen, the top one last. */
    private final Deque<Activity> shown = new ArrayDeque<>();

    /**
     * A JUnit test only so that the Robolectric runner starts the app.
     */
    @Test
    public void start() throws Exception {
        Activity activity = null;
        // The storage folder is installed before anything launches, so the app sees it from its
        // first start.
        if (System.getProperty("start.storage") != null) {
            DeviceDocuments.install(new java.io.File(System.getProperty("start.storage")));
        }
        // Integer.getInteger falls back to 1 when the property is unset or not a number.
        int runs = Integer.getInteger("start.runs", 1);
        for (int run = 1; run <= runs; run++) {
            // Each run launches on top of the stack that earlier runs left, as reopening the app
            // from the launcher would.
            activity = follow(launch(startIntent()));
            System.out.println("== run " + run + ": " + activity.getClass().getName());
        }
        // Splitting the empty default yields one empty string, which the isEmpty check skips.
        for (String id : System.getProperty("start.clicks", "").split(",")) {
            if (!id.isEmpty()) {
                // The id name is resolved in the app's own package.
                activity.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName())).performClick();
                idle();
                activity = follow(activity);
                System.out.println("== after click on " + id + ": " + activity.getClass().getName());
            }
        }
        // Steps are separated by semicolons, since a step's own argument can hold colons and
        // commas.
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.isEmpty()) {
                activity = step(activity, step);
                System.out.println("== after " + step + ": " + activity.getClass().getName());
            }
        }
        // The decor view covers the whole window, not just the content view.
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Only the most recent dialog is checked for being shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        for (View window : popupWindows(activity)) {
            // The dialog's window was printed above, so it is not printed again.
            if (dialog == null || window != dialog.getWindow().getDecorView()) {
                System.out.println("== window:");
                print(window, "  ");
            }
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            System.out.println("== popup menu:");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                System.out.println("  \"" + popup.getMenu().getItem(i).getTitle() + "\"");
            }
        }
        // The shadow keeps every notification posted through the NotificationManager.
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            StringBuilder line = new StringBuilder("== notification: ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            // A notification without actions has a null array, read here as empty.
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                line.append(" [").append(action.title).append(']');
            }
            System.out.println(line);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap takes the decor view's laid-out size; drawing produces real pixels because of
        // the class's native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Without start.screenshot the image goes to target/start.png.
        String path = System.getProperty("start.screenshot", "target/start.png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + path);
    }

    /**
     * One step of start.steps: type:ID=TEXT, click:ID or click:TEXT (ID#N for the N-th row with
     * that id), longclick:ID, menu:ID, back, swipe:ID, page:URL, resource:URL, download:URL,
     * notify:ACTION, wait:MS.
     */
    private Activity step(Activity activity, String step) throws Exception {
        // Only the first colon splits, so the argument keeps any colons of its own:
        // "type:query=a:b" gives kind "type" and argument "query=a:b", and "back" gives kind
        // "back" with an empty argument.
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (kind) {
            case "type": {
                // The first '=' ends the view's key, so the typed text may itself contain '='.
                int equals = arg.indexOf('=');
                TextView field = (TextView) find(activity, arg.substring(0, equals));
                field.requestFocus();
                field.setText(arg.substring(equals + 1));
                // The IME action bits of the field's options (search, go, done and so on) are sent
                // as the keyboard's action key would send them.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "click":
            case "longclick": {
                // A showing popup menu gets the tap first, with an item matched by id name or by
                // title.
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                MenuItem item = popup != null && shadowOf(popup).isShowing() ? menuItem(popup.getMenu(), arg) : null;
                if (item != null) {
                    // The menu is dismissed before its listener hears of the item, as a tap on an
                    // item closes the menu.
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                    break;
                }
                View view = find(activity, arg);
                // A label in a list row (a dialog's list, a popup menu's list) picks its row.
                View row = view;
                while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                // The climb counts only if it reached a direct child of a list.
                if (row.getParent() instanceof AdapterView) view = row;
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    // The row's adapter position, which the list's listeners expect.
                    int position = list.getPositionForView(view);
                    if (kind.equals("click")) {
                        // performItemClick calls the list's item click listener as a tap on the
                        // row would.
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    } else if (list.getOnItemLongClickListener() != null) {
                        // A list's long-click listener gets the row when one is set; otherwise the
                        // row handles its own long click.
                        list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
                    } else {
                        view.performLongClick();
                    }
                } else if (kind.equals("click")) {
                    // A label's tap lands on the row or tab around it that takes clicks.
                    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                    view.performClick();
                } else {
                    while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                    view.performLongClick();
                }
                break;
            }
            // The argument is TITLE or TITLE|URL, split into at most two parts; the title also
            // serves as the body.
            case "push": {
                // A push arrives (TITLE|URL), handed to the notification listener the manifest
                // names for the push SDK, as the SDK hands it.
                String[] parts = arg.split("\\|", 2);
                // The listener class comes from manifest metadata, as in the push test.
                String name = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA)
                        .metaData.getString("com.onesignal.NotificationServiceExtension");
                Object notification = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {com.onesignal.notifications.IDisplayableMutableNotification.class}, (proxy, method, args) ->
                                method.getName().equals("getTitle") ? parts[0] : method.getName().equals("getBody") ? parts[0]
                                        : method.getName().equals("getLaunchURL") ? (parts.length > 1 ? parts[1] : null)
                                        : method.getName().equals("getAndroidNotificationId") ? (Object) (int) System.currentTimeMillis() : null);
                ((com.onesignal.notifications.INotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance())
                        .onNotificationReceived((com.onesignal.notifications.INotificationReceivedEvent) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[] {com.onesignal.notifications.INotificationReceivedEvent.class}, (proxy, method, args) ->
                                        method.getName().equals("getContext") ? context : method.getName().equals("getNotification") ? notification : null));
                break;
            }
            case "copy":
                // The user copies TEXT in another app.
                ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(android.content.ClipData.newPlainText("copied", arg));
                break;
            case "launch": {
                // The user opens the app again from the launcher, or the named activity of it.
                Intent intent = arg.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) : new Intent().setClassName(context, arg);
                activity = follow(launch(intent));
                break;
            }
            case "menu":
                // The shadow calls the activity's options item handling with an item of that id.
                shadowOf(activity).clickMenuItem(context.getResources().getIdentifier(arg, "id", context.getPackageName()));
                break;
            case "back":
                // A showing dialog takes the back press first; otherwise the activity handles it.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "page": {
                // The first shown WebView in a depth-first walk of the window.
                WebView web = webView(activity.getWindow().getDecorView());
                WebViewClient client = shadowOf(web).getWebViewClient();
                // Arms the next load to send the client its page started and finished events.
                shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                web.loadUrl(arg);
                // The load's posted callbacks run before progress is reported.
                idle();
                WebChromeClient chrome = shadowOf(web).getWebChromeClient();
                if (chrome != null) {
                    // The chrome client, if any, is told the page reached 100 percent.
                    chrome.onProgressChanged(web, 100);
                }
                break;
            }
            case "resource": {
                WebView web = webView(activity.getWindow().getDecorView());
                WebViewClient client = shadowOf(web).getWebViewClient();
                // A subresource GET, not the main frame and not from a gesture, with no headers.
                WebResourceRequest request = new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse(arg); }
                    public boolean isForMainFrame() { return false; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
                };
                // A null response means the WebView would fetch the resource itself; any response
                // means the client supplied one in its place, printed as blocked with its MIME
                // type.
                WebResourceResponse response = client.shouldInterceptRequest(web, request);
                // The client is told of the load either way, as the WebView reports each resource.
                client.onLoadResource(web, arg);
                System.out.println("== resource " + arg + ": " + (response == null ? "loaded" : "blocked (empty " + response.getMimeType() + ")"));
                break;
            }
            case "swipe": {
                // To the next page of a pager, as a swipe to the left does.
                View pager = find(activity, arg);
                // Both pager kinds are handled; any other view fails the cast below.
                if (pager instanceof androidx.viewpager.widget.ViewPager) {
                    androidx.viewpager.widget.ViewPager viewPager = (androidx.viewpager.widget.ViewPager) pager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    androidx.viewpager2.widget.ViewPager2 viewPager = (androidx.viewpager2.widget.ViewPager2) pager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            }
            case "download": {
                WebView web = webView(activity.getWindow().getDecorView());
                // The type the server sends for the file, known to the device's MimeTypeMap.
                String type = java.net.URLConnection.guessContentTypeFromName(Uri.parse(arg).getPath());
                try {
                    // A HEAD request asks the server for the type. Its Content-Type wins over the
                    // guess once parameters are cut off, so "text/csv; charset=utf-8" becomes
                    // "text/csv".
                    java.net.HttpURLConnection head = (java.net.HttpURLConnection) new java.net.URL(arg).openConnection();
                    head.setRequestMethod("HEAD");
                    if (head.getContentType() != null) type = head.getContentType().split(";")[0].trim();
                    head.disconnect();
                } catch (java.io.IOException e) {
                    System.out.println("== no answer from " + arg + ": " + e);
                }
                // The extension is mapped to the type, so app code that asks MimeTypeMap about the
                // URL gets it back.
                if (type != null) shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(android.webkit.MimeTypeMap.getFileExtensionFromUrl(arg), type);
                // The app's download listener gets empty user agent and disposition, length -1 for
                // unknown, and octet-stream when no type was found.
                shadowOf(web).getDownloadListener().onDownloadStart(arg, "", "", type != null ? type : "application/octet-stream", -1);
                break;
            }
            case "notify": {
                // A notification action by its title, as the user taps it.
                for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
                    for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                        if (arg.contentEquals(action.title)) {
                            action.actionIntent.send();
                        }
                    }
                }
                break;
            }
            case "wait":
                // wait:MS lets that many milliseconds pass.
                idle(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        // Every step ends by idling and following, so activities it started or finished are
        // handled before the next step.
        idle();
        return follow(activity);
    }

    /** By id name (ID#N: the N-th shown view with it) or by text, in a showing dialog first. */
    private View find(Activity activity, String key) {
        // The suffix after '#' is a zero-based index: "title#1" is the second shown view with the
        // id title, and no suffix means the first.
        int hash = key.indexOf('#');
        String name = hash < 0 ? key : key.substring(0, hash);
        int nth = hash < 0 ? 0 : Integer.parseInt(key.substring(hash + 1));
        // An unknown name gives id 0, which collect ignores, so only text matches count.
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        java.util.List<View> roots = new java.util.ArrayList<>();
        // Roots are searched with a showing dialog first, then the other windows newest first,
        // then the activity; the first root with enough matches wins, so the index counts within
        // one root.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        for (View window : popupWindows(activity)) {
            if (!roots.contains(window)) roots.add(window);
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            java.util.List<View> found = new java.util.ArrayList<>();
            collect(root, id, key, found);
            if (found.size() > nth) {
                return found.get(nth);
            }
        }
        // The screen is printed before the failure to show what could have been meant.
        print(activity.getWindow().getDecorView(), "");
        throw new IllegalArgumentException("no view " + key + " on screen (printed above)");
    }

    /** The shown windows other than activities' (a popup window, an AndroidX popup menu's list), newest first. */
    private static java.util.List<View> popupWindows(Activity activity) {
        java.util.List<View> windows = new java.util.ArrayList<>();
        // Robolectric's window manager shadow lists the root view of every window added.
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews()) {
            android.view.ViewGroup.LayoutParams params = window.getLayoutParams();
            // Kept when shown and not an activity's base window; roots whose parameters are not
            // window parameters are kept too.
            if (window.isShown() && !(params instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) params).type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION)) {
                // Adding at the front reverses the window manager's order.
                windows.add(0, window);
            }
        }
        return windows;
    }

    private void collect(View view, int id, String text, java.util.List<View> found) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A view matches by id when the id is known, or when a TextView's text equals the key
        // exactly; a view matching both is added once.
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        // Depth first in child order, so the list follows the order of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    private MenuItem menuItem(android.view.Menu menu, String key) {
        int id = context.getResources().getIdentifier(key, "id", context.getPackageName());
        // Only the menu's top-level items are searched; the first match by id or title is
        // returned, or null if none matches.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id || key.contentEquals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private WebView webView(View view) {
        // Returns the first shown WebView in depth-first order, or null when there is none.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent startIntent() {
        String action = System.getProperty("start.action");
        String data = System.getProperty("start.data");
        Intent intent;
        // With neither action nor data, the launcher intent; with only data, ACTION_VIEW.
        if (action == null && data == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(action == null ? Intent.ACTION_VIEW : action);
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
        }
        // Resolution is kept to the app's own package.
        intent.setPackage(context.getPackageName());
        // For example "a=1,b=[x|y]" gives the string extra a = "1" and the list b = [x, y];
        // entries without a key before '=' are skipped, and no value can contain a comma.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int equals = extra.indexOf('=');
            String value = equals > 0 ? extra.substring(equals + 1) : "";
            if (value.startsWith("[") && value.endsWith("]")) {
                // key=[a|b|c] is a list of strings.
                intent.putStringArrayListExtra(extra.substring(0, equals),
                        new java.util.ArrayList<>(java.util.Arrays.asList(value.substring(1, value.length() - 1).split("\\|"))));
            } else if (equals > 0) {
                intent.putExtra(extra.substring(0, equals), value);
            }
        }
        String target = System.getProperty("start.activity");
        if (target != null) {
            // start.activity replaces resolution with an explicit class.
            intent.setClassName(context, target);
        }
        return intent;
    }

    private Activity launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        // No starter and request code -1, so no result is routed for this launch.
        return launch(intent, null, -1);
    }

    /** The controllers of the shown activities, who started each for a result, and those stopped. */
    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    private final java.util.Map<Activity, org.robolectric.shadows.ShadowActivity.IntentForResult> callers = new java.util.HashMap<>();
    private final java.util.Map<Activity, Activity> starters = new java.util.HashMap<>();
    /**
     * follow restarts an activity only if it is in stopped, that is, only one stopped under
     * another.
     */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

    /** Starts the activity on top of the shown one, which pauses and stops as on a device. */
    private Activity launch(Intent intent, Activity starter, int requestCode) throws ClassNotFoundException, InterruptedException {
        String name;
        // Explicit intents name their class; others are resolved through the package manager.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        // asSubclass fails for a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity below = shown.isEmpty() ? null : shown.getLast();
        // The activity below pauses before the new one is set up and stops after it, which is the
        // order of callbacks on a device.
        if (below != null && !below.isFinishing()) controllers.get(below).pause();
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        // An activity already finishing is left alone; follow destroys it.
        if (below != null && !below.isFinishing()) {
            controllers.get(below).stop();
            stopped.add(below);
        }
        controllers.put(activity, controller);
        // Only starts made for a result, with a request code of 0 or more, record who to answer.
        if (starter != null && requestCode >= 0) {
            callers.put(activity, new org.robolectric.shadows.ShadowActivity.IntentForResult(intent, requestCode));
            starters.put(activity, starter);
        }
        // The new activity's posted work runs before it becomes the top of the stack.
        idle();
        shown.add(activity);
        return activity;
    }

    /**
     * Brings each activity that the shown one starts to the front and drops those that finish,
     * handing their result to the one that asked and resuming the one below, as Android would;
     * returns the one on top.
     */
    private Activity follow(Activity activity) throws ClassNotFoundException, InterruptedException {
        while (true) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started;
            // Drains the starts that the top activity's shadow recorded.
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                Intent next = started.intent;
                // With start.storage set, the folder picker is answered by DeviceDocuments:
                // RESULT_OK with the picked URI and grant flags, or RESULT_CANCELED when nothing
                // matches.
                if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(next.getAction()) && System.getProperty("start.storage") != null) {
                    // The system's folder picker, the user picking the folder it opens on.
                    Uri picked = DeviceDocuments.pick(next);
                    System.out.println("== picker: " + (picked != null ? "picked " + picked : "no such folder, backed out"));
                    shadowOf(activity).receiveResult(next, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().setData(picked)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
                    idle();
                    // The picker is answered in place, so no activity is launched for it.
                    continue;
                }
                // Implicit intents that resolve to nothing or to another package are printed and
                // not launched; a chooser's inner intent is printed too.
                ResolveInfo info = next.getComponent() != null ? null : context.getPackageManager().resolveActivity(next, 0);
                if (next.getComponent() == null && (info == null || !context.getPackageName().equals(info.activityInfo.packageName))) {
                    // Handed to another app (a viewer, a share sheet): what it was given.
                    Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
                    System.out.println("== to another app: " + next + (inner != null ? " with " + inner : "") + " type " + next.getType());
                    continue;
                }
                // The new activity becomes the one whose starts are drained next, so a chain of
                // starts is followed to its end.
                activity = launch(next, activity, started.requestCode);
            }
            boolean finished = false;
            // A copy, since finished activities are removed while the loop runs.
            for (Activity gone : new java.util.ArrayList<>(shown)) {
                if (gone.isFinishing()) {
                    shown.remove(gone);
                    Activity starter = starters.remove(gone);
                    org.robolectric.shadows.ShadowActivity.IntentForResult request = callers.remove(gone);
                    // The result goes only to a starter still on the stack.
                    if (starter != null && shown.contains(starter)) {
                        shadowOf(starter).receiveResult(request.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    }
                    // The finished activity is taken through pause, stop and destroy.
                    controllers.remove(gone).pause().stop().destroy();
                    finished = true;
                }
            }
            // Returns once nothing finished or the stack is empty; an empty stack returns the last
            // activity seen.
            if (!finished || shown.isEmpty()) {
                return shown.isEmpty() ? activity : shown.getLast();
            }
            activity = shown.getLast();
            // The new top is restarted only if it was stopped; the loop then runs again, since
            // resuming can start or finish more activities.
            if (stopped.remove(activity)) {
                controllers.get(activity).restart().start().resume();
            }
            idle();
        }
    }

    private void idle() throws InterruptedException {
        // Work on other threads (a server's answer, a player) gets start.wait milliseconds more.
        idle(Long.getLong("start.wait", 0));
    }

    /** Lets millis pass with the screen going on: the main thread runs what falls due meanwhile. */
    private void idle(long millis) throws InterruptedException {
        // Everything already due on the main thread runs first; with millis 0 nothing more
        // happens.
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + millis;
        // Rounds of 50 ms of looper time and 50 ms of real time: wait:200 gives about four rounds.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void print(View view, String indent) {
        // A hidden view is left out with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids that views make for themselves have no package byte and no resource name.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof WebView) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        // Text is printed in quotes only when there is some.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked()) {
            line.append(" [checked]");
        }
        System.out.println(line);
        // Children are indented two spaces deeper than their parent.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
