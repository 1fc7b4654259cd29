package browser.tabs;

import android.content.Intent;

import com.lorbevel.browser.ui.BrowserMainActivity;

import webtab.BrowserTab;

final class UrlLaunchTask implements Runnable {
    final TabManager manager;
    public final int mode;
    final Intent intent;

    public UrlLaunchTask(TabManager manager, Intent intent, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.intent = intent;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                String url = null;
                if (intent != null) {
                    url = intent.getDataString();
                }
                // A missing extra reads as 0, so only an explicit 1 loads in place.
                boolean fullyLoaded = false;
                if (intent != null && intent.getExtras() != null) {
                    fullyLoaded = intent.getExtras().getInt("URL_INTENT_ORIGIN") == 1;
                }
                if (url != null && url.startsWith("file://")) {
                    browserview.BrowserView activity = TabManager.getActivity(manager);
                    ConfirmClickListener listener = new ConfirmClickListener(this, url, fullyLoaded ? 2 : 0);
                    ((BrowserMainActivity) activity).showConfirmDialog(listener);
                } else if (fullyLoaded) {
                    if (url != null) {
                        manager.loadUrl(url);
                    }
                } else if (url != null) {
                    // openUrl with true shows the new tab; markPending then lets selectTab clear
                    // the flag when this external tab is removed.
                    manager.openUrl(url, true);
                    TabManager.markPending(manager);
                    BrowserTab tab = TabManager.getTabModel(manager).getLastTab();
                    if (tab != null) {
                        tab.setFromExternal(Boolean.TRUE);
                    }
                }
                return;
            }
            default: {
                String url = null;
                // Unlike mode 0, nothing at all happens without this extra; a null intent is
                // tolerated in both modes.
                if (intent != null && intent.hasExtra("launchURL")) {
                    url = intent.getStringExtra("launchURL");
                }
                if (url != null) {
                    boolean fullyLoaded = false;
                    if (intent != null && intent.getExtras() != null) {
                        fullyLoaded = intent.getExtras().getInt("URL_INTENT_ORIGIN") == 1;
                    }
                    if (url.startsWith("file://")) {
                        browserview.BrowserView activity = TabManager.getActivity(manager);
                        // Position 1 here and 0 in mode 0 both open a new tab in
                        // ConfirmClickListener.
                        ConfirmClickListener listener = new ConfirmClickListener(this, url, fullyLoaded ? 2 : 1);
                        ((BrowserMainActivity) activity).showConfirmDialog(listener);
                    } else if (fullyLoaded) {
                        manager.loadUrl(url);
                    } else {
                        manager.openUrl(url, true);
                        TabManager.markPending(manager);
                        BrowserTab tab = TabManager.getTabModel(manager).getLastTab();
                        if (tab != null) {
                            tab.setFromExternal(Boolean.TRUE);
                        }
                    }
                }
            }
        }
    }
}
