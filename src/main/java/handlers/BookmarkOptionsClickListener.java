/*
 * Forwards a click on a bookmark row's options button to the adapter's static handler, which opens
 * the row's menu anchored on the clicked view.
 */
package handlers;

import android.view.View;

import com.lorbevel.browser.ui.Sites.BookmarkAdapter;

/**
 * Options button of a bookmark row: opens the row's menu.
 */
public final class BookmarkOptionsClickListener implements View.OnClickListener {
    private final BookmarkAdapter adapter;
    private final int position;
    private final int kind;

    public BookmarkOptionsClickListener(BookmarkAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The position passed is the one captured when the listener was built, not looked up at
        // click time.
        BookmarkAdapter.onOptionsClick(adapter, position, view);
    }
}
