/*
 * Receives the result of the viewport script run by ViewportRunnable, ignores the value, and
 * clears the zoom-adjusting state of its parent client.
 */
package app.browser.ui;

import android.webkit.ValueCallback;

public final class ViewportCallback implements ValueCallback {

    public final ViewportRunnable viewportRunnable;

    public ViewportCallback(ViewportRunnable viewportRunnable) {
        this.viewportRunnable = viewportRunnable;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BrowserWebViewClient.clearZoomAdjusting(viewportRunnable.parent);
    }
}
