package com.lorbevel.browser.ui.FullScreenWebApp;

import android.view.View;

/**
 * The toolbar clicks of WebViewActivity: action 0 is the back button, which closes the screen;
 * action 1 is the ad-block icon, which turns ad blocking on or off and reloads the page.
 */
final class ToolbarClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    final int action;

    ToolbarClickListener(WebViewActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Every action other than 0 toggles ad blocking.
        if (action == 0) {
            activity.finish();
        } else {
            activity.themeManager.setAdBlockStatus(!activity.themeManager.isAdBlockStatus());
            // The reload applies the new ad-block setting to the page.
            activity.webView.reload();
        }
    }
}
