/*
 * Feeds JSON payloads, as a page's script would, into the FbJavaScriptInterface registered on the
 * current tab's WebView, and checks the detected-video list and the floating download button. A
 * loopback HttpServer serves pages and files from the files map, answering HEAD with only a
 * Content-Length and unknown paths with 404. A TikTokApi instance is started, and its base URL is
 * written into the app's manifest metadata before the main activity opens. Each test starts from
 * an emptied VideoDownloaderItem list, and tests whose results come after network work poll
 * through waitFor.
 */
package com.lorbevel.browser.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.browser.AppPreferences;
import tiktokapi.TikTokApi;

/**
 * What a page's script hands to the interface the tab's WebView registers, against a loopback
 * server for the pages and files and the TikTok API's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    /**
     * Response bodies keyed by request path; tests add entries before triggering requests, and a
     * missing key answers 404.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private TikTokApi api;
    private String base;
    private BrowserMainActivity main;
    private FacebookDownloader.FbJavaScriptInterface bridge;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            boolean head = exchange.getRequestMethod().equals("HEAD");
            if (head && body != null) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            // A length of -1 sends no body, used for a 404 and for HEAD; otherwise the body's
            // exact length is declared.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null && !head) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // 2048 bytes, so a HEAD probe reports size 2048, the value the size assertions compare.
        files.put("/media/clip.mp4", new byte[2048]);
        api = new TikTokApi(0);
        api.start();
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The TikTok:ApiURL metadata entry is set to the local api's base before the activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
                .applicationInfo.metaData.putString("TikTok:ApiURL", api.base());

        AppStartTest.forgetSettings();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clearFirstTimeAppInstall();
        main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The tab appears through posted work, so the WebView and its bridge are read only once a
        // current tab exists.
        waitFor(() -> main.getCurrentTabManager().getCurrentTab() != null);
        WebView view = main.getCurrentTabManager().getCurrentTab().getWebView();
        // The interface is found under the randomToken name it was registered with on the WebView.
        bridge = (FacebookDownloader.FbJavaScriptInterface) shadowOf(view).getJavascriptInterface(FacebookDownloader.FbJavaScriptInterface.randomToken);
        // Empties the static video list so each test sees only its own results.
        VideoDownloaderItem.resetVideoDownloaderItem();
    }

    @After
    public void tearDown() {
        server.stop(0);
        api.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus 20 ms of looper time. The final assertTrue fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private TextView downloadButton() {
        return main.findViewById(R.id.download_float);
    }

    @Test
    public void pageScriptHandsItsVideoToTheDownloadButton() throws Exception {
        // The blob: URL yields no video and the http file does, so the list holds one video whose
        // size comes from the HEAD probe: 2048.
        bridge.onVideoDownload("{\"files\":[{\"url\":\"blob:" + base + "/x\"},{\"url\":\"" + base + "/media/clip.mp4\"}],\"from\":\"example.com\"}", "{}");
        shadowOf(Looper.getMainLooper()).idle();

        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList();
        assertEquals(1, videos.size());
        assertEquals(base + "/media/clip.mp4", videos.get(0).getSdurl());
        assertEquals("2048", videos.get(0).getSdurlSize());
        assertEquals(View.VISIBLE, downloadButton().getVisibility());
        assertEquals("Download 1 video", downloadButton().getText().toString());
    }

    @Test
    public void itemWithoutADownloadableFileIsRefused() throws Exception {
        // With only a blob: URL nothing downloadable remains, and the refusal shows the
        // problem_download toast.
        bridge.onVideoDownload("{\"files\":[{\"url\":\"blob:" + base + "/x\"}],\"from\":\"example.com\"}", "{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VideoDownloaderItem.getVideoList().isEmpty());
        assertEquals(main.getString(R.string.problem_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWhoseSizeProbeFailsIsRefused() throws Exception {
        int closed;
        // Binds a socket to a free loopback port and closes it at once, leaving a port with no
        // listener, so the size probe's connection fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        bridge.onVideoDownload("{\"files\":[{\"url\":\"http://127.0.0.1:" + closed + "/media/clip.mp4\"}],\"from\":\"example.com\"}", "{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VideoDownloaderItem.getVideoList().isEmpty());
        assertEquals(main.getString(R.string.problem_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookVideoWithOnlyFilesGivesOneSizePerFile() throws Exception {
        // other.mp4 is not in the files map, so the server answers 404 for it, yet both files
        // become sizes of one video bean, in the order given.
        bridge.onFacebookVideoDownload("{\"files\":[{\"url\":\"" + base + "/media/clip.mp4\"},{\"url\":\"" + base + "/media/other.mp4\"}]}", "{}");
        // The result arrives after background work, so the test waits for the button instead of
        // idling once.
        waitFor(() -> downloadButton().getVisibility() == View.VISIBLE);

        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList();
        assertEquals(1, videos.size());
        assertEquals(2, videos.get(0).getSizes().size());
        assertEquals(base + "/media/clip.mp4", videos.get(0).getSizes().get(0).getBaseUrl().toString());
        assertEquals(base + "/media/other.mp4", videos.get(0).getSizes().get(1).getBaseUrl().toString());
    }

    private void tapTikTokTile(String href) {
        // One tile with an href page, a cover picture and only a blob file, so the video has to be
        // found through the href.
        bridge.onTiktokVideoDownload("{\"href_files\":[{\"href\":\"" + href + "\",\"img_src\":\"https://p.example/c.jpg\",\"description\":\"a cat video\"}],"
                + "\"files\":[{\"url\":\"blob:" + base + "/v\"}],\"picture_default\":\"https://p.example/c.jpg\",\"image_description\":\"cat\"}", "{}");
    }

    @Test
    public void tikTokLinkGetsItsVideoFromTheDownloadApi() throws Exception {
        // The page's og:video meta tag holds a relative path; the test expects it resolved against
        // base to the served 2048-byte clip.
        files.put("/@cat/video/7", ("<html><head><meta property=\"og:video\" content=\"/media/clip.mp4\"></head></html>").getBytes(StandardCharsets.UTF_8));
        tapTikTokTile(base + "/@cat/video/7");

        waitFor(() -> downloadButton().getVisibility() == View.VISIBLE);
        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList();
        assertEquals(1, videos.size());
        VideoSizesBean size = videos.get(0).getSizes().get(0);
        assertEquals(base + "/media/clip.mp4", size.getBaseUrl().toString());
        assertEquals("2048", size.getSize());
    }

    @Test
    public void tikTokTileWithoutACoverPictureStillGetsItsVideo() throws Exception {
        files.put("/@cat/video/9", ("<html><head><meta property=\"og:video\" content=\"/media/clip.mp4\"></head></html>").getBytes(StandardCharsets.UTF_8));
        // The first href's page is not in the files map and so answers 404, and no tile carries
        // img_src or picture_default. The second tile's page still yields the video.
        bridge.onTiktokVideoDownload("{\"href_files\":[{\"href\":\"" + base + "/@dog/video/1\"},{\"href\":\"" + base + "/@cat/video/9\",\"description\":\"a cat video\"}],"
                + "\"files\":[{\"url\":\"blob:" + base + "/v\"}],\"image_description\":\"cat\"}", "{}");

        waitFor(() -> downloadButton().getVisibility() == View.VISIBLE);
        assertEquals(base + "/media/clip.mp4", VideoDownloaderItem.getVideoList().get(0).getSizes().get(0).getBaseUrl().toString());
    }

    @Test
    public void tikTokPageWithoutAVideoReportsTheFailure() throws Exception {
        // A page with no og:video tag. The failure shows the parsing_url_failed toast, which is
        // awaited because it comes after network work.
        files.put("/@cat/video/8", "<html><body>gone</body></html>".getBytes(StandardCharsets.UTF_8));
        tapTikTokTile(base + "/@cat/video/8");

        waitFor(() -> main.getString(R.string.parsing_url_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VideoDownloaderItem.getVideoList().isEmpty());
    }
}
