package app.downloads;

import android.view.View;

/**
 * A tap on a row opens its file (through a copy in the TempPlay folder).
 */
public final class ItemClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final int position;
    public final View row;

    public ItemClickListener(DownloadListAdapter adapter, int position, View row) {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        // Both the position and the row view captured at bind time are passed on. The clicked view
        // is not.
        DownloadListAdapter.openItem(adapter, position, row);
    }
}
