package app.broadcast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the manager's queued broadcasts on the main looper when message 1 arrives.
 */
final class BroadcastHandler extends Handler {
    private final LocalBroadcastManager manager;

    BroadcastHandler(LocalBroadcastManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what == 1 delivers. Other messages go to Handler's default, which does nothing.
        if (message.what == 1) {
            this.manager.deliverPending();
        } else {
            super.handleMessage(message);
        }
    }
}
