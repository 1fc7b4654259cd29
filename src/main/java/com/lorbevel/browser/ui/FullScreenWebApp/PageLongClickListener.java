package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A long press on the page of WebViewActivity: keeps the hit-test result, asks the WebView for
 * the link under the finger and, with it, shows the link or image options.
 */
final class PageLongClickListener implements View.OnLongClickListener, Handler.Callback {
    final WebViewActivity activity;
    final String title;

    PageLongClickListener(WebViewActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Stored before the link request, because the reply comes asynchronously and
        // handleLongClick needs the hit-test result with it.
        WebViewActivity.setHitTestResult(activity, activity.webView.getHitTestResult());
        // The main-looper handler delivers the WebView's answer back to handleMessage on the UI
        // thread.
        Message message = new Handler(Looper.getMainLooper(), this).obtainMessage();
        activity.webView.requestFocusNodeHref(message);
        // True marks the long press as handled.
        return true;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // The bundle's "url" may be null, for instance on an image without a link.
        WebViewActivity.handleLongClick(activity, message.getData().getString("url"));
        return true;
    }
}
