package app.download.ui;

import android.view.View;

/**
 * Every kind toggles the row at position, so kind does not change behaviour here.
 */
public final class DownloadRetryClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final com.lorbevel.browser.ui.Download.DownloadedAdapter owner;
    public final int position;
    public DownloadRetryClickListener(com.lorbevel.browser.ui.Download.DownloadedAdapter owner, int n, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.position = n;
    }
    @Override
    public final void onClick(View view) {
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
