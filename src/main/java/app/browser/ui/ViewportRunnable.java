/*
 * Applies a stored scale to the client, then uses a script to set the page body width to the
 * window's inner width; when the script finishes, ViewportCallback clears the client's
 * zoom-adjusting state.
 */
package app.browser.ui;

import android.webkit.WebView;

final class ViewportRunnable implements Runnable {
    final BrowserWebViewClient parent;
    final float scale;
    final WebView webView;

    ViewportRunnable(BrowserWebViewClient parent, float scale, WebView webView) {
        this.parent = parent;
        this.scale = scale;
        this.webView = webView;
    }

    public final void run() {
        BrowserWebViewClient.setInitialScale(parent, scale);
        ViewportCallback callback = new ViewportCallback(this);
        webView.evaluateJavascript("javascript:document.getElementsByTagName('body')[0].style.width=window.innerWidth+'px';", callback);
    }
}
