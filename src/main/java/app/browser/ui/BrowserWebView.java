/*
 * Configures a WebView subclass from stored preferences and keeps extra request headers, a
 * private-mode flag and a type value alongside it. initializeSettings applies fixed settings that
 * depend on private mode, then starts two background tasks whose results arrive on the main
 * executor. applySettings re-reads preferences on each call and rewrites the headers and settings
 * to match. Both methods read privateMode, so setPrivateModeEnabled must be called first for a
 * change to take effect. injectBlackCss adds a stylesheet asset to a page, but only in night mode.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browser.AppPreferences;
import app.home.ui.DispatchingCallback;

import app.videotask.TaskExecutors;

import tasks.ConfirmCallback;
import tasks.ConfirmCallbackImpl;

import tasks.Task;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.io.InputStream;

public final class BrowserWebView extends WebView {

    /**
     * Read once at class load; every version check in this class uses it.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    private final Activity activity;
    /**
     * applySettings puts or removes the same fixed keys on every call, so the map follows the
     * latest preferences rather than accumulating entries.
     */
    private final androidx.collection.ArrayMap<String, String> requestHeaders = new androidx.collection.ArrayMap<>();
    /**
     * Defaults to false; read by both applySettings and initializeSettings.
     */
    private boolean privateMode;
    /**
     * Set at construction and by setType; nothing in this class reads it except getType.
     */
    private int type;
    AppPreferences prefs;

    public BrowserWebView(Activity activity, int type) {
        super(activity);
        this.type = type;

        BrowserApplication.getAppComponent();
        prefs = AppPreferences.getInstance(activity);

        this.activity = activity;
    }


    /**
     * Gets the app-private directory (Context.MODE_PRIVATE) of this name and passes it to the
     * callback. The callback must be a ConfirmCallbackImpl or the cast throws. onResult is always
     * followed by onComplete.
     */
    public static void resolveDir(final BrowserWebView browserWebView, String name, ConfirmCallback confirmCallback) {
        Context context = browserWebView.activity;
        File dir = ((BrowserApplication) context.getApplicationContext()).getDir(name, Context.MODE_PRIVATE);
        ConfirmCallbackImpl confirmCallbackImpl = (ConfirmCallbackImpl) confirmCallback;
        confirmCallbackImpl.onResult(dir);
        confirmCallbackImpl.onComplete();
    }

    static int getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Returns the live map rather than a copy, so callers see later edits made by applySettings.
     */
    public final androidx.collection.ArrayMap<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Synchronized so concurrent calls can't interleave header edits and settings writes. Private
     * mode is read here, so set it first. multiWindowMode is only unboxed in private mode; there it
     * must not be null.
     */
    public final synchronized void applySettings(Context context, Integer multiWindowMode) {
        WebSettings settings = getSettings();
        AppPreferences appPreferences = prefs;
        // DNT is "1" when Do Not Track is on and is removed otherwise, so turning the preference
        // off drops the header on the next call.
        if (appPreferences.isDoNotTrack()) {
            this.requestHeaders.put("DNT", "1");
        } else {
            this.requestHeaders.remove("DNT");
        }
        // Empty values are stored for these two headers; the else branch deletes both keys.
        if (appPreferences.isRemoveIdentifyingHeaders()) {
            this.requestHeaders.put("X-Requested-With", "");
            this.requestHeaders.put("X-Wap-Profile", "");
        } else {
            this.requestHeaders.remove("X-Requested-With");
            this.requestHeaders.remove("X-Wap-Profile");
        }
        settings.setDefaultTextEncodingName(appPreferences.getTextEncoding());
        // Private mode always disables geolocation, whatever the location preference says.
        boolean isPrivate = this.privateMode;
        if (!isPrivate) {
            settings.setGeolocationEnabled(appPreferences.isLocation());
        } else {
            settings.setGeolocationEnabled(false);
        }
        int sdk = SDK_VERSION;
        // Plugin state is only set below KitKat: 0 gives OFF, 1 ON_DEMAND and 2 ON. Any other
        // value leaves the current state untouched.
        if (sdk < Build.VERSION_CODES.KITKAT) {
            int enableFlash = appPreferences.getEnableFlash();
            if (enableFlash != 0) {
                if (enableFlash != 1) {
                    if (enableFlash == 2) {
                        settings.setPluginState(WebSettings.PluginState.ON);
                    }
                } else {
                    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                }
            } else {
                settings.setPluginState(WebSettings.PluginState.OFF);
            }
        }
        setUserAgent(context, appPreferences.getAgentChoose());
        // Form data, and below JELLY_BEAN_MR2 passwords, are saved only when passwords are enabled
        // and the view is not private. For example, passwords enabled plus private mode still
        // turns saving off.
        if (!appPreferences.isPasswordsEnabled() || this.privateMode) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setSavePassword(false);
            }
            settings.setSaveFormData(false);
        } else {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setSavePassword(true);
            }
            settings.setSaveFormData(true);
        }
        if (appPreferences.isJava()) {
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            settings.setJavaScriptEnabled(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
        }
        if (appPreferences.isTextReflow()) {
            // NARROW_COLUMNS is set first so it stays in force if TEXT_AUTOSIZING throws, and
            // below KitKat, where the second call is skipped.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            if (sdk >= Build.VERSION_CODES.KITKAT) {
                try {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception unused) {
                }
            }
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // A failure here is only logged, so the settings below are still applied. Speed mode
        // blocks network images; the other branch also clears any network-load block.
        try {
            if (appPreferences.isSpeedModeEnabled()) {
                settings.setBlockNetworkImage(true);
                settings.setLoadsImagesAutomatically(false);
            } else {
                settings.setBlockNetworkImage(false);
                settings.setBlockNetworkLoads(false);
                settings.setLoadsImagesAutomatically(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (!this.privateMode) {
            settings.setSupportMultipleWindows(appPreferences.isNewWindows());
        } else {
            // In private mode, multiWindowMode decides multiple-window support (1 enables it) instead of the
            // preference.
            settings.setSupportMultipleWindows(multiWindowMode.intValue() == 1);
        }
        settings.setUseWideViewPort(appPreferences.isWideViewport());
        settings.setLoadWithOverviewMode(appPreferences.isOverviewMode());
        settings.setTextZoom(appPreferences.getTextSize());
        // Third-party cookies are accepted for this view exactly when the isThirdParty preference
        // is false.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, !appPreferences.isThirdParty());
    }

    public final void initializeSettings() {
        WebSettings settings = getSettings();
        // Each SDK check guards a setting tied to that range of releases; below LOLLIPOP the
        // mixed-content mode is left at the WebView default.
        if (SDK_VERSION < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setEnableSmoothTransition(true);
        }
        if (SDK_VERSION > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP && !this.privateMode) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Private mode turns off DOM storage and databases and loads without the cache.
        if (!this.privateMode) {
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
        } else {
            settings.setDomStorageEnabled(false);
            settings.setDatabaseEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        // Content and file access stay on, but on JELLY_BEAN and later, scripts in file URLs may
        // not read other files or content from other origins.
        settings.setAllowFileAccess(true);
        if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Resolve the app cache and database directories in the background
        DispatchingCallback appCacheCallback = new DispatchingCallback(1, this, "appcache");
        // Each task runs its callback on the background executor and delivers the result on the
        // main executor. "appcache" goes to AppCacheDirCallback, and "databases" goes to
        // DatabaseDirCallback, which is given these settings.
        Task appCacheTask = new Task(appCacheCallback);
        appCacheTask.subscribeOn(TaskExecutors.getInstance().getBackgroundExecutor());
        TaskExecutors.getInstance();
        appCacheTask.observeOn(TaskExecutors.getMainExecutor());
        appCacheTask.subscribe(new AppCacheDirCallback());
        DispatchingCallback databaseCallback = new DispatchingCallback(1, this, "databases");
        Task databaseTask = new Task(databaseCallback);
        databaseTask.subscribeOn(TaskExecutors.getInstance().getBackgroundExecutor());
        TaskExecutors.getInstance();
        databaseTask.observeOn(TaskExecutors.getMainExecutor());
        databaseTask.subscribe(new DatabaseDirCallback(settings));
    }

    public final void injectBlackCss(WebView webView) {
        if (!prefs.isNightMode()) {
            return;
        }
        try {
            InputStream input = webView.getContext().getAssets().open("black.css");
            byte[] css = new byte[input.available()];
            input.read(css);
            input.close();
            // The CSS is Base64-encoded with NO_WRAP so it sits on one line inside a quoted script
            // string. The page decodes it with atob and appends it as a style element in head. Any
            // failure, a missing asset included, is only logged.
            webView.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');" +
                    "style.type = 'text/css';style.innerHTML = window.atob('" + Base64.encodeToString(css, Base64.NO_WRAP) + "');parent.appendChild(style)})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isPrivateModeEnabled() {
        return this.privateMode;
    }

    public final void setPrivateModeEnabled(boolean privateMode) {
        this.privateMode = privateMode;
    }

    /**
     * Choice 1 rewrites the default agent, swapping "Version/4.0" for a browser token and dropping
     * "; wv", but only on JELLY_BEAN_MR1 and later. Choice 2 uses a fixed desktop string, and 3
     * strips "Version/4.0 " and "; wv" from the default. Choice 4 uses the stored debug string,
     * with empty treated as null. Any other value gives null.
     */
    public final void setUserAgent(Context context, int choice) {
        String userAgent;
        WebSettings settings = getSettings();
        if (choice != 1) {
            if (choice != 2) {
                if (choice != 3) {
                    if (choice != 4) {
                        userAgent = null;
                    } else {
                        AppPreferences appPreferences = this.prefs;
                        String userAgentDebugString = appPreferences.getUserAgentDebugString();
                        if (userAgentDebugString == null || userAgentDebugString.isEmpty()) userAgentDebugString = null;
                        userAgent = userAgentDebugString;
                    }
                } else {
                    userAgent = WebSettings.getDefaultUserAgent(context).replace("Version/4.0 ", "").replace("; wv", "");
                }
            } else {
                userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36";
            }
        } else if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // For example, a default containing "(Linux; Android 10; wv)" ends up with "(Linux;
            // Android 10)".
            userAgent = WebSettings.getDefaultUserAgent(context).replace("Version/4.0", "VenusBrowser/5.1.4").replace("; wv", "");
        } else {
            userAgent = null;
        }
        // A null agent makes WebView fall back to its built-in default; the same value, null
        // included, is stored in preferences.
        settings.setUserAgentString(userAgent);
        this.prefs.setBrowserUserAgent(userAgent);
    }
}
