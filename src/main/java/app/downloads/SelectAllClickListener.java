package app.downloads;

import android.view.View;

/**
 * Kind 0 (the select-all box) checks every row, or clears them all when all are checked; kind 1
 * (the bar's back area) leaves selection mode.
 */
public final class SelectAllClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final int kind;

    public SelectAllClickListener(DownloadListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The argument is true only when every row is already checked.
                adapter.selectAll(adapter.checkedItems.size() == adapter.getCount());
                break;
            default:
                adapter.exitSelectionMode();
                // Rebinds every row so that their checkboxes follow the ended selection mode.
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
