/*
 * Filters the saved history by the typed text and shows at most five matches as rows with a title
 * and an address. The filter searches off the UI thread and publishes on it, replacing the whole
 * row list. reset empties both the rows and the shared ads list at once. Row colours come from the
 * theme flag fixed at construction.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lorbevel.browser.beans.HistoryBean;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import data.HistoryManager;

/**
 * The query field's autocomplete list: the pages of the history whose address or title holds the
 * typed text (none in incognito, none for an empty query). Each row shows a title and an address.
 * The ads list is shared with SuggestionController, which reads its rows by position.
 */
public class SearchAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * The search stops as soon as this many matches are found, so later history entries are never
     * checked.
     */
    private static final int MAX_ROWS = 5;

    private final Context context;
    private final boolean darkTheme;
    private final boolean incognito;
    /**
     * Owned by the caller and shared with SuggestionController; reset clears it in place, so the
     * other holder sees the change too.
     */
    private final ArrayList ads;
    private List<HistoryBean> rows = new ArrayList<>();

    public SearchAutoCompleteAdapter(Context context, boolean darkTheme, boolean incognito, ArrayList ads) {
        this.context = context;
        this.darkTheme = darkTheme;
        this.incognito = incognito;
        this.ads = ads;
    }

    /** Empties the list. */
    public void reset() {
        // A fresh list rather than clear(), because rows may be the list a filter run published.
        rows = new ArrayList<>();
        ads.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the address string, not the bean, so convertResultToString takes its
        // String.valueOf branch for these items.
        return rows.get(position).getUrl();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field it shows is set again below.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_search_autocomplete, parent, false);
        HistoryBean item = rows.get(position);
        TextView title = view.findViewById(R.id.title);
        TextView url = view.findViewById(R.id.url);
        title.setText(item.getTitle() == null || item.getTitle().isEmpty() ? item.getUrl() : item.getTitle());
        url.setText(item.getUrl());
        title.setTextColor(darkTheme ? Color.WHITE : Color.BLACK);
        url.setTextColor(darkTheme ? Color.LTGRAY : Color.DKGRAY);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<HistoryBean> found = new ArrayList<>();
                // A null constraint becomes empty; otherwise it is trimmed and lower-cased, so "
                // News " searches "news" and "   " searches nothing.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                // In incognito, or for an empty query, the history is not read and the published
                // list is empty.
                if (!query.isEmpty() && !incognito) {
                    for (HistoryBean item : HistoryManager.getInstance(context).getHistory()) {
                        // Checked before each entry, so with five matches found the loop ends
                        // without testing the sixth.
                        if (found.size() == MAX_ROWS) {
                            break;
                        }
                        // The address is lower-cased with no null check; a null title just skips
                        // the title test.
                        if (item.getUrl().toLowerCase(Locale.ROOT).contains(query)
                                || item.getTitle() != null && item.getTitle().toLowerCase(Locale.ROOT).contains(query)) {
                            found.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the whole row list is replaced by the filter's new list.
                rows = (List<HistoryBean>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return resultValue instanceof HistoryBean ? ((HistoryBean) resultValue).getUrl() : String.valueOf(resultValue);
            }
        };
    }
}
