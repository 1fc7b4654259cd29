package com.lorbevel.browser.ui.FullScreenWebApp;

import android.view.View;

/** Hides the swipe hint of a WebViewFragment page 20 seconds after it was shown. */
final class SwipeHintRunnable implements Runnable {
    final WebViewFragment fragment;

    SwipeHintRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The animation is stopped before the hint is hidden, so it does not keep running on a
        // gone view.
        fragment.swipeAnim.clearAnimation();
        fragment.swipeAnim.setVisibility(View.GONE);
    }
}
