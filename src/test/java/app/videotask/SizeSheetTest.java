/*
 * Drives the size sheet that the main browser screen's download button opens, against a loopback
 * HTTP server. setUp resets the process-wide singletons by reflection and fills the shared files
 * map with a two-variant playlist, its segments and an MP4. It then starts the main activity and
 * feeds the current tab's WebViewClient a page start and two resource loads, so the video list
 * holds two entries before any test runs. openSheet taps the button and polls through waitFor
 * until both rows are laid out and sized, and the tests then choose a row and press the sheet's
 * download button. tearDown stops the server after each test.
 */
package app.videotask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.sun.net.httpserver.HttpServer;
import com.superfast.video.downloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.broadcast.LocalBroadcastManager;
import app.browser.AppPreferences;
import app.download.notify.DownloadManager;
import database.DatabaseHelper;

/**
 * The size sheet that the main screen's download button opens, against a loopback server whose
 * page has an HLS master playlist and an MP4.
 */
@RunWith(RobolectricTestRunner.class)
public class SizeSheetTest {
    /**
     * Request paths mapped to the bytes the loopback server sends for them.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;
    private BrowserMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Clearing each class's static instance field makes the next getInstance build a new
        // object for this test's application, so preferences, database rows, tasks and receivers
        // from an earlier test do not carry over.
        for (Class<?> type : new Class<?>[]{AppPreferences.class, DatabaseHelper.class, DownloadManager.class, LocalBroadcastManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = PageVideoTasksTest.serve(files);
        // The port is read back from the bound address, so base matches whatever port the server
        // was given.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        files.put("/hls/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=640000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2560000,RESOLUTION=1280x720\nhigh/index.m3u8\n").getBytes(StandardCharsets.UTF_8));
        // The 1280x720 variant has two segments of 3 and 2 bytes, so its measured size is 3 + 2 =
        // 5 B and joining them in order gives 1, 2, 3, 4, 5. The 640x360 variant has a single
        // 1-byte segment.
        files.put("/hls/high/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\ns0.ts\n#EXTINF:2,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        files.put("/hls/low/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\ns0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        files.put("/hls/high/s0.ts", new byte[]{1, 2, 3});
        files.put("/hls/high/s1.ts", new byte[]{4, 5});
        files.put("/hls/low/s0.ts", new byte[]{9});
        // A 2048-byte MP4 becomes the second video the page offers.
        files.put("/media/clip.mp4", new byte[2048]);

        // With the settings singleton forgotten and the first-install flag cleared, the activity
        // opens the main screen instead of being sent to the first-run guide.
        AppStartTest.forgetSettings();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clearFirstTimeAppInstall();
        main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The first tab appears after setup returns, so the test waits for it before reaching its
        // WebView.
        waitFor(() -> main.getCurrentTabManager().getCurrentTab() != null);
        WebView view = main.getCurrentTabManager().getCurrentTab().getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The WebView loads nothing here, so the client's callbacks are called by hand: a page
        // start, then each media URL reported as a loaded resource.
        client.onPageStarted(view, base + "/page.html", null);
        client.onLoadResource(view, base + "/hls/master.m3u8");
        // Each detection finishes off the main thread; waiting after the playlist makes sure it is
        // listed before the MP4 is reported.
        waitFor(() -> VideoDownloaderItem.getVideoList().size() == 1);
        client.onLoadResource(view, base + "/media/clip.mp4");
        waitFor(() -> VideoDownloaderItem.getVideoList().size() == 2);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, while the tasks work on their pool. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of a 20 ms sleep plus 20 ms of main-looper time, about 6 seconds in
        // all. The sleep lets pool threads progress, idleFor runs work they post, and the final
        // assert fails the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the download button and returns the sheet's size list once each size is measured. */
    private RecyclerView openSheet() throws InterruptedException {
        main.findViewById(R.id.download_float).performClick();
        // The click posts the fragment transaction; idling the looper commits it so the sheet can
        // be found under its "sizes" tag.
        shadowOf(Looper.getMainLooper()).idle();
        MultiSizesBottomSheet sheet = (MultiSizesBottomSheet) main.getSupportFragmentManager().findFragmentByTag("sizes");
        assertNotNull(sheet);
        Dialog dialog = sheet.getDialog();
        RecyclerView list = dialog.findViewById(R.id.downloading_recyclerView);
        waitFor(() -> {
            // Views are not laid out on their own in this test, so each poll measures the list at
            // 1080 wide and up to 1920 tall and lays it out, which makes the RecyclerView create
            // holders for its rows. The poll ends once both rows exist and the first row's size
            // text is visible.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                    && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_size).getVisibility() == View.VISIBLE;
        });
        return list;
    }

    @Test
    public void chosenSizeDownloadsIntoTheDownloadsFolderAndThenOpens() throws Exception {
        RecyclerView list = openSheet();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row is the 720p variant, and its size reads 5 B, the sum of its two segments.
        assertEquals("720p", ((android.widget.TextView) first.findViewById(R.id.rb_resolution)).getText().toString());
        assertEquals("5 B", ((android.widget.TextView) first.findViewById(R.id.tv_size)).getText().toString());

        // Selecting the row and then pressing download starts the download of that variant.
        first.performClick();
        sheetView(R.id.btn_download).performClick();
        File joined = new File(AppPreferences.getInstance(main).getDownloadLocation());
        // The segments end up as one .ts file in the download folder; the wait ends when exactly
        // one such file holds all 5 bytes.
        waitFor(() -> {
            File[] done = joined.listFiles((dir, name) -> name.endsWith(".ts"));
            return done != null && done.length == 1 && done[0].length() == 5;
        });
        File[] done = joined.listFiles((dir, name) -> name.endsWith(".ts"));
        // The exact byte order shows the segments were joined in playlist order.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(done[0].toPath()));
        assertEquals(main.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());

        // The same size again opens the downloaded file instead of downloading it twice.
        shadowOf(main).clearNextStartedActivities();
        list = openSheet();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent's data ends in the joined file's name.
        assertEquals(done[0].getName(), open.getData().getLastPathSegment());
    }

    @Test
    public void downloadWithoutAChosenSizeAsksForOne() throws Exception {
        openSheet();
        // Download is pressed without a row having been selected.
        sheetView(R.id.btn_download).performClick();

        assertEquals(main.getString(R.string.select_size_to_download), ShadowToast.getTextOfLatestToast());
        // No task exists under id 1, so the press added no download.
        assertNull(DownloadManager.getInstance(main).getTask(1));
    }

    private View sheetView(int id) {
        return ((MultiSizesBottomSheet) main.getSupportFragmentManager().findFragmentByTag("sizes")).getDialog().findViewById(id);
    }
}
