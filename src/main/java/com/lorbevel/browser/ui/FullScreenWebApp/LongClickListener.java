package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A long press on a WebViewFragment page: keeps the hit-test result, asks the WebView for the
 * link under the finger and, with it, shows the link or image options.
 */
final class LongClickListener implements View.OnLongClickListener, Handler.Callback {
    final WebViewFragment fragment;

    LongClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The hit-test result is stored first because the link arrives later in handleMessage, and
        // handleLongClick reads both.
        WebViewFragment.setHitTestResult(fragment, fragment.webView.getHitTestResult());
        // The handler uses the main looper, so handleMessage runs on the UI thread once the
        // WebView fills in the message data.
        Message message = new Handler(Looper.getMainLooper(), this).obtainMessage();
        fragment.webView.requestFocusNodeHref(message);
        // Returning true consumes the long press, so no other long-click handling follows.
        return true;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // "url" is null when no link is under the finger.
        WebViewFragment.handleLongClick(fragment, message.getData().getString("url"));
        return true;
    }
}
