/*
 * Sends the search text to the list filter of the current page. Mode 0 casts the fragment to
 * BookmarkFragment and any other mode casts it to HistoryFragment, so the mode must match the
 * fragment's type or the cast throws ClassCastException. A submit is handled the same way as a
 * text change.
 */
package com.lorbevel.browser.ui.Sites;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

/**
 * Search field of the sites screen: filters the bookmarks (mode 0) or the history (mode 1) as the
 * text changes.
 */
final class SearchFilterListener implements SearchView.OnQueryTextListener {
    private final Fragment fragment;
    private final int mode;

    SearchFilterListener(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (mode == 0) {
            BookmarkAdapter adapter = ((BookmarkFragment) fragment).adapter;
            // A null adapter is skipped, so text typed before the adapter exists is not applied.
            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }
        } else {
            SitesAdapter adapter = ((HistoryFragment) fragment).adapter;
            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }
        }
        // Returning true marks the event as handled here.
        return true;
    }
}
