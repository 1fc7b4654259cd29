/*
 * Binds the search overlay's recent history to a RecyclerView, one row per HistoryBean, and sends
 * a tapped row's bean to the HistoryClickCallback given at construction.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.HistoryBean;
import com.superfast.video.downloader.R;

import java.util.List;

/**
 * The search overlay's recent history: a title and address a row; a tap opens the page.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private List<HistoryBean> history;
    private final HistoryClickCallback callback;

    public HistoryAdapter(List<HistoryBean> history, HistoryClickCallback callback) {
        this.history = history;
        this.callback = callback;
    }

    /**
     * Only swaps the list; rows already on screen change after the caller notifies the adapter.
     */
    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryBean item = history.get(position);
        // An empty or null title falls back to the address, so the row never shows a blank title.
        holder.title.setText(item.getTitle() == null || item.getTitle().isEmpty() ? item.getUrl() : item.getTitle());
        holder.url.setText(item.getUrl());
        // The listener holds the bean bound at this position; a rebind of the holder replaces it.
        holder.itemView.setOnClickListener(view -> callback.onHistoryClick(item));
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            url = itemView.findViewById(R.id.url);
        }
    }
}
