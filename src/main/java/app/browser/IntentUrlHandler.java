/*
 * Decides, once its ActionCallback is ready, how the browser opens the URL carried by an Intent. A
 * forced new tab loads that URL at once and confirms. Otherwise the open is bracketed by
 * TabModel.beginOpen and endOpen: it loads and confirms at once when restoring closed tabs is off,
 * or is handed to background restore work with TabOpenTask as the callback when it is on. The
 * callback must be a ConfirmCallbackImpl, since every confirming path casts it.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import background.TaskBuilder;
import tasks.ActionCallback;
import tasks.ConfirmCallback;
import tasks.ConfirmCallbackImpl;
import app.videotask.TaskExecutors;

final class IntentUrlHandler implements ActionCallback {
    final TabModel browser;
    final Intent intent;
    final boolean forceNewTab;
    final Activity activity;

    IntentUrlHandler(TabModel browser, Intent intent, boolean forceNewTab, Activity activity) {
        this.browser = browser;
        this.intent = intent;
        this.forceNewTab = forceNewTab;
        this.activity = activity;
    }

    @Override
    public void onReady(final ConfirmCallback callback) {
        this.browser.resetState();
        // A null intent gives a null URL.
        String url = intent != null ? this.intent.getDataString() : null;
        if (forceNewTab) {
            this.browser.loadUrl(activity, url, true, true);
            ((ConfirmCallbackImpl) callback).confirm();
            return;
        }

        TabModel.beginOpen(this.browser);
        AppPreferences appPrefs = AppPreferences.getInstance(this.activity.getApplicationContext());

        if (!appPrefs.isRestoreClosed()) {
            // TextUtils.isEmpty covers both null and "", so an empty data string is loaded as
            // null.
            if (!TextUtils.isEmpty(url)) {
                this.browser.loadUrl(this.activity, url, false, true);
            } else {
                this.browser.loadUrl(this.activity, null, false, true);
            }
            TabModel.endOpen(this.browser);
            ((ConfirmCallbackImpl) callback).confirm();
            return;
        }

        // Restore the previous tabs in the background, then open the intent's URL.
        TaskBuilder task = new TaskBuilder(new RestoreTabsWork(browser));
        task.setExecutor(TaskExecutors.getExecutor());

        task.setMainExecutor(TaskExecutors.getMainExecutor());

        task.setCallback(new TabOpenTask(activity, callback, browser, url));
    }
}
