package app.browser.ui;

import tasks.ResultCallback;

/**
 * Gets the web view's app cache directory. The WebView of the SDK this app targets has no app
 * cache to point there, so the directory is only made.
 */
final class AppCacheDirCallback implements ResultCallback {
    /**
     * The directory result is not applied. Nothing is set.
     */
    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onComplete() {
    }
}
