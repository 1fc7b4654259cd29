/*
 * Runs the video-detection tasks against a local HttpServer that serves the bytes stored in files
 * by request path. HlsParseTask, VimeoDownloadTask, Mp4DownloadTask and HlsSliceTask are run on
 * TaskExecutors' pool, and their results are read back from VideoDownloaderItem's lists by the
 * numeric key each test passes. One test instead feeds page and resource URLs through the main
 * activity's WebViewClient and checks the download button. VideoDownloaderItem is reset before
 * each test so lists do not carry over.
 */
package app.videotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.videodownloader.VideoSizesBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.browser.AppPreferences;
import com.superfast.video.downloader.R;

/**
 * The tasks that the web client hands a page's video resources to, against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class PageVideoTasksTest {
    /**
     * Read by the server's handler at request time, so paths can be added after the server has
     * started.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server binds an ephemeral port; base is its root, used to build every URL the tasks
        // fetch.
        server = serve(files);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the web client does when a page starts.
        VideoDownloaderItem.resetVideoDownloaderItem();
    }

    /** A loopback server answering each path with its bytes in files, 404 for the rest. */
    static HttpServer serve(Map<String, byte[]> files) throws java.io.IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context answers any path not claimed by a longer context, such as those added
        // by serveStallingOnce.
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends a headerless 404 with no body; a found path sends 200 with its
            // exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the response stream ends the exchange, including for a 404.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String body) {
        // Stored as UTF-8 bytes, so the Content-Length is the encoded byte count.
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves path with body, the first time only its first half before it stalls past the tasks'
     * one-second read timeout.
     */
    private void serveStallingOnce(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        java.util.concurrent.atomic.AtomicBoolean stalled = new java.util.concurrent.atomic.AtomicBoolean();
        server.createContext(path, exchange -> {
            // getAndSet returns false only on the first request, so only that one stalls.
            boolean first = !stalled.getAndSet(true);
            // The full length is declared even when the first answer sends half the bytes, so the
            // client waits for the rest until its read timeout.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes, 0, first ? bytes.length / 2 : bytes.length);
            out.flush();
            // Closing happens on a separate thread so the handler returns at once. On the first
            // request the stream stays open for three seconds with half the body sent.
            new Thread(() -> {
                try {
                    Thread.sleep(first ? 3000 : 0);
                    out.close();
                } catch (Exception e) {
                    // If closing the stream fails, the exchange itself is closed.
                    exchange.close();
                }
            }).start();
        });
    }

    private void run(AsyncTask<Void, Void, Void> task) throws Exception {
        // get() blocks until the background work ends on the tasks' own pool; idling afterwards
        // runs the results that were posted to the main looper.
        task.executeOnExecutor(TaskExecutors.getExecutor()).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the tasks work on their pool. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about four seconds; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pageWithMasterPlaylistAndMp4ShowsTheDownloadButtonWithBoth() throws Exception {
        // The first variant's relative "high/index.m3u8" resolves against the master's directory
        // to /hls/high/index.m3u8; the second is already root-absolute.
        serve("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2560000,RESOLUTION=1280x720\nhigh/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=640000,RESOLUTION=640x360\n/hls/low/index.m3u8\n");
        // 2048 zero bytes; the mp4's size is reported as this content length.
        files.put("/media/clip.mp4", new byte[2048]);
        AppStartTest.forgetSettings();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clearFirstTimeAppInstall();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The tab may be created after setup returns, so this waits until it exists before taking
        // its WebView.
        waitFor(() -> main.getCurrentTabManager().getCurrentTab() != null);
        WebView view = main.getCurrentTabManager().getCurrentTab().getWebView();
        // The WebViewClient the activity installed is the one that receives the page and resource
        // events.
        WebViewClient client = shadowOf(view).getWebViewClient();

        // The page's own load, then its resources as the WebView reports them.
        client.onPageStarted(view, base + "/page.html", null);
        client.onLoadResource(view, base + "/hls/master.m3u8");
        // Each resource is awaited before the next is reported, so the playlist is entry 0 and the
        // mp4 entry 1.
        waitFor(() -> VideoDownloaderItem.getVideoList().size() == 1);
        client.onLoadResource(view, base + "/media/clip.mp4");
        waitFor(() -> VideoDownloaderItem.getVideoList().size() == 2);

        List<VideoSizesBean> sizes = VideoDownloaderItem.getVideoList().get(0).getSizes();
        assertEquals(2, sizes.size());
        // The label is taken from the RESOLUTION height: 1280x720 gives "720p" and 640x360 gives
        // "360p".
        assertEquals("720p", sizes.get(0).getResolution());
        assertEquals(base + "/hls/high/index.m3u8", sizes.get(0).getBaseUrl().toString());
        assertEquals("360p", sizes.get(1).getResolution());
        assertEquals(base + "/hls/low/index.m3u8", sizes.get(1).getBaseUrl().toString());
        assertEquals("2048", VideoDownloaderItem.getVideoList().get(1).getSdurlSize());
        assertEquals(View.VISIBLE, main.findViewById(R.id.download_float).getVisibility());
        // The button counts both detected videos.
        assertEquals("Download 2 videos", ((android.widget.TextView) main.findViewById(R.id.download_float)).getText().toString());
    }

    @Test
    public void nestedMediaPlaylistIsParsedInItsOwnTask() throws Exception {
        // The outer playlist's only segment is itself a playlist; the inner one holds two segments
        // that must become the slices.
        serve("/outer.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + base + "/inner.m3u8\n#EXT-X-ENDLIST\n");
        serve("/inner.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
        // 12 is the key the results are stored under; each test uses its own key.
        run(new HlsParseTask(base + "/outer.m3u8", activity, 12, "example.com", "page-2"));

        // The nested playlist is parsed by a task started from this one, so its result can arrive
        // after run returns.
        waitFor(() -> !VideoDownloaderItem.getVideoList(12).isEmpty());
        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList(12);
        assertEquals(1, videos.size());
        assertEquals(base + "/inner.m3u8", videos.get(0).getSdurl());
        assertEquals(2, videos.get(0).getSlices().size());
        // The relative segment "seg1.ts" resolves against the inner playlist's URL to base +
        // "/seg1.ts".
        assertEquals(base + "/seg1.ts", videos.get(0).getSlices().get(1).url);
    }

    @Test
    public void playlistThatFailsToLoadAddsNothing() throws Exception {
        // The server answers 404 for this path.
        run(new HlsParseTask(base + "/missing.m3u8", activity, 13, "example.com", "page-3"));

        assertTrue(VideoDownloaderItem.getVideoList(13).isEmpty());
    }

    @Test
    public void aPlaylistOrConfigCutShortByATimeoutIsFetchedWholeOnTheNextVisit() throws Exception {
        serveStallingOnce("/slow/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2560000,RESOLUTION=1280x720\nhigh/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=640000,RESOLUTION=640x360\nlow/index.m3u8\n");
        serveStallingOnce("/slow/video/76979871/config", "{\"request\":{\"files\":{\"progressive\":["
                + "{\"height\":360,\"width\":640,\"url\":\"" + base + "/v/360.mp4\",\"profile\":\"164\"}]}}}");
        serveStallingOnce("/slow/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\ns0.ts\n#EXTINF:10.0,\ns1.ts\n"
                + "#EXTINF:10.0,\ns2.ts\n#EXTINF:10.0,\ns3.ts\n#EXT-X-ENDLIST\n");
        // The size points at the stalling media playlist, which has four segments.
        VideoSizesBean size = new VideoSizesBean("example.com", "", "720p", "", new java.net.URI(base + "/slow/index.m3u8"));
        VideoDownloaderBean sliced = null;
        // Both visits run the same three tasks; the first gets half bodies and read timeouts, the
        // second whole bodies. sliced is replaced each visit, so the slice count checks only the
        // second run.
        for (int visit = 0; visit < 2; visit++) {
            run(new HlsParseTask(base + "/slow/master.m3u8", activity, 16, "example.com", "page-6"));
            run(new VimeoDownloadTask(base + "/slow/video/76979871/config", activity, 17, "example.com", "page-7"));
            sliced = new VideoDownloaderBean();
            run(new HlsSliceTask(activity.getCacheDir(), size, sliced));
        }

        // Entry 0 of list 16 must hold both variants, and list 17 a single entry, so the cut-short
        // first visit may leave no partial entry behind.
        assertEquals(2, VideoDownloaderItem.getVideoList(16).get(0).getSizes().size());
        assertEquals(1, VideoDownloaderItem.getVideoList(17).size());
        assertEquals(4, sliced.getSlices().size());
    }

    @Test
    public void mp4WhoseSizeLookupFailsHasNoSize() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so the task's connection there is expected to
        // be refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        run(new Mp4DownloadTask("http://127.0.0.1:" + closed + "/media/clip.mp4", activity, 18, "example.com"));

        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList(18);
        assertEquals(1, videos.size());
        // A failed size lookup still adds the video, with an empty size string.
        assertEquals("", videos.get(0).getSdurlSize());
    }

    @Test
    public void vimeoConfigGivesItsProgressiveFiles() throws Exception {
        serve("/video/76979871/config", "{\"request\":{\"files\":{\"progressive\":["
                + "{\"height\":360,\"width\":640,\"url\":\"" + base + "/v/360.mp4\",\"profile\":\"164\"},"
                + "{\"height\":720,\"width\":1280,\"url\":\"" + base + "/v/720.mp4\",\"profile\":\"174\"}]}}}");
        // The server looks up only the path, so the "?s=1" query still reaches the served config.
        run(new VimeoDownloadTask(base + "/video/76979871/config?s=1", activity, 15, "example.com", "page-5"));

        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList(15);
        assertEquals(1, videos.size());
        assertEquals(2, videos.get(0).getSizes().size());
        // The first file is labelled "640p", its width, where the HLS labels above use the height.
        assertEquals("640p", videos.get(0).getSizes().get(0).getResolution());
        assertEquals(base + "/v/720.mp4", videos.get(0).getSizes().get(1).getBaseUrl().toString());
    }
}
