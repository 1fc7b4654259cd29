package app.download.ui;

import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadedAdapter;

/**
 * A long press turns on selection mode and toggles this row, then redraws the list.
 */
public final class DownloadLongClickListener implements View.OnLongClickListener {

    public final DownloadedAdapter owner;
    public final int position;
    public DownloadLongClickListener(DownloadedAdapter owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }
    @Override
    public final boolean onLongClick(View view) {
        final DownloadedAdapter adapter = owner;
        adapter.showSelectionMode();
        adapter.toggleItemSelection(position);
        adapter.notifyDataSetChanged();
        // Returning false reports the long press as unconsumed, so a regular click can still fire
        // on the same view.
        return false;
    }
}
