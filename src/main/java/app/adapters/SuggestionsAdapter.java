/*
 * Binds a grid of suggestion tiles, each with a title and a drawable resource icon, and passes a
 * tapped tile's URL to a SuggestionClickCallback. The tiles are kept in a list that the caller
 * supplies, and setSuggestions and clearSuggestions change it in place and redraw the grid.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.SuggestionBean;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search overlay's trending grid: an icon and a title a tile; a tap searches the tile's query.
 */
public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.ViewHolder> {

    /** Suggestions kept for the next overlay; an empty list leaves the grid empty. */
    public static final ArrayList<SuggestionBean> savedSuggestions = new ArrayList<>();

    private final Context context;
    /**
     * The caller's list, held by reference; setSuggestions and clearSuggestions change it in
     * place.
     */
    public final ArrayList<SuggestionBean> suggestions;
    private final SuggestionClickCallback callback;

    public SuggestionsAdapter(Context context, ArrayList<SuggestionBean> suggestions, SuggestionClickCallback callback) {
        this.context = context;
        this.suggestions = suggestions;
        this.callback = callback;
    }

    public void setSuggestions(List<SuggestionBean> list) {
        // The given list must not be this same list, since clearing first would empty it before
        // the copy.
        suggestions.clear();
        suggestions.addAll(list);
        notifyDataSetChanged();
    }

    public void clearSuggestions() {
        suggestions.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SuggestionBean item = suggestions.get(position);
        holder.title.setText(item.getTitle());
        // getImageId is taken as a drawable resource id.
        holder.icon.setImageResource(item.getImageId());
        // The tile's URL goes to the callback, which takes either a query or an address.
        holder.itemView.setOnClickListener(view -> callback.onSuggestionClick(item.getUrl()));
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
