package com.lorbevel.browser.ui.FullScreenWebApp;

/**
 * Writes a page that finished loading in WebViewActivity to the history store, off the main
 * thread. Type 0 is the only kind and the previous url is not kept. The title is read from the
 * WebView when the task is made, on the main thread.
 */
final class HistoryUpdateTask implements Runnable {
    final WebViewActivity activity;
    final String currentUrl;
    final String url;
    final String title;

    HistoryUpdateTask(int type, WebViewActivity activity, String previousUrl, String currentUrl, String url) {
        this.activity = activity;
        this.currentUrl = currentUrl;
        this.url = url;
        // If the WebView is already gone, the title stays null and run falls back to the url.
        this.title = activity.webView != null ? activity.webView.getTitle() : null;
    }

    @Override
    public final void run() {
        // The entry is stored under currentUrl. A null or empty title is replaced by url, so ""
        // becomes the url itself.
        WebViewActivity.getDataManager(activity).addHistory(currentUrl, title != null && !title.isEmpty() ? title : url);
    }
}
