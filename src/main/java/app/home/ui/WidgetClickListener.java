package app.home.ui;

import android.view.View;

/**
 * Kind chooses the action: 0 protected search, 1 tabs, 2 delete history, any other value clears
 * cache.
 */
public final class WidgetClickListener implements View.OnClickListener {

    public final HomeFragment owner;
    public final int kind;

    public WidgetClickListener(HomeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

        @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> HomeFragment.onProtectedSearchClick(owner);

            case 1 -> HomeFragment.onTabsClick(owner);

            case 2 -> HomeFragment.onDeleteHistoryClick(owner);

            default -> HomeFragment.onClearCacheClick(owner);
        }
    }
}
