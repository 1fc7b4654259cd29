package app.home.ui;

import app.browser.ui.BrowserWebView;

import confirm.ConfirmListener;

import tasks.ConfirmCallback;

/**
 * One class serving many callback interfaces; kind chooses the branch where an interface has
 * several, and target and argument must have the types that branch casts to.
 */
public final class DispatchingCallback implements ConfirmListener {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchingCallback(int kind,
                               Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onConfirm(ConfirmCallback callback) {
        // Kind 1: target is a BrowserWebView and argument the name of the directory it asks for.
        BrowserWebView.resolveDir((BrowserWebView) target, (String) argument, callback);
    }
}
