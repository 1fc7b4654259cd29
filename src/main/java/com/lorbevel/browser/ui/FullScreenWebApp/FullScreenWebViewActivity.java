/*
 * Shows one web page full screen in a FrameLayout that holds a single BrowserWebView, set up from
 * intent extras before the url loads. The WebView's clients call back into this activity through
 * WebViewCallbacks. Full-screen video is laid over the window's decor view and removed again on
 * back or by hideCustomView. File inputs go through a system content picker whose result comes
 * back in onActivityResult, and a close request finishes the activity. The lifecycle methods
 * pause, resume and tear down the WebView, and after onDestroy the field is null, which the null
 * checks in the other callbacks allow for.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.listeners.WebViewCallbacks;
import app.browser.ui.BrowserWebChromeClient;
import app.browser.ui.BrowserWebView;
import app.browser.ui.BrowserWebViewClient;
import app.browser.ui.WebDownloadListener;

/**
 * A web app shown full screen, without toolbar, in one of the slots WebAppActivity0 to 9 that
 * WebAppManager starts. The slot number comes in the state bundle as "tabId". Extras:
 * webview_url (required), webview_title, webview_bg_color, webview_orientation (1 portrait,
 * 2 landscape, else as the device is held), webview_multi_media, webview_video_fullscreens
 * (1 plays full-screen video in landscape).
 */
public class FullScreenWebViewActivity extends AppCompatActivity implements WebViewCallbacks {
    BrowserWebView webView;
    FrameLayout rootView;
    int tabId;
    int videoFullscreenMode;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int originalOrientation;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses put the slot number in the bundle before calling super. With no bundle the
        // slot is 0, and the number is passed on to BrowserWebViewClient.
        tabId = savedInstanceState != null ? savedInstanceState.getInt("tabId") : 0;
        Intent intent = getIntent();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String title = intent.getStringExtra("webview_title");
        if (title != null) {
            setTitle(title);
        }
        // Any value other than 1 or 2, including the default 0 when the extra is absent, leaves
        // the requested orientation untouched.
        int orientation = intent.getIntExtra("webview_orientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Read once here; showCustomView checks it for 1 to force landscape while video plays.
        videoFullscreenMode = intent.getIntExtra("webview_video_fullscreens", 0);

        rootView = new FrameLayout(this);
        String bgColor = intent.getStringExtra("webview_bg_color");
        // An empty string is skipped so the default background stays; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        if (bgColor != null && !bgColor.isEmpty()) {
            rootView.setBackgroundColor(Color.parseColor(bgColor));
        }
        setContentView(rootView);

        // The clients and the download listener are set before the view is attached and its
        // settings applied; the multimedia extra defaults to 0.
        webView = new BrowserWebView(this, 0);
        webView.setWebViewClient(new BrowserWebViewClient(this, webView, tabId));
        webView.setWebChromeClient(new BrowserWebChromeClient(this, webView, null));
        webView.setDownloadListener(new WebDownloadListener(this));
        rootView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.initializeSettings();
        webView.applySettings(this, intent.getIntExtra("webview_multi_media", 0));
        // These two are set after applySettings, so their values hold whatever applySettings
        // chose.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptEnabled(true);

        String url = intent.getStringExtra("webview_url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video, then steps back in page history, and closes the
        // activity only when neither applies.
        if (customView != null) {
            hideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached before stopLoading and destroy, and the field is nulled so later
        // callbacks such as loadUrl and onPause skip it.
        if (webView != null) {
            rootView.removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onIconReceived(Bitmap icon) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        showCustomView(view, getRequestedOrientation(), callback);
    }

    @Override
    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // A null view, or a second view while one is showing, is refused by telling the caller at
        // once that it is hidden, so the page does not wait on a view that is never shown.
        if (view == null || customView != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        // The orientation in force before the video is saved so hideCustomView can restore it.
        originalOrientation = getRequestedOrientation();
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Invisible rather than gone, so the WebView keeps its layout while the video covers it.
        webView.setVisibility(View.INVISIBLE);
        // With videoFullscreenMode 1 the video is always landscape. Otherwise the orientation
        // passed in is used, which onShowCustomView takes as the current requested one.
        setRequestedOrientation(videoFullscreenMode == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : requestedOrientation);
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void hideCustomView() {
        // The view is removed and the orientation restored only while a view is shown, but a
        // stored callback is still told and then cleared, so it is notified once.
        if (customView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(customView);
            customView = null;
            webView.setVisibility(View.VISIBLE);
            setRequestedOrientation(originalOrientation);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /** A page that fails to load closes the web app. */
    @Override
    public void onCloseWindowRequested() {
        finish();
    }

    @Override
    public void onUrlUpdated(String url) {
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // A chooser still pending is answered with null first, so the earlier page request ends
        // before its callback is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        startActivityForResult(Intent.createChooser(contentSelectionIntent, null), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && filePathCallback != null) {
            // Cancelling, or a result with no data string, hands null to the page, which ends the
            // request with no file; a pick gives an array of one Uri.
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null && intent.getDataString() != null) {
                results = new Uri[]{Uri.parse(intent.getDataString())};
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }
}
