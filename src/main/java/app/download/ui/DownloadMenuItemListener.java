/*
 * Passes the tapped popup item, plus the bean and position captured at construction, to
 * DownloadListAdapter's static handler.
 */
package app.download.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.beans.DownloadBean;

import app.downloads.DownloadListAdapter;

/**
 * The private folder rows' menu listener (DownloadedAdapter handles its own menu).
 */
public final class DownloadMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final int position;

    /**
     * owner must be a DownloadListAdapter and arg a DownloadBean; both casts run only when an item
     * is tapped.
     */
    public DownloadMenuItemListener(Object owner, int position, int kind, Object arg) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Every kind takes default and returns true, marking each click as handled.
        switch (kind) {
            default:
                DownloadListAdapter.handleMenuItemClick((DownloadListAdapter)owner, (DownloadBean)arg, position, menuItem);
                return true;
        }
    }
}
