/*
 * Routes a choice from one bookmark row's popup menu to the fragment's static handler, along with
 * the row position captured at construction.
 */
package listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.ui.Sites.BookmarkFragment;

/**
 * Menu of one bookmark row.
 */
public final class BookmarkMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private final BookmarkFragment fragment;
    private final int position;
    private final int kind;

    public BookmarkMenuClickListener(BookmarkFragment fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        BookmarkFragment.onItemMenuClick(fragment, position, item);
        // Returning true tells PopupMenu the click was consumed, so every item counts as handled
        // here.
        return true;
    }
}
