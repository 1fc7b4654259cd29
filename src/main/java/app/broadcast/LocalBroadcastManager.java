/*
 * Delivers intents to receivers inside the same process. registerReceiver indexes each receiver
 * and filter pair both by receiver and by every action of the filter. sendBroadcast matches an
 * intent against the records for its action, queues the matches and posts message 1 to a handler
 * on the main looper. deliverPending drains that queue and calls onReceive outside the lock. The
 * recordsByReceiver monitor guards all three collections, and unregisterReceiver marks records
 * dead so queued deliveries to them are skipped.
 */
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

public final class LocalBroadcastManager {
    private static final Object lock = new Object();
    private final ArrayList pendingBroadcasts = new ArrayList();
    /**
     * Maps an action string to the records whose filter lists it. Intents are looked up only here,
     * so a filter with no actions never matches.
     */
    private final HashMap recordsByAction = new HashMap();
    private static LocalBroadcastManager instance = null;
    /**
     * Maps a receiver to its records, one per registerReceiver call. Its monitor is the lock for
     * every mutable collection in this class.
     */
    private final HashMap recordsByReceiver = new HashMap();
    private final Context context;
    private final Handler handler;

    public static LocalBroadcastManager getInstance(Context context) {
        LocalBroadcastManager localBroadcastManager;
        synchronized (lock) {
            if (instance == null) {
                // Keeping the application context means the singleton never holds an activity;
                // contexts passed on later calls are ignored.
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            localBroadcastManager = instance;
        }
        return localBroadcastManager;
    }

    private LocalBroadcastManager(Context context) {
        this.context = context;
        this.handler = new BroadcastHandler(this, context.getMainLooper());
    }

    /**
     * Each pass copies and clears the queue under the lock, then calls receivers with the lock
     * released, so onReceive may register, unregister or send without blocking. Broadcasts sent
     * meanwhile are taken by the next pass, and the loop ends only when the queue is empty.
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
                int receiverCount = pendingBroadcast.receivers.size();
                for (int j = 0; j < receiverCount; j++) {
                    ReceiverRecord receiverRecord = (ReceiverRecord) pendingBroadcast.receivers.get(j);
                    // Skips records unregistered after the intent was queued.
                    if (!receiverRecord.dead) {
                        receiverRecord.receiver.onReceive(this.context, pendingBroadcast.intent);
                    }
                }
            }
        }
    }

    /**
     * Registering the same receiver twice adds a second record, so a matching intent reaches it
     * twice.
     */
    public final void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        synchronized (this.recordsByReceiver) {
            ReceiverRecord receiverRecord = new ReceiverRecord(broadcastReceiver, intentFilter);
            ArrayList receiverRecords = (ArrayList) this.recordsByReceiver.get(broadcastReceiver);
            if (receiverRecords == null) {
                receiverRecords = new ArrayList(1);
                this.recordsByReceiver.put(broadcastReceiver, receiverRecords);
            }
            receiverRecords.add(receiverRecord);
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList actionRecords = (ArrayList) this.recordsByAction.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList(1);
                    this.recordsByAction.put(action, actionRecords);
                }
                actionRecords.add(receiverRecord);
            }
        }
    }

    /**
     * Only queues the intent; no onReceive call happens before this returns.
     */
    public final void sendBroadcast(Intent intent) {
        synchronized (this.recordsByReceiver) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // FLAG_DEBUG_LOG_RESOLUTION requests debug logging of the intent resolution
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                intent.toString();
            }
            ArrayList array = (ArrayList) this.recordsByAction.get(intent.getAction());
            if (array != null) {
                if (debug) {
                    array.toString();
                }
                ArrayList receivers = null;
                for (int i = 0; i < array.size(); i++) {
                    ReceiverRecord receiverRecord = (ReceiverRecord) array.get(i);
                    if (debug) {
                        Objects.toString(receiverRecord.filter);
                    }
                    if (!receiverRecord.registered) {
                        // A negative result means the filter rejects the intent, for example when
                        // it requires a category the intent lacks, so that record is left out.
                        int match = receiverRecord.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Integer.toHexString(match);
                            }
                            if (receivers == null) {
                                receivers = new ArrayList();
                            }
                            receivers.add(receiverRecord);
                            // The mark stops a record from being queued twice when it is listed
                            // twice for one action, as happens when its filter names that action
                            // twice.
                            receiverRecord.registered = true;
                        }
                    }
                }
                if (receivers != null) {
                    // Marks are cleared so the next send starts with every record unmarked.
                    for (int j = 0; j < receivers.size(); j++) {
                        ((ReceiverRecord) receivers.get(j)).registered = false;
                    }
                    this.pendingBroadcasts.add(new PendingBroadcast(intent, receivers));
                    // One queued message is enough, because a single deliverPending call drains
                    // every pending broadcast.
                    if (!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    public final void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        synchronized (this.recordsByReceiver) {
            ArrayList records = (ArrayList) this.recordsByReceiver.remove(broadcastReceiver);
            if (records == null) {
                return;
            }
            for (int index = records.size() - 1; index >= 0; index--) {
                ReceiverRecord receiverRecord = (ReceiverRecord) records.get(index);
                receiverRecord.dead = true;
                for (int i = 0; i < receiverRecord.filter.countActions(); i++) {
                    String action = receiverRecord.filter.getAction(i);
                    ArrayList array = (ArrayList) this.recordsByAction.get(action);
                    if (array != null) {
                        for (int j = array.size() - 1; j >= 0; j--) {
                            ReceiverRecord actionRecord = (ReceiverRecord) array.get(j);
                            // Entries are matched by receiver identity and walked backwards, so a
                            // removal does not shift the indexes still to be visited.
                            if (actionRecord.receiver == broadcastReceiver) {
                                actionRecord.dead = true;
                                array.remove(j);
                            }
                        }
                        // An emptied action list is dropped, so later sends find no receivers for
                        // that action.
                        if (array.size() <= 0) {
                            this.recordsByAction.remove(action);
                        }
                    }
                }
            }
        }
    }
}
