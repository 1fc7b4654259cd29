/*
 * When run, passes the stored flag to DownloadedFragment's static empty-state setter for the
 * fragment held in owner.
 */
package app.download.ui;

import com.lorbevel.browser.ui.Download.DownloadedFragment;


/**
 * Hands the downloaded fragment its empty state (kind 0).
 */
public final class BooleanActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public BooleanActionRunnable(final int kind, final Object owner, final boolean flag) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
    }
    @Override
    public final void run() {
        // Only a default branch exists, so every kind value takes it; an owner that is not a
        // DownloadedFragment fails the cast.
        switch (kind) {
            default:
                DownloadedFragment.setEmptyState((DownloadedFragment)owner, flag);
                break;
        }

    }
}
