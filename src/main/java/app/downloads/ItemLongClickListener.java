package app.downloads;

import android.view.View;

/**
 * A long press on a row starts selection mode with that row checked.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DownloadListAdapter adapter;
    public final int position;

    public ItemLongClickListener(DownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        DownloadListAdapter.startSelection(adapter, position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
