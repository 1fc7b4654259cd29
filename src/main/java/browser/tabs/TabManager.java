/*
 * Opens, loads, reloads, removes and restores tabs in the model, then pushes URL, progress, tab
 * view and tab count to the activity. showTab is the one place that swaps the visible tab, and
 * switchToTab and openUrl both reach it. Intents are queued on the model with doAfterInit as
 * UrlLaunchTask runs. openIntent restores tabs asynchronously, and TabSwitchCallback then shows
 * the last tab. pendingReload is set by launch tasks for tabs opened from outside and is cleared
 * by selectTab.
 */
package browser.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.ui.BrowserMainActivity;

import callbacks.DispatchingListener;

import app.helpers.AppUtils;
import app.helpers.FileOpener;

import webtab.BrowserTab;

import app.browser.AppPreferences;
import app.browser.TabModel;
import app.videotask.TaskExecutors;

/**
 * Binds one TabModel, either normal or incognito, to the browser activity and keeps the displayed
 * tab and tab count in sync.
 */
public final class TabManager {
    /**
     * Every UI call casts this to BrowserMainActivity, so it must be one; setActivity can replace
     * it.
     */
    private browserview.BrowserView activity;
    private final TabModel tabModel;
    /**
     * Last tab passed to showTab, possibly null or viewless; the next showTab pauses, detaches or
     * refocuses it.
     */
    private BrowserTab currentTab;
    /**
     * Set through markPending after an external launch opens a tab; cleared only in selectTab when
     * a shown from-external tab is removed.
     */
    private boolean pendingReload;
    private final boolean incognito;
    /**
     * Preferences that supply the home page and store the saved URL.
     */
    AppPreferences tabFactory;

    public TabManager(browserview.BrowserView activity, boolean incognito) {
        super();
        BrowserApplication.getAppComponent().inject(this);
        Context context = (Context) activity;
        this.tabFactory = AppPreferences.getInstance(context);
        if (incognito) {
            // The model is chosen once by the incognito flag and kept even if setActivity later
            // swaps the activity.
            this.tabModel = ((BrowserMainActivity) activity).getIncognitoTabManager();
        } else {
            this.tabModel = ((BrowserMainActivity) activity).getNormalTabManager();
        }
        this.activity = activity;
        this.incognito = incognito;
        
        // Registered after all fields are assigned, so listener callbacks find the manager
        // complete.
        this.tabModel.setListener(new DispatchingListener(4, this, incognito));
    }

    public static void refreshTabUi(TabManager manager, boolean incognito, int count) {
        ((BrowserMainActivity) manager.activity).setTabCountText(count, incognito);
    }

    /**
     * These static accessors let the package's tasks and callbacks read private state and set
     * pendingReload.
     */
    static boolean isIncognito(TabManager manager) {
        return manager.incognito;
    }

    static TabModel getTabModel(TabManager manager) {
        return manager.tabModel;
    }

    static browserview.BrowserView getActivity(TabManager manager) {
        return manager.activity;
    }

    static void markPending(TabManager manager) {
        manager.pendingReload = true;
    }

    /**
     * A null tab, or one without a view, clears the browser frame and pauses and detaches the
     * previous tab. A tab with a view is resumed, activated and focused, and its URL, progress and
     * view are pushed to the activity.
     */
    private void showTab(BrowserTab tab) {
        if (tab == null) {
            ((BrowserMainActivity) this.activity).resetBrowserFrame();
            BrowserTab prev = this.currentTab;
            if (prev != null) {
                prev.pause();
                this.currentTab.detach();
            }
        } else if (tab.getView() == null) {
            ((BrowserMainActivity) this.activity).resetBrowserFrame();
            BrowserTab prev = this.currentTab;
            if (prev != null) {
                prev.pause();
                this.currentTab.detach();
            }
        } else {
            BrowserTab prev = this.currentTab;
            if (prev != null) {
                prev.updateFocus();
            }
            // A URL deferred on the tab is loaded now, and the flag is cleared so the next show
            // does not load it again.
            boolean hasPending = tab.hasPendingUrl();
            if (hasPending) {
                String url = tab.getPendingUrl();
                tab.loadUrl(url);
                tab.setHasPendingUrl(false);
            }
            tab.resume();
            tab.activate();
            tab.updateFocus();
            browserview.BrowserView activity = this.activity;
            String url = tab.getUrl();
            ((BrowserMainActivity) activity).updateUrlBar(url);
            activity = this.activity;
            int progress = tab.getProgress();
            ((BrowserMainActivity) activity).onProgressChanged(progress);
            activity = this.activity;
            progress = tab.getProgress();
            ((BrowserMainActivity) activity).updateToolbarState(progress);
            this.activity.setTabView(tab.getView());
            int index = tabModel.indexOf(tab);
            boolean found = index >= 0;
            if (found) {
                activity = this.activity;
                index = tabModel.indexOf(tab);
                ((BrowserMainActivity) activity).getClass();
            }
        }
        // Assigned in every branch, so a null or viewless tab becomes current as well.
        this.currentTab = tab;
    }

    /**
     * Despite the name, this removes the tab at position from the model and the activity, then
     * shows whatever the model makes current. An index with no tab returns at once.
     */
    public final void selectTab(int position) {
        TabModel model = this.tabModel;
        BrowserTab tab = model.getTabAt(position);
        if (tab == null) return;
        String url;
        boolean internal = FileOpener.isLocalOrSpecialUrl(tab.getUrl());
        boolean incog = this.incognito;
        
        // URLs of normal tabs that are not local or special are saved to preferences before the
        // tab goes away; incognito URLs never are.
        if (!internal) {
            if (!incog) {
                url = tab.getUrl();
                this.tabFactory.setSaveUrl(url);
            }
        }
        
        boolean shown = tab.isForeground();
        // Captured before removal: pendingReload is cleared only when a foreground tab from an
        // external launch is removed.
        boolean pending = this.pendingReload && shown && Boolean.TRUE.equals(tab.isFromExternal());
        BrowserTab prev = model.getCurrentTab();
        int count = model.getTabCount();
        // When the model counts no tabs, removal is abandoned if the current tab shows a local or
        // special URL or the home page.
        if (count == 0 && prev != null) {
            boolean skip = FileOpener.isLocalOrSpecialUrl(prev.getUrl());
            if (skip) {
                return;
            }
            String prevUrl = prev.getUrl();
            url = this.tabFactory.getHome();
            skip = prevUrl.equals(url);
            if (skip) {
                return;
            }
        }
        
        // A foreground tab is about to disappear, so the frame is reset first.
        if (shown) {
            ((BrowserMainActivity) this.activity).resetBrowserFrame();
        }
        
        // When deleteTab returns true, the model's current index is shown through switchToTab,
        // which ignores any index outside the remaining tabs.
        if (model.deleteTab(position)) {
            int index = model.getCurrentIndex();
            this.switchToTab(index);
        }
        
        BrowserTab current = model.getCurrentTab();
        ((BrowserMainActivity) this.activity).removeTabAt(position);
        // The activity hears of a new index only when the current tab object actually changed.
        if (current != prev) {
            int index = model.getCurrentIndex();
            ((BrowserMainActivity) this.activity).onTabCountUpdate(index);
        }
        
        if (pending) {
            this.pendingReload = false;
        }
        
        ((BrowserMainActivity) this.activity).setTabCountText(model.getTabCount(), incog);
    }

    public final void setUrl(String url) {
        BrowserTab tab = tabModel.getCurrentTab();
        if (tab != null) {
            tab.setUrl(url);
        }
    }

    public final void reloadTab() {
        TabModel model = this.tabModel;
        BrowserTab tab = model.getCurrentTab();
        if (tab == null) return;
        tab.reload();
    }

    public final void loadUrl(String url) {
        TabModel model = this.tabModel;
        BrowserTab tab = model.getCurrentTab();
        if (tab == null) return;
        tab.loadUrl(url);
    }

    /**
     * Synchronized with switchToTab, so a tab is added and shown without another switch in
     * between.
     */
    public final synchronized void openUrl(String url, boolean isNewTab) {
        TabModel model = this.tabModel;
        int tabCount = model.getTabCount();
        Context context = (Context) this.activity;
        int flags = AppUtils.flags;

        // At the limit the tab at position 0 is removed first. With a limit of 10 and 10 tabs
        // open, the first tab goes and the new one brings the count back to 10. selectTab can
        // return early, and then nothing is removed.
        if (tabCount >= android.support.v4.media.Utils.maxTabs) {
            this.selectTab(0);
        }

        Activity activity = (Activity) this.activity;
        BrowserTab newTab = model.loadUrl(activity, url, this.incognito, true);
        // A lone tab is resumed here, since no showTab follows when isNewTab is false.
        if (model.getTabCount() == 1) {
            newTab.resume();
        }

        ((BrowserMainActivity) this.activity).getClass();
        // Only then is the last-index tab shown; otherwise the visible tab stays as it was.
        if (isNewTab) {
            int index = model.getLastIndex();
            BrowserTab tab = model.switchTo(index);
            this.showTab(tab);
        }

        ((BrowserMainActivity) this.activity).setTabCountText(model.getTabCount(), this.incognito);
    }

    public final void saveTabs() {
        tabModel.saveState();
    }

    public final void handleIntent(Intent intent) {
        // Mode 0 reads the intent's data string; the launch variant below passes mode 1, which
        // reads the launchURL extra.
        tabModel.doAfterInit(new UrlLaunchTask(this, intent, 0));
    }

    public final void handleLaunchIntent(Intent intent) {
        tabModel.doAfterInit(new UrlLaunchTask(this, intent, 1));
    }

    public final void openIntent(Intent intent) {
        TabModel model = this.tabModel;
        Activity activity = (Activity) this.activity;
        boolean incog = this.incognito;
        async.DeferredTask task = model.initializeTabs(activity, intent, incog);
        TaskExecutors provider = TaskExecutors.getInstance();
        provider.getClass();
        // Delivery is moved to the main executor before subscribing, so TabSwitchCallback's
        // activity updates run there.
        task.deliverOn(TaskExecutors.getMainExecutor());
        task.subscribe(new TabSwitchCallback(this));
    }

    public final void destroy() {
        // showTab(null) pauses and detaches the current tab before the listener is dropped and the
        // model shut down.
        this.showTab(null);
        this.tabModel.setListener(null);
        this.tabModel.shutdown();
    }

    public final void notifyTabSelected(BrowserTab tab) {
        int index = tabModel.indexOf(tab);
        ((BrowserMainActivity) this.activity).onTabCountUpdate(index);
    }

    /**
     * Positions outside 0..count-1 are ignored. With 3 tabs, position 3 or -1 returns without
     * change.
     */
    public final synchronized void switchToTab(int position) {
        if (position < 0) return;

        TabModel model = this.tabModel;
        int count = model.getTabCount();
        if (position >= count) return;

        BrowserTab tab = model.switchTo(position);
        this.showTab(tab);
    }

    /**
     * Later UI calls go to the new activity; the model and its listener stay as set up in the
     * constructor.
     */
    public final void setActivity(browserview.BrowserView activity) {
        this.activity = activity;
    }
}
