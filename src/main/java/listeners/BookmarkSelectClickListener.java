package listeners;

import android.view.View;

import com.lorbevel.browser.ui.Sites.BookmarkAdapter;

/**
 * Select bar of the bookmarks: 0 toggles select all, 1 asks to delete the selected bookmarks.
 */
public final class BookmarkSelectClickListener implements View.OnClickListener {
    private final BookmarkAdapter adapter;
    private final int kind;

    public BookmarkSelectClickListener(BookmarkAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 asks to delete, so a new kind has to be checked before the else.
        if (kind == 0) {
            BookmarkAdapter.toggleSelectAll(adapter);
        } else {
            BookmarkAdapter.confirmDelete(adapter);
        }
    }
}
