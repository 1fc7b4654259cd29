/*
 * Passes each search text change, and each submit, to the downloading list adapter's filter, and
 * does nothing while the fragment has no adapter yet.
 */
package com.lorbevel.browser.ui.Download;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the downloading list by name as the search text changes.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private final DownloadingFragment fragment;

    SearchQueryListener(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting filters exactly as typing does.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (DownloadingFragment.getAdapter(fragment) != null) {
            DownloadingFragment.getAdapter(fragment).filter(newText);
        }
        // Returning true marks the query as handled, so SearchView takes no default action of its
        // own.
        return true;
    }
}
