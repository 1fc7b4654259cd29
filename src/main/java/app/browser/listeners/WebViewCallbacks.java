/*
 * The calls a page screen takes from BrowserWebChromeClient: progress, icons, new and closed
 * windows, full-screen video and file choosing. BrowserWebChromeClient uses them only when the
 * hosting activity implements this interface.
 */
package app.browser.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** A web page screen, as its WebViewClient and WebChromeClient report to it. */
public interface WebViewCallbacks {
    void onPageFinished(WebView view, String url);

    void loadUrl(String url);

    void onIconReceived(Bitmap icon);

    /**
     * When no activity implements this, BrowserWebChromeClient ends the full-screen request itself
     * through the callback.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onProgressChanged(int progress);

    void hideCustomView();

    void onCloseWindowRequested();

    void onUrlUpdated(String url);

    void onCreateWindow(Message resultMsg);

    void openFileChooser(ValueCallback<Uri[]> filePathCallback);
}
