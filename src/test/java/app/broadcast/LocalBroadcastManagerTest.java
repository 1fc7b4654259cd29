/*
 * Checks LocalBroadcastManager under Robolectric. A broadcast sent from another thread is queued
 * on the main looper and reaches a receiver only when its action matches the filter, and it stops
 * arriving once the receiver unregisters. The receiver records each intent as "action:extra"
 * together with the thread it ran on. The singleton is reset by reflection before each test.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcasts: a registered receiver gets a matching intent on the main thread, once,
 * and nothing after it unregisters.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBroadcastManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "action" extra reads as -1 when absent; the download action with extra 7 is
            // recorded with ":7" after it.
            received.add(intent.getAction() + ":" + intent.getIntExtra("action", -1));
            threads.add(Thread.currentThread());
        }
    };

    /** The manager outlives one test's app and its main looper. */
    @Before
    public void forgetManager() throws Exception {
        // Clearing the static instance makes getInstance build a manager for this test's
        // application and main looper.
        Field instance = LocalBroadcastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void registeredReceiverGetsMatchingIntentsOnTheMainThreadUntilUnregistered() throws Exception {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        IntentFilter filter = new IntentFilter("com.lorbevel.browser.download");
        // The action is added a second time, yet the test expects a single delivery.
        filter.addAction("com.lorbevel.browser.download");
        manager.registerReceiver(receiver, filter);

        Thread sender = new Thread(() -> {
            manager.sendBroadcast(new Intent("com.lorbevel.browser.download").putExtra("action", 7));
            manager.sendBroadcast(new Intent("other.action").putExtra("action", 1));
        });
        sender.start();
        // join makes sure both sends have returned before the checks.
        sender.join();
        // sendBroadcast only queues the intent; nothing is delivered until the main looper runs.
        assertEquals(0, received.size());
        // Idling runs the queued work; other.action matches no filter and is never recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.lorbevel.browser.download:7"), received);
        // The receiver ran on the main looper's thread, not on the thread that sent the intent.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        manager.unregisterReceiver(receiver);
        // Sent from the test thread after unregistering; after idling, the count stays at 1.
        manager.sendBroadcast(new Intent("com.lorbevel.browser.download").putExtra("action", 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
