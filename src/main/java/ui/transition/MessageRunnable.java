package ui.transition;

import android.util.SparseBooleanArray;

import app.downloads.DownloadListAdapter;

/**
 * Runs a deferred action posted with a code and two arguments; 16 unhides the selected rows of
 * the private folder.
 */
public final class MessageRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public MessageRunnable(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Any other type does nothing.
        switch (type) {
            case 16:
                // target must be a DownloadListAdapter and arg a SparseBooleanArray, else the
                // casts throw.
                DownloadListAdapter.unhideSelected((DownloadListAdapter) target, (SparseBooleanArray) arg);
                break;
        }
    }
}
