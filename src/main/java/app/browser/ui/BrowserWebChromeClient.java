/*
 * Forwards one tab's WebView chrome events to its activity. Progress goes to the main screen only
 * while this tab is that screen's current one. Other events, and progress otherwise, go to the
 * activity when it implements WebViewCallbacks. Favicons of non-private pages with a host are
 * saved on the app executor.
 */
package app.browser.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.ui.BrowserMainActivity;

import app.browser.listeners.WebViewCallbacks;
import webtab.BrowserTab;

/**
 * Passes a page's progress, icon, windows, full-screen video and file requests on: to the main
 * screen for its current tab, or to a web page screen through WebViewCallbacks.
 */
public final class BrowserWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final BrowserWebView webView;
    private final BrowserTab tab;

    public BrowserWebChromeClient(Activity activity, BrowserWebView webView, BrowserTab tab) {
        this.activity = activity;
        this.webView = webView;
        this.tab = tab;
    }

    /**
     * Null when the activity does not implement WebViewCallbacks; each caller below checks this
     * before forwarding.
     */
    private WebViewCallbacks callbacks() {
        return activity instanceof WebViewCallbacks ? (WebViewCallbacks) activity : null;
    }

    /** The main screen, while this client's tab is the one it shows. */
    private BrowserMainActivity mainScreen() {
        if (activity instanceof BrowserMainActivity) {
            BrowserMainActivity main = (BrowserMainActivity) activity;
            // Background tabs get null here, so they never move the main screen's toolbar or
            // address bar.
            if (tab != null && main.getCurrentTabManager().getCurrentTab() == tab) {
                return main;
            }
        }
        return null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BrowserMainActivity main = mainScreen();
        if (main != null) {
            main.onProgressChanged(newProgress);
            main.updateToolbarState(newProgress);
            main.updateUrlBar(view.getUrl());
        } else if (callbacks() != null) {
            callbacks().onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        String url = view.getUrl();
        // A page with no host, or a private-mode view, skips the save; the icon still goes to the
        // callbacks below.
        if (url != null && Uri.parse(url).getHost() != null && !webView.isPrivateModeEnabled()) {
            BrowserApplication.getExecutor().execute(new FaviconSaver(Uri.parse(url), icon, BrowserApplication.getInstance()));
        }
        if (callbacks() != null) {
            callbacks().onIconReceived(icon);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false declines the window, so WebView does not wait on resultMsg.
        if (callbacks() == null) {
            return false;
        }
        callbacks().onCreateWindow(resultMsg);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (callbacks() != null) {
            callbacks().onCloseWindowRequested();
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (callbacks() != null) {
            callbacks().onShowCustomView(view, callback);
        } else {
            // Tells WebView the view was never shown, so it does not stay in full-screen state.
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        if (callbacks() != null) {
            callbacks().hideCustomView();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Returning false leaves the request to WebView's default handling; true promises that
        // filePathCallback will be answered.
        if (callbacks() == null) {
            return false;
        }
        callbacks().openFileChooser(filePathCallback);
        return true;
    }
}
