/*
 * Routes a choice from one history row's popup menu to the fragment's static handler, along with
 * the row position captured at construction.
 */
package menus;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.ui.Sites.HistoryFragment;

/**
 * Menu of one history row.
 */
public final class HistoryMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private final HistoryFragment fragment;
    private final int position;
    private final int kind;

    public HistoryMenuClickListener(HistoryFragment fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        HistoryFragment.handleContextItem(fragment, position, item);
        // Returning true marks the item click as consumed for PopupMenu.
        return true;
    }
}
