package app.downloads;

import android.view.View;

/**
 * In selection mode a tap on a row (kind 0), on its menu button (kind 1) or on its checkbox
 * (kind 2) checks or unchecks that row.
 */
public final class SelectionToggleClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final int position;
    public final int kind;

    public SelectionToggleClickListener(DownloadListAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        adapter.toggleSelection(position);
    }
}
