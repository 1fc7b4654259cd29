package app.broadcast;

import android.content.Intent;

import java.util.ArrayList;

/**
 * One sent intent with the receiver records it matched, waiting for delivery.
 */
final class PendingBroadcast {
    final Intent intent;
    /**
     * This is fixed at construction: the receivers matched when the intent was queued.
     */
    final ArrayList receivers;

    PendingBroadcast(Intent intent, ArrayList receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
