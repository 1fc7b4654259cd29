package app.download.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.k2_2;

import callbacks.ObjectConsumer;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.ui.Download.DownloadedAdapter;

import downloadlist.DownloadListAdapter;
import guard.GuardedAction;
import media.MediaInfo;
import requests.DownloadRequest;
import scheduler.DownloadScheduler;

/**
 * One object serves as menu listener, guarded action and consumer; execute and invoke ignore kind.
 */
public final class DownloadMenuItemListener implements k2_2, GuardedAction, ObjectConsumer {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final int position;

    public DownloadMenuItemListener(Object owner, int n, int kind, Object arg) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.position = n;
    }

    @Override
    public final Object execute() {
        // Owner must be a DownloadScheduler and arg a DownloadRequest whenever execute runs,
        // regardless of kind.
        DownloadScheduler.handleRequest((DownloadScheduler)this.owner, (DownloadRequest)this.arg, this.position);
        return null;
    }

    @Override
    public final void invoke(Object p) {
        ((MediaInfo)p).getClass();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 0:
                return DownloadedAdapter.handleMenuItem((DownloadedAdapter)owner, (DownloadBean)arg, position, menuItem);
            // The list-adapter handler's result is discarded and the click is always reported as
            // handled.
            default:
                DownloadListAdapter.handleMenuItem((DownloadListAdapter)owner, (DownloadBean)arg, position, menuItem);
                return true;
        }
    }
}
