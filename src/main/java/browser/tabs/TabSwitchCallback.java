/*
 * Completion callback for the tab restore started by TabManager.openIntent. It tells the activity
 * the tabs are ready and refreshes the tab count. It then shows the model's last tab through
 * switchToTab, which does nothing if that index is out of range.
 */
package browser.tabs;

import com.lorbevel.browser.ui.BrowserMainActivity;

import completion.CompletionCallback;

final class TabSwitchCallback extends CompletionCallback {
    final TabManager manager;

    TabSwitchCallback(TabManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onComplete() {
        ((BrowserMainActivity) TabManager.getActivity(manager)).onTabsReady();
        browserview.BrowserView activity = TabManager.getActivity(manager);
        int count = TabManager.getTabModel(manager).getTabCount();
        boolean incog = TabManager.isIncognito(manager);
        ((BrowserMainActivity) activity).setTabCountText(count, incog);
        manager.switchToTab(TabManager.getTabModel(manager).getLastIndex());
    }
}
