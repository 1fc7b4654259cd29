/*
 * Routes a click on the bookmark or history screens to one static handler, chosen by the kind code
 * given at construction. The owner and extra objects are cast to the types that handler takes, so
 * a mismatched pair fails with a ClassCastException only when the click happens.
 */
package actions;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Sites.BookmarkAdapter;
import com.lorbevel.browser.ui.Sites.BookmarkFragment;
import com.lorbevel.browser.ui.Sites.BookmarkViewHolder;
import com.lorbevel.browser.ui.Sites.HistoryFragment;

/**
 * Click listener of the bookmark and history screens: 9 deletes all bookmarks, 10 opens or
 * selects a bookmark row, 11 deletes the selected bookmarks, 12 deletes all history.
 */
public final class SitesClickListener implements View.OnClickListener {
    private final int kind;
    private final Object owner;
    private final Object extra;

    public SitesClickListener(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 9:
                BookmarkFragment.deleteAllBookmarks((BookmarkFragment) owner, (Dialog) extra);
                return;
            case 10:
                BookmarkAdapter.onItemClick((BookmarkAdapter) owner, (BookmarkViewHolder) extra);
                return;
            case 11:
                BookmarkAdapter.onDeleteConfirmed((BookmarkAdapter) owner, (Dialog) extra);
                return;
            // Every kind other than 9, 10 and 11 lands here, not only 12.
            default:
                HistoryFragment.confirmDeleteAll((HistoryFragment) owner, (Dialog) extra);
        }
    }
}
