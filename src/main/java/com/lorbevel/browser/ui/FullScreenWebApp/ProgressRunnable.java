package com.lorbevel.browser.ui.FullScreenWebApp;

import android.view.View;

/**
 * Runs 3000 ms after a progress update of WebViewActivity: once the page had fully loaded, the
 * game splash (background and icon) goes away.
 */
final class ProgressRunnable implements Runnable {
    final WebViewActivity activity;
    final int progress;

    ProgressRunnable(WebViewActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // progress is the value captured when this was posted, not the page's current progress.
        // Only a posted 100 hides the splash.
        if (progress == 100) {
            activity.backgroundContainer.setVisibility(View.GONE);
            WebViewActivity.getIconImageView(activity).setVisibility(View.GONE);
        }
    }
}
