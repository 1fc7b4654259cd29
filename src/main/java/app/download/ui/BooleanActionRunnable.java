package app.download.ui;

import com.lorbevel.browser.ui.Download.DownloadedFragment;

import notifier.DownloadNotifier;
import playback.PlaybackController;

/**
 * Kind picks the owner type that receives the flag: 0 for the downloaded fragment, 1 for the
 * notifier, and the rest for playback.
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
                PlaybackController.updateState((PlaybackController)owner, flag);
                break;
            case 1:
                DownloadNotifier.updateState((DownloadNotifier)owner, flag);
                break;
            case 0:
                DownloadedFragment.setEmptyState((DownloadedFragment)owner, flag);
                break;
        }

    }
}
