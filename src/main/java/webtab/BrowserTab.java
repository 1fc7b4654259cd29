/*
 * Wraps one BrowserWebView under a tab id taken from a static counter, and wires its settings,
 * clients, download listener and JavaScript interface at construction. A tab built with load false
 * keeps its URL as pending; getUrl reports it until the web view has a URL of its own, and callers
 * clear it through setHasPendingUrl. The foreground flag is set by setActive or activate and
 * cleared by pause, and updateFocus reads it to claim focus. saveState stores the URL and id, and
 * setTabId restores an id while keeping later ids above it.
 */
package webtab;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.browser.ui.BrowserWebChromeClient;
import app.browser.ui.BrowserWebView;
import app.browser.ui.BrowserWebViewClient;
import app.browser.ui.WebDownloadListener;

/**
 * One browser tab: its BrowserWebView, its id (the web view's type, which the video tasks key
 * their finds by) and a URL held back until the tab is shown.
 */
public final class BrowserTab {
    /** What a new tab without a URL shows. */
    public static final String BLANK_PAGE = "data:text/html,<html><body></body></html>";
    /**
     * Static and unsynchronized, shared by all tabs in the process; ids start at 1, and each
     * constructor takes the next one.
     */
    private static int nextTabId = 1;

    private final BrowserWebView webView;
    private int tabId;
    /** The long-press menu bound to this tab (ErrorLogger.bindListener). */
    public helpers.LongPressMenu longPressMenu;
    private boolean foreground;
    private Boolean fromExternal = Boolean.FALSE;
    private boolean hasPendingUrl;
    private String pendingUrl;

    public BrowserTab(Activity activity, String url, boolean incognito, boolean load) {
        tabId = nextTabId++;
        // The id is handed to the web view and its client, so it is assigned before any wiring.
        webView = new BrowserWebView(activity, tabId);
        webView.setPrivateModeEnabled(incognito);
        webView.initializeSettings();
        webView.applySettings(activity, 0);
        webView.setWebViewClient(new BrowserWebViewClient(activity, webView, tabId));
        webView.setWebChromeClient(new BrowserWebChromeClient(activity, webView, this));
        webView.setDownloadListener(new WebDownloadListener(activity));
        webView.addJavascriptInterface(new com.lorbevel.browser.videodownloader.FacebookDownloader.FbJavaScriptInterface(), com.lorbevel.browser.videodownloader.FacebookDownloader.FbJavaScriptInterface.randomToken);
        if (load) {
            // A null or empty URL loads the blank page instead.
            webView.loadUrl(url == null || url.isEmpty() ? BLANK_PAGE : url);
        } else if (url != null && !url.isEmpty()) {
            // Loaded when the tab is first shown.
            pendingUrl = url;
            // With load false and no URL, nothing is pending, and getUrl reports BLANK_PAGE.
            hasPendingUrl = true;
        }
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public View getView() {
        return webView;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
        // Example: restoring id 7 while nextTabId is 3 raises it to 8, so a new tab cannot reuse
        // 7; restoring 2 leaves it at 3. setType keeps the web view's type in step with the id.
        nextTabId = Math.max(nextTabId, tabId + 1);
        webView.setType(tabId);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setUrl(String url) {
        // Loads at once; it does not touch the pending URL.
        loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /** The page's URL, or the one held back for a tab not yet shown. */
    public String getUrl() {
        String url = webView.getUrl();
        if (url == null) {
            // webView.getUrl is null before any page has loaded.
            url = hasPendingUrl ? pendingUrl : BLANK_PAGE;
        }
        return url;
    }

    public String getContent() {
        return getUrl();
    }

    public int getProgress() {
        return webView.getProgress();
    }

    public boolean hasPendingUrl() {
        return hasPendingUrl;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setHasPendingUrl(boolean hasPendingUrl) {
        // Only the flag changes; pendingUrl keeps its value, but getUrl ignores it once the flag
        // is false.
        this.hasPendingUrl = hasPendingUrl;
    }

    public Boolean isFromExternal() {
        return fromExternal;
    }

    public void setFromExternal(Boolean fromExternal) {
        this.fromExternal = fromExternal;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setActive(boolean active) {
        // Only the flag changes; the web view is not resumed here, and resume does that without
        // setting the flag.
        foreground = active;
    }

    public void activate() {
        setActive(true);
    }

    public void pause() {
        // Clears foreground so that updateFocus stops claiming focus for this tab.
        foreground = false;
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void updateFocus() {
        // Focus is requested only for the foreground tab, and only when it does not already have
        // focus.
        if (foreground && !webView.hasFocus()) {
            webView.requestFocus();
        }
    }

    /** Takes the view out of the screen that shows it. */
    public void detach() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        // Uses getUrl, so a tab that was never shown saves its pending URL rather than the blank
        // page.
        state.putString("URL_KEY", getUrl());
        state.putInt("TAB_ID", tabId);
        return state;
    }

    public void destroy() {
        // The view is removed from its parent before it is stopped and destroyed; the tab must not
        // be used afterwards.
        detach();
        webView.stopLoading();
        webView.destroy();
    }
}
