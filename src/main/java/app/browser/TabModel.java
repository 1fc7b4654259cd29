package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbevel.browser.app.BrowserApplication;

import java.util.ArrayList;
import java.util.List;

import app.helpers.SavedTabsWriter;
import async.DeferredTask;
import callbacks.DispatchingListener;
import webtab.BrowserTab;

/**
 * One list of browser tabs, normal or incognito, and which of them is current. Work handed to
 * doAfterInit waits while the saved tabs are being opened.
 */
public final class TabModel {
    /**
     * This is read once at class load. Later changes to Utils.maxTabs do not reach it.
     */
    public static final int MAX_TABS = android.support.v4.media.Utils.maxTabs;

    private final List<BrowserTab> tabs = new ArrayList<>();
    private final List<Runnable> afterInit = new ArrayList<>();
    private DispatchingListener listener;
    /**
     * -1 while there is no current tab.
     */
    private int currentIndex = -1;
    private boolean opening;

    public static List<BrowserTab> getTabs(TabModel browser) {
        return browser.tabs;
    }

    public static void beginOpen(TabModel browser) {
        browser.opening = true;
    }

    /** Ends an open begun with beginOpen and runs the work that waited for it. */
    public static void endOpen(TabModel browser) {
        browser.opening = false;
        // The list is copied and cleared before running, so work that calls doAfterInit or
        // beginOpen does not change the list being looped.
        List<Runnable> waiting = new ArrayList<>(browser.afterInit);
        browser.afterInit.clear();
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }

    public void resetState() {
        // Clears the flag without running queued work. That work waits for the next endOpen.
        opening = false;
    }

    public void doAfterInit(Runnable runnable) {
        // Outside an open, the work runs at once on the calling thread.
        if (opening) {
            afterInit.add(runnable);
        } else {
            runnable.run();
        }
    }

    /** Opens the launching Intent's URL, or the saved tabs first when the settings ask for it. */
    public DeferredTask initializeTabs(Activity activity, Intent intent, boolean incognito) {
        return new DeferredTask(new IntentUrlHandler(this, intent, incognito, activity));
    }

    public void setListener(DispatchingListener listener) {
        this.listener = listener;
    }

    /** Adds a tab at the end of the list; a null URL opens a blank page. */
    public BrowserTab loadUrl(Activity activity, String url, boolean incognito, boolean load) {
        BrowserTab tab = new BrowserTab(activity, url, incognito, load);
        tabs.add(tab);
        // The first tab becomes current. Later adds leave the current tab as it is.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        notifyCount();
        return tab;
    }

    public BrowserTab getTabAt(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public BrowserTab getCurrentTab() {
        return getTabAt(currentIndex);
    }

    public BrowserTab getLastTab() {
        return getTabAt(getLastIndex());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getLastIndex() {
        return tabs.size() - 1;
    }

    public int indexOf(BrowserTab tab) {
        return tabs.indexOf(tab);
    }

    public BrowserTab switchTo(int index) {
        BrowserTab previous = getCurrentTab();
        BrowserTab tab = getTabAt(index);
        // An index out of range changes nothing and returns null.
        if (tab != null) {
            // The old tab is made inactive only when a different one is chosen. The new tab is not
            // made active here.
            if (previous != null && previous != tab) {
                previous.setActive(false);
            }
            currentIndex = index;
        }
        return tab;
    }

    /** Removes the tab; true when it was the current one, so another tab is current now. */
    public boolean deleteTab(int position) {
        BrowserTab tab = getTabAt(position);
        if (tab == null) {
            return false;
        }
        // This is compared before removal, since removal shifts the indices after position.
        boolean wasCurrent = position == currentIndex;
        removeTab(position);
        return wasCurrent;
    }

    public void removeTab(int position) {
        // tabs.remove throws for a position out of range. deleteTab checks the range first.
        BrowserTab tab = tabs.remove(position);
        tab.destroy();
        // With A,B,C and C current (2): removing 0 leaves C current at 1. Removing C leaves B
        // current at 1. With B current, removing B makes C current at 1.
        if (position < currentIndex || currentIndex >= tabs.size()) {
            currentIndex--;
        }
        // Keeps a current index whenever tabs remain.
        if (currentIndex < 0 && !tabs.isEmpty()) {
            currentIndex = 0;
        }
        notifyCount();
    }

    /** Writes the tabs' URLs and ids to SAVED_TABS.parcel in the background. */
    public void saveState() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < tabs.size(); i++) {
            // Keys run WEBVIEW_0 upward with no gaps, the form RestoreTabsWork reads back.
            bundle.putBundle("WEBVIEW_" + i, tabs.get(i).saveState());
        }
        BrowserApplication application = BrowserApplication.getInstance();
        // The bundle is built on the caller's thread, and only the file write runs on the shared
        // executor.
        BrowserApplication.getExecutor().execute(new SavedTabsWriter(application, bundle));
    }

    public void shutdown() {
        for (BrowserTab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        // The listener is not told of the new count here.
        currentIndex = -1;
    }

    private void notifyCount() {
        if (listener != null) {
            listener.onTabCountChanged(tabs.size());
        }
    }
}
