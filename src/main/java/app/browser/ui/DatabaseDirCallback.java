package app.browser.ui;

import android.webkit.WebSettings;

import tasks.ResultCallback;

/**
 * Gets the web view's database directory for its settings. The WebView of the SDK this app targets
 * keeps its databases in a directory of its own and has no setting for it.
 */
final class DatabaseDirCallback implements ResultCallback {
    private final WebSettings settings;

    DatabaseDirCallback(WebSettings settings) {
        this.settings = settings;
    }

    /**
     * The result is not applied to settings.
     */
    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onComplete() {
    }
}
