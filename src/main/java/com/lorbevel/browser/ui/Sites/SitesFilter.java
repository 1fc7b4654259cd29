/*
 * Searches for two list adapters: mode 0 treats the adapter as a BookmarkAdapter of BookMarkBean
 * rows, and any other mode as a SitesAdapter of HistoryBean rows. Filter runs performFiltering off
 * the UI thread and publishResults on it, so each branch copies the adapter's data under the
 * adapter's lock before working on it. On its first run a branch snapshots the adapter's current
 * list as the full source, and every later query filters that snapshot, so an empty query brings
 * back every row. A row matches when the lowercased query occurs in its lowercased title or URL,
 * and results keep source order without duplicates.
 */
package com.lorbevel.browser.ui.Sites;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.HistoryBean;

import java.util.ArrayList;
import java.util.List;

public final class SitesFilter extends Filter {

    /**
     * 0 selects the bookmark branch; every other value selects the history branch.
     */
    public final int mode;

    /**
     * Cast to BookmarkAdapter or SitesAdapter according to mode, so a mismatched pair throws
     * ClassCastException.
     */
    final RecyclerView.Adapter adapter;

    public SitesFilter(int mode, RecyclerView.Adapter adapter ) {

        this.mode = mode;

        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence charSequence) {

        return switch (mode) {

            case 0 ->  filterBookmarks(charSequence);

            default -> filterHistory(charSequence);
        };
    }

    @Override
    protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {

        // The adapter's list reference is replaced with the result list, so later clicks and
        // deletes use positions in the filtered rows.
        switch (mode) {

            case 0:

                ((BookmarkAdapter)adapter).bookmarks = (List) filterResults.values;

                ((BookmarkAdapter)adapter).notifyDataSetChanged();

                break;

            default:

                ((SitesAdapter)adapter).items = (List) filterResults.values;

                ((SitesAdapter)adapter).notifyDataSetChanged();

                break;
        }
    }

    private FilterResults filterBookmarks(CharSequence charSequence) {

        FilterResults filterResults = new FilterResults();

        // The snapshot is taken only while filteredList is null, from whatever list bookmarks
        // holds at that moment.
        if (BookmarkAdapter.getFilteredList((BookmarkAdapter) adapter) == null) {

            final Object lock = BookmarkAdapter.getLock((BookmarkAdapter) adapter);

            synchronized(lock) {

                BookmarkAdapter.setFilteredList((BookmarkAdapter) adapter, new ArrayList(((BookmarkAdapter) adapter).bookmarks));
            }
        }

        if (charSequence != null && charSequence.length() != 0) {

            final String filterString = charSequence.toString().toLowerCase();

            final ArrayList allValues;

            final Object lock = BookmarkAdapter.getLock((BookmarkAdapter) adapter);

            // Copying under the lock gives this worker thread its own list to scan.
            synchronized(lock) {

                allValues = new ArrayList(BookmarkAdapter.getFilteredList((BookmarkAdapter) adapter));
            }

            final int count = allValues.size();

            final ArrayList newValues = new ArrayList();

            // Example: the query "News" becomes "news"; the title "Daily News" lowercases to
            // "daily news", which contains it, so the row is added, and the URL check below then
            // finds the row already present and adds nothing.
            for (int i = 0; i < count; ++i) {

                final String title = ((BookMarkBean) allValues.get(i)).getTitle();

                final String url = ((BookMarkBean) allValues.get(i)).getUrl();

                final String titleFilter = title.toLowerCase();

                if (!titleFilter.contains(filterString)) {

                    String[] split = titleFilter.split(" ");

                    for (String item : split) {

                        if (item.contains(filterString)) {

                            // contains compares against rows already added, so a row matched by
                            // both title and URL appears only once.
                            if (!newValues.contains(allValues.get(i))) {

                                newValues.add((BookMarkBean) allValues.get(i));
                            }

                            break;
                        }
                    }
                } else if (!newValues.contains(allValues.get(i))) {

                    newValues.add((BookMarkBean) allValues.get(i));
                }

                final String urlFilter = url.toLowerCase();

                if (!urlFilter.contains(filterString)) {

                    String[] tokens = urlFilter.split(" ");

                    for (String token : tokens) {

                        if (token.contains(filterString)) {

                            if (!newValues.contains(allValues.get(i))) {

                                newValues.add((BookMarkBean) allValues.get(i));
                            }

                            break;
                        }
                    }
                } else if (!newValues.contains(allValues.get(i))) {

                    newValues.add((BookMarkBean) allValues.get(i));
                }
            }

            newValues.size();

            filterResults.values = newValues;

            filterResults.count = newValues.size();

        } else {

            // A null or empty query returns a full copy of the snapshot, which restores the
            // unfiltered list.
            final ArrayList list;

            final Object lock = BookmarkAdapter.getLock((BookmarkAdapter) adapter);

            synchronized(lock) {

                list = new ArrayList(BookmarkAdapter.getFilteredList((BookmarkAdapter) adapter));
            }

            filterResults.values = list;

            filterResults.count = list.size();
        }

        return filterResults;
    }

    /**
     * Follows the same steps as filterBookmarks for SitesAdapter, using its rows field as the
     * snapshot and lockOf for the lock.
     */
    private FilterResults filterHistory(CharSequence charSequence) {

        FilterResults filterResults = new FilterResults();

        // rows stays null until the first filter run, which copies items into it.
        if(((SitesAdapter)adapter).rows == null) {

            final Object lock = SitesAdapter.lockOf((SitesAdapter) adapter);

            synchronized(lock) {

                ((SitesAdapter)adapter).rows = new ArrayList(((SitesAdapter)adapter).items);
            }
        }

        if (charSequence != null && charSequence.length() != 0) {

            final String filterString = charSequence.toString().toLowerCase();

            final ArrayList allValues;

            final Object lock = SitesAdapter.lockOf((SitesAdapter) adapter);

            synchronized(lock) {

                allValues = new ArrayList(((SitesAdapter)adapter).rows);
            }

            final int count = allValues.size();

            final ArrayList newValues = new ArrayList();

            for (int i = 0; i < count; ++i) {

                final String title = ((HistoryBean) allValues.get(i)).getTitle();

                final String url = ((HistoryBean)allValues.get(i)).getUrl();

                final String titleFilter = title.toLowerCase();

                if (!titleFilter.contains(filterString)) {

                    String[] split = titleFilter.split(" ");

                    for (String item : split) {

                        if (item.contains(filterString)) {

                            if (!newValues.contains(allValues.get(i))) {

                                newValues.add((HistoryBean)allValues.get(i));
                            }

                            break;
                        }
                    }
                } else {

                    if (!newValues.contains(allValues.get(i))) {

                        newValues.add((HistoryBean)allValues.get(i));
                    }
                }

                final String urlFilter = url.toLowerCase();

                if (!urlFilter.contains(filterString)) {

                    String[] tokens = urlFilter.split(" ");

                    for (String token : tokens) {

                        if (token.contains(filterString)) {

                            if (!newValues.contains(allValues.get(i))) {

                                newValues.add((HistoryBean)allValues.get(i));
                            }

                            break;
                        }
                    }
                } else if (!newValues.contains(allValues.get(i))) {

                    newValues.add((HistoryBean)allValues.get(i));
                }
            }

            newValues.size();

            filterResults.values = newValues;

            filterResults.count = newValues.size();

        } else {

            // An empty or null query restores a copy of the whole rows snapshot.
            final Object lock = SitesAdapter.lockOf((SitesAdapter) adapter);

            final ArrayList list;

            synchronized(lock) {

                list = new ArrayList(((SitesAdapter)adapter).rows);
            }

            filterResults.values = list;

            filterResults.count = list.size();
        }

        return filterResults;
    }
}
