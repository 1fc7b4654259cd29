/*
 * Runs DownloadManager tasks under Robolectric against a com.sun.net.httpserver server on a free
 * loopback port. The server hands out a 3 MB seeded random body with range support, the same body
 * without ranges, a three-entry HLS playlist and its segments. setUp resets the singletons by
 * reflection, cancels leftover WorkManager work and records each code broadcast on the download
 * action. The helpers add and start tasks, then poll by idling the main looper and sleeping until
 * a state or code appears. Tests compare the finished file with the served bytes and check the
 * Range headers seen, the codes, the temp-folder bytes and the slice rows.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.robolectric.RuntimeEnvironment;

import com.lorbevel.browser.downloader.DownloadWorker;
import com.lorbevel.browser.ui.Download.DownloadProNotificationReceiver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.broadcast.LocalBroadcastManager;
import app.browser.AppPreferences;
import app.download.notify.DownloadBroadcaster;
import app.download.notify.DownloadManager;
import database.DatabaseHelper;
import model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The download engine against a loopback HTTP server: segmented downloads, pause and resume from
 * the notification, a dropped connection, the speed shown, delete, and an HLS playlist joined into
 * one file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the server's handler threads while the test thread reads it, hence the
     * synchronized list.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by the receiver as the tests idle the main looper.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes.
     */
    private final byte[] body = new byte[3 * 1024 * 1024];
    private HttpServer server;
    private String base;
    /** Milliseconds the server waits after each 32 KB it sends. */
    private volatile int delay;

    @Before
    public void setUp() throws Exception {
        // Each singleton's static instance is cleared, so it is rebuilt against this test's
        // application.
        for (Class<?> type : new Class<?>[]{AppPreferences.class, DatabaseHelper.class, DownloadManager.class, LocalBroadcastManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Work queued by an earlier test's downloads would start their task ids in this test's
        // database.
        try {
            // getResult().get() blocks until the cancel has taken effect. getInstance throws
            // IllegalStateException when WorkManager has not been set up, and then there is
            // nothing to cancel.
            WorkManager.getInstance(app).cancelAllWork().getResult().get();
        } catch (IllegalStateException notYetSetUp) {
        }
        // Seed 7 gives the same body on every run.
        new Random(7).nextBytes(body);
        // Port 0 takes any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", this::serveFile);
        server.createContext("/plain.bin", exchange -> send(exchange, 200, body));
        server.createContext("/list.m3u8", exchange -> send(exchange, 200, "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\ns0.ts\n#EXTINF:2,\ns1.ts\n#EXTINF:2,\ns2.ts\n#EXT-X-ENDLIST\n".getBytes()));
        for (int i = 0; i < 3; i++) {
            // Segment i is the body bytes from i×1000, 700+i long: 0–699, 1000–1700 and 2000–2701.
            // Each loop makes a new array, so each handler serves its own part.
            byte[] part = java.util.Arrays.copyOfRange(body, i * 1000, i * 1000 + 700 + i);
            server.createContext("/s" + i + ".ts", exchange -> send(exchange, 200, part));
        }
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Registered before any task starts, on the manager rebuilt above, so no code is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra("action", -1));
            }
        }, new IntentFilter("com.lorbevel.browser.download"));
        // The result is unused; the call only makes sure the broadcaster exists for app before
        // tasks start.
        DownloadBroadcaster.Companion.getInstance(app);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws java.io.IOException {
        serveRange(exchange, body, () -> delay, ranges);
    }

    /**
     * Serves body whole, or the one byte range a Range header asks for (noted in ranges when it is
     * not null), in 32 KB blocks with delay() milliseconds after each.
     */
    public static void serveRange(HttpExchange exchange, byte[] body, java.util.function.IntSupplier delay,
                                  List<String> ranges) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = body.length - 1;
        if (range != null) {
            if (ranges != null) {
                ranges.add(range);
            }
            // Example: "bytes=1048576-2097151" gives start 1048576 and end 2097151, sent back as
            // "bytes 1048576-2097151/3145728". An open "bytes=1048576-" splits into one part, so
            // end stays at the last byte.
            String[] bounds = range.substring("bytes=".length()).split("-");
            start = Integer.parseInt(bounds[0]);
            end = bounds.length > 1 ? Integer.parseInt(bounds[1]) : end;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        }
        // A ranged request gets 206 with the range's length, which is 1048576 for that example; a
        // request without a Range header gets 200 with the whole length.
        exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            // The body goes out in 32768-byte blocks, with the last one cut to what remains; a
            // 1048576-byte range is exactly 32 blocks.
            for (int offset = start; offset <= end; offset += 32768) {
                out.write(body, offset, Math.min(32768, end + 1 - offset));
                out.flush();
                // The delay is read on every block, so changing it takes effect mid-download, as
                // the pause test does before resuming.
                if (delay.getAsInt() > 0) {
                    Thread.sleep(delay.getAsInt());
                }
            }
        } catch (InterruptedException | java.io.IOException e) {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws java.io.IOException {
        // Ignores any Range header and always sends the whole array with the given status.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private DownloadManager manager() {
        return DownloadManager.getInstance(app);
    }

    private int add(String path, String name) {
        String folder = AppPreferences.getInstance(app).getDownloadLocation();
        // Returns the new task's id, for a URL made of the server base plus path.
        return manager().addTask(base + path, folder, name, "", folder);
    }

    /** Runs the main looper until the task reaches state, for at most 30 seconds. */
    private DownloadTask await(int taskId, int state) throws InterruptedException {
        // 600 rounds of about 50 ms, roughly 30 seconds. Each round idles the main looper first,
        // so posted state changes land, then reads the task afresh.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask task = manager().getTask(taskId);
            if (task != null && task.state == state) {
                return task;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("task " + taskId + " never reached state " + state + ": " + manager().getTask(taskId).getStateLabel());
    }

    /** Runs the main looper until the broadcast with this code has arrived, for at most 10 seconds. */
    private void awaitCode(int code) throws InterruptedException {
        // Returns after 200 rounds even if the code never came; the callers' later assertions
        // catch that.
        for (int i = 0; i < 200 && !codes.contains(code); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long segmentBytes(int taskId) {
        // Sums the sizes of the files in the folder named by the download location with "temp"
        // appended; a folder that is missing counts as 0.
        File[] files = new File(AppPreferences.getInstance(app).getDownloadLocation() + "temp").listFiles();
        long total = 0;
        for (File file : files == null ? new File[0] : files) {
            total += file.isFile() ? file.length() : 0;
        }
        return total;
    }

    private Intent notificationAction(String action, int taskId) {
        // The action the notification sends, such as the one with _PAUSE_NOTIFICATION in its name,
        // with the task id as a long extra.
        return new Intent("com.lorbevel.browser.downloader.ACTION_" + action + "_NOTIFICATION").putExtra("DownloadTaskID", (long) taskId);
    }

    @Test
    public void fileDownloadsInSegmentsWithTheServersBytesAndBroadcastsItsProgress() throws Exception {
        int taskId = add("/file.bin", "file.bin");
        manager().startTask(taskId, "");
        // State 5 is the state each test here waits for before reading the finished file.
        DownloadTask task = await(taskId, 5);
        // Code 8 is awaited as well, since it can arrive after state 5 has been seen.
        awaitCode(8);

        assertArrayEquals(body, Files.readAllBytes(new File(task.directory, task.fileName).toPath()));
        // ranges holds every Range header /file.bin received; four are expected, one more than the
        // three 1 MB parts of the 3 MB body. The drop test shows that the first part is asked as
        // bytes=0-1048575.
        assertEquals(3, ranges.size() - 1);
        // Each of these codes must appear in any order, and 8 must come last; the message prints
        // all codes on failure.
        assertTrue(codes.toString(), codes.containsAll(List.of(1, 3, 7, 6, 8)));
        assertEquals(8, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void pauseAndResumeFromTheNotificationContinueFromTheBytesOnDisk() throws Exception {
        // 15 ms after each 32 KB holds each connection to about 2 MB a second, so the pause lands
        // while parts are still downloading.
        delay = 15;
        int taskId = add("/file.bin", "paused.bin");
        manager().startTask(taskId, "");
        // Waits until 512 KB of part files are on disk, half of one 1 MB part.
        while (segmentBytes(taskId) < 512 * 1024) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Delivers the pause the way the notification button would, straight to the receiver.
        new DownloadProNotificationReceiver().onReceive(app, notificationAction("PAUSE", taskId));
        // A pause ends in state 3 with failReason "Paused", and code 2 is broadcast.
        assertEquals("Paused", await(taskId, 3).failReason);
        assertTrue(codes.contains(2));
        // Half a second passes before measuring, so the bytes are counted after the pause has
        // taken hold.
        Thread.sleep(500);
        long onDisk = segmentBytes(taskId);
        // Partial: some bytes, but fewer than the 3,145,728 of the body.
        assertTrue(onDisk > 0 && onDisk < body.length);

        // Only requests after this index belong to the resume.
        int requestsBefore = ranges.size();
        delay = 0;
        new DownloadProNotificationReceiver().onReceive(app, notificationAction("RESUME", taskId));
        DownloadTask task = await(taskId, 5);

        assertArrayEquals(body, Files.readAllBytes(new File(task.directory, task.fileName).toPath()));
        boolean continued = false;
        for (String range : ranges.subList(requestsBefore, ranges.size())) {
            // substring(6) drops "bytes=". A start that is not a multiple of 1048576 shows that a
            // part resumed from its bytes on disk; "bytes=524288-1048575" gives 524288, so the
            // flag is set.
            long start = Long.parseLong(range.substring(6, range.indexOf('-')));
            continued |= start % (1024 * 1024) != 0;
        }
        assertTrue(ranges.toString(), continued);
    }

    @Test
    public void aConnectionThatDropsPartwayLeavesTheTaskPausedAndAResumeCompletesTheFile() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean dropped = new java.util.concurrent.atomic.AtomicBoolean();
        java.util.concurrent.CountDownLatch workerBegan = new java.util.concurrent.CountDownLatch(1);
        server.createContext("/drop.bin", exchange -> {
            // Only the first request for the first 1 MB part breaks. getAndSet flips the flag, so
            // a later request for that range, and every other range, is served by serveRange with
            // no delay.
            if (!"bytes=0-1048575".equals(exchange.getRequestHeaders().getFirst("Range")) || dropped.getAndSet(true)) {
                serveRange(exchange, body, () -> 0, null);
                return;
            }
            // The first segment's answer breaks off after 600 KB.
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-1048575/" + body.length);
            // A length of 0 makes the server send a chunked body, so the client cannot tell from a
            // length that the answer is short.
            exchange.sendResponseHeaders(206, 0);
            // 600 KB is 614,400 of the 1,048,576 bytes the Content-Range promises.
            exchange.getResponseBody().write(body, 0, 600 * 1024);
            exchange.getResponseBody().flush();
            try {
                // Holds the answer open until the test sees the worker running, for at most 30
                // seconds.
                workerBegan.await(30, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Throwing from the handler breaks the exchange off partway through the body.
            throw new java.io.IOException("connection dropped");
        });
        int taskId = add("/drop.bin", "drop.bin");
        WorkManager workManager = WorkManager.getInstance(app);
        java.util.Set<java.util.UUID> earlier = new java.util.HashSet<>();
        // Notes the work already known under the worker's tag, so the loop below looks only at the
        // work this task queues.
        workManager.getWorkInfosByTag(DownloadWorker.class.getName()).get().forEach(work -> earlier.add(work.getId()));
        manager().startTask(taskId, "");
        // The download's worker starts the task once as it begins (WorkManager hands it to the
        // main thread once it runs); the connection drops after that, as it would on a real
        // network, and not before the worker has begun.
        for (int i = 0; i < 600 && workManager.getWorkInfosByTag(DownloadWorker.class.getName()).get().stream()
                .noneMatch(work -> !earlier.contains(work.getId()) && work.getState() != WorkInfo.State.ENQUEUED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Once the new work has left ENQUEUED, or 30 seconds have passed, twenty more rounds of
        // about 50 ms give the worker time on the main looper before the drop is released.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Releases the handler, which then throws and drops the connection.
        workerBegan.countDown();
        // A dropped connection is expected to end like a user pause: state 3 with the reason
        // Paused.
        assertEquals("Paused", await(taskId, 3).failReason);

        new DownloadProNotificationReceiver().onReceive(app, notificationAction("RESUME", taskId));
        DownloadTask task = await(taskId, 5);
        assertArrayEquals(body, Files.readAllBytes(new File(task.directory, task.fileName).toPath()));
    }

    @Test
    public void theSpeedShownIsTheRateTheServerSendsAt() throws Exception {
        // A linked set keeps each distinct status text once, in the order it was first seen.
        java.util.Set<String> speeds = Collections.synchronizedSet(new java.util.LinkedHashSet<>());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                com.lorbevel.browser.downloader.report.ReportStructure report = intent.getParcelableExtra("report");
                // Reports without a status text are skipped.
                if (report != null && !report.statusText.isEmpty()) {
                    speeds.add(report.statusText);
                }
            }
        }, new IntentFilter("com.lorbevel.browser.download"));
        // At most 32 KB each 20 ms: about 1.6 MB a second, for some five seconds.
        byte[] big = new byte[8 * 1024 * 1024];
        server.createContext("/big.bin", exchange -> serveRange(exchange, big, () -> 20, null));
        int taskId = add("/big.bin", "big.bin");
        manager().startTask(taskId, "");
        await(taskId, 5);

        // At least two distinct texts show that the speed was reported more than once with
        // changing values.
        assertTrue(speeds.toString(), speeds.size() >= 2);
        for (String text : speeds) {
            String[] parts = text.split(" ");
            // A text such as "1.56 MB/s" becomes 1.56 × 1024² ≈ 1,635,779 B/s. The bounds accept
            // 20 KB/s up to 3.2 MB/s, about twice the 1,638,400 B/s that one connection gets at 32
            // KB per 20 ms.
            double rate = Double.parseDouble(parts[0]) * Math.pow(1024, List.of("B/s", "KB/s", "MB/s", "GB/s").indexOf(parts[1]));
            // Shown a second, and measured over the time since the last report: neither a
            // thousandth of the rate nor several times it.
            assertTrue(speeds.toString(), rate > 20 * 1024 && rate < 3.2 * 1024 * 1024);
        }
    }

    @Test
    public void deletingAPausedTaskRemovesItsRowsAndFiles() throws Exception {
        delay = 15;
        int taskId = add("/file.bin", "deleted.bin");
        manager().startTask(taskId, "");
        // Waits until any part bytes have reached disk.
        while (segmentBytes(taskId) == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Paused through the manager rather than the notification, so that the delete below acts
        // on a paused task.
        manager().pause(taskId, true);
        await(taskId, 3);
        Thread.sleep(500);

        new DownloadProNotificationReceiver().onReceive(app, notificationAction("DELETE", taskId));
        // One idle is enough: the checks below expect the delete to be done once posted
        // main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();

        // After the delete there is no task, no bytes in the temp folder, no slices and no
        // deleted.bin, and code 10 has been broadcast.
        assertNull(manager().getTask(taskId));
        assertEquals(0, segmentBytes(taskId));
        assertTrue(manager().getSlices(taskId).isEmpty());
        assertFalse(new File(AppPreferences.getInstance(app).getDownloadLocation(), "deleted.bin").exists());
        assertTrue(codes.contains(10));
    }

    @Test
    public void playlistSegmentsAreJoinedInOrderIntoOneFile() throws Exception {
        // The task is named with .m3u8, but the finished file is expected to be video.ts.
        int taskId = add("/list.m3u8", "video.m3u8");
        manager().startTask(taskId, "");
        DownloadTask task = await(taskId, 5);
        awaitCode(8);

        java.io.ByteArrayOutputStream expected = new java.io.ByteArrayOutputStream();
        // The three segments back to back: 700 + 701 + 702 = 2103 bytes.
        for (int i = 0; i < 3; i++) {
            expected.write(body, i * 1000, 700 + i);
        }
        assertEquals("video.ts", task.fileName);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(task.directory, task.fileName).toPath()));
        // One slice for each playlist entry.
        assertEquals(3, manager().getSlices(taskId).size());
        assertTrue(codes.toString(), codes.containsAll(List.of(1, 3, 7, 5, 6, 8)));
    }

    @Test
    public void aServerWithoutRangesGivesOneWholeSegment() throws Exception {
        int taskId = add("/plain.bin", "plain.bin");
        manager().startTask(taskId, "");
        DownloadTask task = await(taskId, 5);

        // /plain.bin answers every request with 200 and the whole body, ignoring Range, and the
        // task is expected to end with resume false.
        assertFalse(task.resume);
        assertArrayEquals(body, Files.readAllBytes(new File(task.directory, task.fileName).toPath()));
    }

    @Test
    public void anUnreachableServerEndsTheTaskStopped() throws Exception {
        // Binds a free loopback port and then closes it, so the URL points at a port with nothing
        // listening.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/gone.bin";
        closed.close();
        String folder = AppPreferences.getInstance(app).getDownloadLocation();
        int taskId = manager().addTask(url, folder, "gone.bin", "", folder);
        manager().startTask(taskId, "");

        // Expected to end in state 3, the state a pause also reaches, with no gone.bin left in the
        // folder.
        assertEquals(3, await(taskId, 3).state);
        assertFalse(new File(folder, "gone.bin").exists());
    }
}
