package app.browser;

import android.app.Activity;
import android.os.Bundle;

import callbacks.TaskCallback;
import com.superfast.video.downloader.R;
import dialogs.DialogStyler;
import webtab.BrowserTab;
import tasks.ConfirmCallback;
import tasks.ConfirmCallbackImpl;

final class TabOpenTask extends TaskCallback {
    final TabModel browser;
    final Activity activity;
    final String url;
    final ConfirmCallback callback;

    TabOpenTask(Activity activity, ConfirmCallback callback, TabModel browser, String url) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void openTab() {
        String targetUrl;
        Activity activity = this.activity;
        TabModel browser = this.browser;

        targetUrl = this.url;
        if (targetUrl != null) {
            // Local files are only opened after the user confirms the warning.
            if (targetUrl.startsWith("file://")) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setCancelable(true);
                builder.setTitle(R.string.title_warning);
                builder.setMessage(R.string.message_open_local_file);
                // Dismissal follows cancel, back or outside touch, and also the positive button
                // after its click handler. endOpen and confirm therefore run once whichever choice
                // the user makes.
                builder.setOnDismissListener(new UrlDismissListener(this, activity, this.callback));

                DialogStyler.style(activity,
                        builder.setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.action_open, new UrlOpenClickListener(this, activity, targetUrl))
                        .show());
                // Returns without endOpen or confirm, since the dismiss listener owns both on this
                // path.
                return;
            }

            browser.loadUrl(activity, targetUrl, false, true);
            // If the load left the tab list empty, a default tab is opened, so the open never ends
            // with no tabs.
            boolean shouldOpenDefault = TabModel.getTabs(browser).isEmpty();

            if (shouldOpenDefault) {
                browser.loadUrl(activity, null, false, true);
            }
            TabModel.endOpen(browser);
            ((ConfirmCallbackImpl) this.callback).confirm();
            return;
        }

        if (TabModel.getTabs(browser).isEmpty()) {
            browser.loadUrl(activity, null, false, true);
        } else {
            // For example, with Utils.maxTabs at 10 and 10 open tabs: tab 0 is removed (9 left), 9
            // < 10 so a default tab may be added (10), and 10 > 5 removes tab 0 again, ending at
            // 9.
            int size = TabModel.getTabs(browser).size();
            activity.getApplicationContext();

            // When the count has reached Utils.maxTabs, tab 0 is removed before anything is added.
            if (size >= android.support.v4.media.Utils.maxTabs) {
                browser.removeTab(0);
            }

            int sizeAfterTrim = TabModel.getTabs(browser).size();
            activity.getApplicationContext();
            if (sizeAfterTrim < android.support.v4.media.Utils.maxTabs) {
                BrowserTab notifier = browser.getCurrentTab();
                String content = notifier != null ? notifier.getContent() : null;
                // A tab is added only when a current tab exists and its content is not the
                // empty-page marker; otherwise the count stays as trimmed.
                if (content != null && !content.contains("<html><body></body></html>")) {
                    browser.loadUrl(activity, null, false, true);

                    int sizeAfterAdd = TabModel.getTabs(browser).size();
                    activity.getApplicationContext();

                    // Integer division, so the threshold is half of Utils.maxTabs rounded down. Going
                    // above it removes tab 0 again.
                    if (sizeAfterAdd > android.support.v4.media.Utils.maxTabs / 2) {
                        browser.removeTab(0);
                    }
                }
            }
        }

        TabModel.endOpen(browser);
        ((ConfirmCallbackImpl) this.callback).confirm();
    }

    @Override
    public void applyTabState(Object state) {
        Bundle tabState = (Bundle) state;

        String tabUrl = tabState.getString("URL_KEY");
        int tabId = tabState.getInt("TAB_ID");
        int maxTabs = TabModel.MAX_TABS;

        // A Bundle without a URL is skipped, so no blank tab is created for it.
        if(tabUrl == null) {
            return;
        }
        Activity activity = this.activity;
        // The tab is created with an empty URL first; the saved URL is loaded only after the saved
        // id is applied.
        BrowserTab tab = browser.loadUrl(activity, "", false, false);
        // If the new tab has no WebView, neither the saved id nor the URL is applied to it.
        if(tab.getWebView() == null) {
            return;
        }
        tab.setTabId(tabId);
        tab.loadUrl(tabUrl);
        tab.setActive(true);
    }
}
