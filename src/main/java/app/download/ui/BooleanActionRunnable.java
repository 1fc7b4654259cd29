package app.download.ui;

import com.lorbevel.browser.ui.Download.DownloadedFragment;


/**
 * Hands the downloaded fragment its empty state (kind 0).
 */
public final class BooleanActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public BooleanActionRunnable(final int n, final Object owner, final boolean b) {
        super();
        this.kind = n;
        this.owner = owner;
        this.flag = b;
    }
    @Override
    public final void run() {
        switch (kind) {
            default:
                DownloadedFragment.setEmptyState((DownloadedFragment)owner, flag);
                break;
        }

    }
}
