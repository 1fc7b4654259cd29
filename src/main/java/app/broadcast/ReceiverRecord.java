/*
 * Pairs one receiver with one filter, as LocalBroadcastManager stores them, plus two flags that
 * the manager sets.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

final class ReceiverRecord {

    final IntentFilter filter;
    final BroadcastReceiver receiver;
    /**
     * Set on unregistering; deliverPending skips dead records.
     */
    boolean dead;
    // Set while a broadcast is being matched so the record is added only once
    boolean registered;

    ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
        this.filter = filter;
        this.receiver = receiver;
    }

    @Override
    public final String toString() {
        // Produces, for example, Receiver{r filter=f DEAD}, with DEAD present only for dead
        // records.
        StringBuilder builder = new StringBuilder(128);
        builder.append("Receiver{");
        builder.append(this.receiver);
        builder.append(" filter=");
        builder.append(this.filter);
        if (this.dead) {
            builder.append(" DEAD");
        }
        builder.append("}");
        return builder.toString();
    }
}
