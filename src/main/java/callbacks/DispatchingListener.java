package callbacks;

import browser.tabs.TabManager;

/** A tab list's listener; kind 4 passes the tab count on to the TabManager that set it. */
public final class DispatchingListener {
    private final int kind;
    /**
     * For kind 4 the target must be a TabManager, or the cast throws.
     */
    private final Object target;
    private final boolean flag;

    public DispatchingListener(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public void onTabCountChanged(int count) {
        // Only kind 4 acts. Every other kind ignores the count.
        if (kind == 4) {
            TabManager.refreshTabUi((TabManager) target, flag, count);
        }
    }
}
