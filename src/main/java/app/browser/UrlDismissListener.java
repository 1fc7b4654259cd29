package app.browser;

import android.app.Activity;
import android.content.DialogInterface;

import tasks.ConfirmCallback;
import tasks.ConfirmCallbackImpl;

public final class UrlDismissListener implements DialogInterface.OnDismissListener {
    public final TabOpenTask owner;
    public final Activity activity;
    public final ConfirmCallback callback;

    public UrlDismissListener(TabOpenTask owner, Activity activity, ConfirmCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        TabModel browser = this.owner.browser;

        // If no tab exists when the warning closes, a default tab is opened so the browser is not
        // left empty.
        if (TabModel.getTabs(browser).isEmpty()) {
            browser.loadUrl(this.activity, null, false, true);
        }

        TabModel.endOpen(browser);
        ((ConfirmCallbackImpl) this.callback).confirm();
    }
}
