package app.download.ui;

import android.view.View;

/**
 * Toggles selection of the row at the position fixed at construction, in the given
 * DownloadedAdapter.
 */
public final class DownloadSelectionClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final com.lorbevel.browser.ui.Download.DownloadedAdapter owner;
    public final int position;
    public DownloadSelectionClickListener(com.lorbevel.browser.ui.Download.DownloadedAdapter owner, int position, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
        // Kinds 0, 1 and every other value make the identical toggle call, so kind has no effect
        // on the outcome.
        switch (kind) {
            default:
                owner.toggleItemSelection(position);
                break;
            case 1:
                owner.toggleItemSelection(position);
                break;
            case 0:
                owner.toggleItemSelection(position);
                break;
        }
    }
}
