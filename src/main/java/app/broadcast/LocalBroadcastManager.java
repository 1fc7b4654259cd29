package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

/**
 * Delivers intents only within this process. All mutable state is guarded by recordsByReceiver;
 * lock only guards creation of the singleton.
 */
public final class LocalBroadcastManager {
    private static final Object lock = new Object();
    private final ArrayList pendingBroadcasts = new ArrayList();
    private final HashMap recordsByAction = new HashMap();
    private static LocalBroadcastManager instance = null;
    private final HashMap recordsByReceiver = new HashMap();
    private final Context context;
    private final Handler handler;

    public static LocalBroadcastManager getInstance(Context context) {
        LocalBroadcastManager localBroadcastManager;
        synchronized (lock) {
            if (instance == null) {
                // The application context is kept so the process-wide instance never holds on to
                // an activity.
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            localBroadcastManager = instance;
        }
        return localBroadcastManager;
    }

    private LocalBroadcastManager(Context context) {
        this.context = context;
        // Messages sent by sendBroadcast are handled on the main looper of the application
        // context.
        this.handler = new BroadcastHandler(this, context.getMainLooper());
    }

    /**
     * The snapshot is taken under the lock, but onReceive runs outside it, so a receiver may
     * register, unregister or send without deadlock. Broadcasts a receiver queues are picked up by
     * the next pass; the method returns only once the queue is empty.
     */
    final void deliverPending() {
        PendingBroadcast[] pendingBroadcastArr;
        while (true) {
            synchronized (this.recordsByReceiver) {
                int size = this.pendingBroadcasts.size();
                if (size <= 0) {
                    return;
                }
                pendingBroadcastArr = new PendingBroadcast[size];
                this.pendingBroadcasts.toArray(pendingBroadcastArr);
                this.pendingBroadcasts.clear();
            }
            for (int i = 0; i < pendingBroadcastArr.length; i++) {
                PendingBroadcast pendingBroadcast = pendingBroadcastArr[i];
                int size2 = pendingBroadcast.receivers.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    ReceiverRecord receiverRecord = (ReceiverRecord) pendingBroadcast.receivers.get(i2);
                    // A receiver unregistered after this broadcast was queued is skipped.
                    if (!receiverRecord.dead) {
                        receiverRecord.receiver.onReceive(this.context, pendingBroadcast.intent);
                    }
                }
            }
        }
    }

    public final void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        synchronized (this.recordsByReceiver) {
            ReceiverRecord receiverRecord = new ReceiverRecord(broadcastReceiver, intentFilter);
            ArrayList array = (ArrayList) this.recordsByReceiver.get(broadcastReceiver);
            if (array == null) {
                array = new ArrayList(1);
                this.recordsByReceiver.put(broadcastReceiver, array);
            }
            array.add(receiverRecord);
            // The record is indexed under each action of its filter; a filter with no actions is
            // stored but never matched.
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList array2 = (ArrayList) this.recordsByAction.get(action);
                if (array2 == null) {
                    array2 = new ArrayList(1);
                    this.recordsByAction.put(action, array2);
                }
                array2.add(receiverRecord);
            }
        }
    }

    public final void sendBroadcast(Intent intent) {
        synchronized (this.recordsByReceiver) {
            String action = intent.getAction();
            String strResolveTypeIfNeeded = intent.resolveTypeIfNeeded(this.context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // Flag 8 requests debug logging of the intent resolution
            boolean z = (intent.getFlags() & 8) != 0;
            if (z) {
                intent.toString();
            }
            // Lookup is by action only; filter.match then checks type, scheme, data and
            // categories, and a negative result means no match.
            ArrayList array = (ArrayList) this.recordsByAction.get(intent.getAction());
            if (array != null) {
                if (z) {
                    array.toString();
                }
                ArrayList arrayList = null;
                for (int i = 0; i < array.size(); i++) {
                    ReceiverRecord receiverRecord = (ReceiverRecord) array.get(i);
                    if (z) {
                        Objects.toString(receiverRecord.filter);
                    }
                    // A filter listing the same action twice appears twice in this list; the flag
                    // keeps it to one delivery per broadcast.
                    if (!receiverRecord.registered) {
                        int iMatch = receiverRecord.filter.match(action, strResolveTypeIfNeeded, scheme, data, categories, "LocalBroadcastManager");
                        if (iMatch >= 0) {
                            if (z) {
                                Integer.toHexString(iMatch);
                            }
                            if (arrayList == null) {
                                arrayList = new ArrayList();
                            }
                            arrayList.add(receiverRecord);
                            receiverRecord.registered = true;
                        }
                    }
                }
                if (arrayList != null) {
                    // Flags are cleared before queuing so the next broadcast can match these
                    // records again.
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        ((ReceiverRecord) arrayList.get(i2)).registered = false;
                    }
                    this.pendingBroadcasts.add(new PendingBroadcast(intent, arrayList));
                    // At most one message 1 is kept waiting; later broadcasts join the same
                    // pending list.
                    if (!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    public final void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        synchronized (this.recordsByReceiver) {
            ArrayList arrayListRemove = (ArrayList) this.recordsByReceiver.remove(broadcastReceiver);
            if (arrayListRemove == null) {
                return;
            }
            for (int size = arrayListRemove.size() - 1; size >= 0; size--) {
                ReceiverRecord receiverRecord = (ReceiverRecord) arrayListRemove.get(size);
                // Marked dead before removal so broadcasts already queued for this receiver are
                // not delivered.
                receiverRecord.dead = true;
                for (int i = 0; i < receiverRecord.filter.countActions(); i++) {
                    String action = receiverRecord.filter.getAction(i);
                    ArrayList array = (ArrayList) this.recordsByAction.get(action);
                    if (array != null) {
                        // Walks backwards so removing by index does not shift entries not yet
                        // visited; records are compared by receiver identity.
                        for (int size2 = array.size() - 1; size2 >= 0; size2--) {
                            ReceiverRecord receiverRecord2 = (ReceiverRecord) array.get(size2);
                            if (receiverRecord2.receiver == broadcastReceiver) {
                                receiverRecord2.dead = true;
                                array.remove(size2);
                            }
                        }
                        // Empty lists are dropped so recordsByAction holds only actions with a
                        // live record.
                        if (array.size() <= 0) {
                            this.recordsByAction.remove(action);
                        }
                    }
                }
            }
        }
    }
}
