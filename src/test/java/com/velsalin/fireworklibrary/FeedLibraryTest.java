/*
 * Drives the example feed activity under Robolectric against a FeedServer that serves a temporary
 * folder of clips on a loopback port, checking the list, the player, the tracker and the services.
 * Tests that build the activity set the manifest's base URL metadata before they build it.
 * openFeed, tap and page then step from the list to the player fragment to a prepared page.
 * waitFor alternates main-looper idling with real sleeps, so work on other threads can finish.
 * server.recorded() is the log of calls the tests match by prefix.
 */
package com.velsalin.fireworklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;
import com.velsalin.fireworklibrary.adapters.TitleViewHolder;
import com.velsalin.fireworklibrary.example.FeedExampleActivity;
import com.velsalin.fireworklibrary.views.CacheService;
import com.velsalin.fireworklibrary.views.FireworkExoPlayer;
import com.velsalin.fireworklibrary.views.FireworkImageView;
import com.velsalin.fireworklibrary.views.FireworkPlayerFragment;
import com.velsalin.fireworklibrary.views.FireworkWebClientActivity;
import com.velsalin.fireworklibrary.views.FireworkViewPager;
import com.velsalin.fireworklibrary.views.VideoFeedView;
import com.velsalin.fireworklibrary.views.VideoTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

/**
 * The video feed library through its example, against the feed service's replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLibraryTest {

    /**
     * A fresh root per test, so the files one test deletes are back for the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started before and stopped after each test; url() is its base address, recorded() the calls
     * it has received.
     */
    private FeedServer server;
    /**
     * Set by openFeed or by the test itself; tap and the other helpers read it.
     */
    private FeedExampleActivity activity;

    @Before
    public void serveThreeVideos() throws Exception {
        // Three clips give a feed of three items, and the tests expect positions 0, 1 and 2 to be
        // clip_a, clip_b and clip_c.
        for (String name : new String[] {"clip_a", "clip_b", "clip_c"}) {
            // Every clip gets the same eight bytes; the tests check which URLs are chosen and
            // played, not what they decode to.
            Files.write(new File(folder.getRoot(), name + ".mp4").toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        // Port 0 lets the system pick a free port, which url() then reports.
        server = new FeedServer(folder.getRoot(), 0);
        server.start();
    }

    @After
    public void stopServer() {
        // Run after every test, passing or not, so no server outlives its test.
        server.stop();
    }

    /** Points the manifest's Firework:BaseURL setting at base and starts the example. */
    private RecyclerView openFeed(String base) {
        // The metadata is changed in the shadow's package info, so it must happen before
        // buildActivity for the library to read the new base.
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
                .applicationInfo.metaData.putString("Firework:BaseURL", base);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(FeedExampleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Ends on either outcome: the progress bar gone after a load, or the error view shown
        // after a failure, which lets the failing-feed test use this helper too.
        waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                || activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        return list;
    }

    private FireworkPlayerFragment tap(RecyclerView list, int position) {
        // A view holder exists only once the list has laid out its rows, which needs the looper to
        // run.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click adds the player fragment through the fragment manager, so the helper waits for
        // it and takes the first fragment as the player.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return (FireworkPlayerFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The page of the player at position, once its video is prepared. */
    private View page(FireworkPlayerFragment player, int position) {
        // The pager, taken from the player with the fragment's static accessor.
        FireworkViewPager pager = FireworkPlayerFragment.getViewPager(player);
        // Ready means four things hold together: the page fragment exists, its view is created,
        // the pager shows that position, and its PlayerView has been given a player.
        waitFor(() -> pageFragment(player, position) != null && pageFragment(player, position).getView() != null
                && pager.getCurrentItem() == position
                && ((PlayerView) pageFragment(player, position).requireView().findViewById(R.id.player_view)).getPlayer() != null);
        return pageFragment(player, position).requireView();
    }

    private static Fragment pageFragment(FireworkPlayerFragment player, int position) {
        // The tag FragmentPagerAdapter gives the fragment of each page: the pager's view id and
        // the item's id, here equal to the position.
        return player.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static String playing(View page) {
        Player player = ((PlayerView) page.findViewById(R.id.player_view)).getPlayer();
        // The URI of the media item handed to the player, which is how the tests tell which clip a
        // page plays.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private boolean recorded(String call) {
        // A prefix match, so a short call name also matches longer ones that start with it;
        // count() below avoids this.
        return server.recorded().stream().anyMatch(line -> line.startsWith(call));
    }

    private static void waitFor(BooleanSupplier condition) {
        // A ten second deadline on the wall clock, since the waits include real network and player
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" on the first check past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the paused main looper by 50 ms of its clock, running posted and delayed
            // tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Real time for background threads, which idleFor does not wait for.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void feedListsTheServedVideosAndATapReachesTheServer() {
        RecyclerView list = openFeed(server.url());
        // One item for each of the three files served.
        assertEquals(3, list.getAdapter().getItemCount());
        // The first feed request asks for page 0.
        assertTrue(server.recorded().stream().anyMatch(line -> line.startsWith("feed") && line.contains("page=0")));

        tap(list, 1);
        // Both calls arrive asynchronously after the click, so the test waits for them rather than
        // asserting at once.
        waitFor(() -> recorded("click") && recorded("event"));
        // The event carries the tapped clip: position 1 is clip_b.
        assertTrue(server.recorded().stream().anyMatch(line -> line.startsWith("event") && line.contains("feed:click_video")
                && line.contains("clip_b")));
    }

    @Test
    public void titlesTakeTheLinesOfTheTextStyle() {
        RecyclerView list = openFeed(server.url());
        // The text style's line count applies to the first row's title once it is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The default text style sets two lines and no maxLines of its own.
        assertEquals(2, ((TitleViewHolder) list.findViewHolderForAdapterPosition(0)).getTextView().getMaxLines());
    }

    @Test
    public void thumbnailThatFailsWithoutCornersLeavesTheImageEmpty() {
        openFeed(server.url());
        // No corner radius, as with a feed whose image style sets none.
        FireworkImageView image = new FireworkImageView(activity);
        // A fixed 100 by 100 size lets Glide measure its target and start the load.
        activity.addContentView(image, new ViewGroup.LayoutParams(100, 100));
        image.loadThumbnail(null);
        // The server has no such file, so this load fails.
        image.loadThumbnail(server.url() + "missing.png");
        // A new target over the same view reads the request Glide keeps on that view, so this is
        // the request of the first try.
        Request first = new DrawableImageViewTarget(image).getRequest();
        // The failed load is tried once more, as a load of its own.
        waitFor(() -> new DrawableImageViewTarget(image).getRequest() != first && !new DrawableImageViewTarget(image).getRequest().isRunning());
        // With no corners and a failed retry, no drawable is set at all.
        assertNull(image.getDrawable());
    }

    @Test
    public void aSwipeUpTurnsThePlayerToTheNextVideo() {
        // Opens the player on the first clip.
        FireworkPlayerFragment player = tap(openFeed(server.url()), 0);
        page(player, 0);
        FireworkViewPager pager = FireworkPlayerFragment.getViewPager(player);
        long start = SystemClock.uptimeMillis();
        // The gesture runs straight up the middle of the pager.
        float x = pager.getWidth() / 2f;
        float height = pager.getHeight();
        // Down at 0.8 of the height, then six moves 20 ms apart at 0.7, 0.6, 0.5, 0.4, 0.3 and
        // 0.2, then up at 140 ms: a fast drag over 60 percent of the height.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, height * 0.8f, 0));
        for (int i = 1; i <= 6; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, height * (0.8f - i * 0.1f), 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 140, MotionEvent.ACTION_UP, x, height * 0.2f, 0));
        // Read right after the up event, so the pager must settle on the next page within the
        // touch handling.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aPageLeftBehindReleasesItsPlayer() {
        FireworkPlayerFragment player = tap(openFeed(server.url()), 0);
        // The first page's player, kept so its thread can be watched after the page is dropped.
        ExoPlayer first = (ExoPlayer) ((PlayerView) page(player, 0).findViewById(R.id.player_view)).getPlayer();
        // Two swipes on, the first page is no longer kept.
        FireworkPlayerFragment.getViewPager(player).setCurrentItem(1);
        FireworkPlayerFragment.getViewPager(player).setCurrentItem(2);
        // Releasing an ExoPlayer ends its playback thread, so the thread's end is taken as the
        // sign of release.
        waitFor(() -> !first.getPlaybackLooper().getThread().isAlive());
    }

    @Test
    public void playerPlaysTheTappedVideoAndThenTheNext() {
        FireworkPlayerFragment player = tap(openFeed(server.url()), 1);
        View page = page(player, 1);
        // The tapped clip plays from the server's videos path.
        assertEquals(server.url() + "videos/clip_b.mp4", playing(page));
        // The ad stand-in answers "no ad" to the video's VAST request, and the video plays all the same.
        assertTrue(recorded("vast clip_b"));

        ((FireworkExoPlayer) page.findViewById(R.id.player_view).getParent()).onPlaybackStateChanged(Player.STATE_ENDED);
        // The end moves the pager to page 2, whose player gets clip_c.
        assertEquals(server.url() + "videos/clip_c.mp4", playing(page(player, 2)));
    }

    @Test
    public void callToActionOpensTheWebPage() {
        View page = page(tap(openFeed(server.url()), 0), 0);
        // The click starts FireworkWebClientActivity, which the shadow records rather than
        // launching.
        page.findViewById(R.id.cta).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FireworkWebClientActivity.class.getName(), web.getComponent().getClassName());
        // The recorded intent is used to build the web activity, so it sees the extras the player
        // passed.
        FireworkWebClientActivity opened = Robolectric.buildActivity(FireworkWebClientActivity.class, web).setup().get();
        // ShadowWebView keeps the last URL given to loadUrl: the pages path of the tapped clip.
        assertEquals(server.url() + "pages/clip_a", shadowOf((WebView) opened.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void emptyFeedShowsNoItemsAndNoError() throws Exception {
        // Emptying the folder before the feed is opened gives the server nothing to list.
        for (File file : folder.getRoot().listFiles()) {
            Files.delete(file.toPath());
        }
        RecyclerView list = openFeed(server.url());
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty feed counts as a successful load, so the error view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void failingFeedRequestShowsTheError() {
        // A base under a path the server does not serve makes the feed request fail.
        RecyclerView list = openFeed(server.url() + "missing/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        // No items are shown when the request fails.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Points the manifest's Firework:BaseURL setting at base. */
    private static void pointFeedAt(String base) {
        // The same metadata change as openFeed, for tests that build the activity or the SDK
        // themselves.
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
                .applicationInfo.metaData.putString("Firework:BaseURL", base);
    }

    @Test
    public void feedViewTakenOffScreenBeforeItsFeedArrivesLeavesTheWindowsOtherWork() {
        pointFeedAt(server.url());
        // No wait here: the view must come off screen while its request is still out.
        activity = Robolectric.buildActivity(FeedExampleActivity.class).setup().get();
        // The layout's id reaches the view.
        VideoFeedView feed = activity.findViewById(R.id.video_feed);
        // A one-element array, since the lambda cannot assign a local; it turns true only if the
        // main looper goes on running the window's posted work after the removal.
        boolean[] ran = {false};
        activity.findViewById(android.R.id.content).postDelayed(() -> ran[0] = true, 200);
        ((ViewGroup) feed.getParent()).removeView(feed);
        // The feed arrives while the view is off screen, without an error.
        waitFor(() -> ran[0] && feed.getAdapter().getItemCount() == 3);
        // The feed's own error view, looked up inside the detached view, stays hidden.
        assertEquals(View.GONE, feed.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void activityWithAFeedViewNeverShownIsDestroyed() throws Exception {
        pointFeedAt(server.url());
        // Built up to resumed; the extra VideoFeedView below is created on it but never attached
        // to a window.
        ActivityController<FeedExampleActivity> controller = Robolectric.buildActivity(FeedExampleActivity.class).setup();
        new VideoFeedView(controller.get());
        // The full shutdown must complete even with that view never shown.
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void autoplayFeedReportsItsImpressionOnce() throws Exception {
        openFeed(server.url());
        // The attribute set turns on autoplay for this feed, which openFeed's feed does not have.
        VideoFeedView feed = new VideoFeedView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoPlayOnFeed, "true").build());
        // The new feed replaces the whole content view, so it is the one on screen.
        activity.setContentView(feed);
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Three horizontal scrolls of 40 px, each with a relayout and 500 ms of looper time, give
        // the feed repeated chances to report its impression.
        for (int i = 0; i < 3; i++) {
            list.smoothScrollBy(40, 0);
            feed.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // After the first report, a further 500 ms of looper time and 500 ms of real time let any
        // repeat arrive before the count is checked.
        waitFor(() -> count("feed_load") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        assertEquals(1, count("feed_load"));
    }

    private long count(String call) {
        // Matching the name followed by a space counts only calls of that exact name, so "feed"
        // would not count "feed_load" lines.
        return server.recorded().stream().filter(line -> line.startsWith(call + " ")).count();
    }

    /**
     * The player's tracker on one video with an ad, then on another without: each gets its own
     * details request, plays once its own requests are answered, and reports only its own ad.
     */
    @Test
    public void trackerReportsEachVideosOwnAdAndDetails() throws Exception {
        // Synchronized because the server's handler threads add to it while the test thread reads
        // it.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // The JDK's HttpServer on a free loopback port, with the default backlog.
        HttpServer ads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One base serves as the SDK's base URL, the ad URLs and the beacon URLs.
        String base = "http://127.0.0.1:" + ads.getAddress().getPort() + "/";
        // Its impression and complete URLs point back at this server, so the beacon calls land in
        // calls.
        byte[] vast = ("<VAST version=\"3.0\"><Ad><InLine><Impression>" + base + "beacon/impression</Impression>"
                + "<Tracking event=\"complete\">" + base + "beacon/complete</Tracking></InLine></Ad></VAST>").getBytes(StandardCharsets.UTF_8);
        // Every path gets the same VAST body with 200, and the path with its query is recorded
        // first.
        ads.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().toString());
            // The length is the exact byte count, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, vast.length);
            exchange.getResponseBody().write(vast);
            exchange.close();
        });
        ads.start();
        try {
            // The base must be set before the SDK is created.
            pointFeedAt(base);
            // Errors reported through the callback are ignored.
            FireworkSDK sdk = FireworkSDK.Companion.create(RuntimeEnvironment.getApplication(), "example", "feed",
                    RuntimeEnvironment.getApplication().getPackageName(), 7, error -> { });
            VideoTracker tracker = new VideoTracker(RuntimeEnvironment.getApplication());
            tracker.setFireworkSDK(sdk);
            List<Object> ready = new ArrayList<>();
            // observeForever needs no lifecycle owner; each signal is added, so ready.size()
            // counts the videos cleared to play.
            tracker.getPlayVideo().observeForever(ready::add);

            // An 8 second video with its own ad URL on this server.
            tracker.loadVideo(0, new Video("clip_a", "clip_a", null, null, base + "videos/clip_a.mp4", 8000, null, null,
                    "video", base + "ads/clip_a", null, false, false));
            // The first signal comes once the video's requests are answered.
            waitFor(() -> ready.size() == 1);
            for (long position : new long[] {1000, 8000}) {
                tracker.onProgress(position);
                // Runs what each progress report posts before the next is sent.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The ad's last second, where the video ends, reports the ad complete.
            waitFor(() -> calls.contains("/beacon/complete"));

            // A 20 second video with no ad URL.
            tracker.loadVideo(1, new Video("clip_b", "clip_b", null, null, base + "videos/clip_b.mp4", 20000, null, null,
                    "video", null, null, false, false));
            // Still one right after loadVideo: the second signal waits for the second video's
            // requests.
            assertEquals(1, ready.size());
            waitFor(() -> ready.size() == 2);
            // The details request names the video in its path and sends its id and duration as
            // query parameters.
            assertTrue(calls.stream().anyMatch(call -> call.startsWith("/vast/clip_b?") && call.contains("video_id=clip_b")
                    && call.contains("duration=20000")));
            // The second video reaches its end.
            tracker.onProgress(20000);
            shadowOf(Looper.getMainLooper()).idle();
            tracker.stopTracking();
            // Stopping tracking sends the engagement call, which the test waits for.
            waitFor(() -> calls.contains("/track/engagement"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The complete beacon was called once, for the first video's ad.
            assertEquals(1, calls.stream().filter("/beacon/complete"::equals).count());
        } finally {
            // In finally so the port is released even when an assertion fails; 0 stops without a
            // delay.
            ads.stop(0);
        }
    }

    @Test
    public void cacheServiceStopsWatchingThePlayersOnceDestroyed() {
        openFeed(server.url());
        // The SDK's now-playing LiveData, which the service observes.
        LiveData<?> nowPlaying = FireworkSDK.Companion.getNowPlayingDataModel().getNowPlayingVideoListLive();
        // create() and then bind(), as a client binding the service would cause.
        ServiceController<CacheService> service = Robolectric.buildService(CacheService.class).create().bind();
        // Created and bound, the service has an observer on the list.
        assertTrue(nowPlaying.hasObservers());
        service.unbind().destroy();
        // Destroying the service removes that observer.
        assertFalse(nowPlaying.hasObservers());
    }

    @Test
    public void playerWithoutAnAppIdClosesWithoutCrashing() {
        openFeed(server.url());
        // A player fragment with no configuration, added and removed at once, must not crash.
        FireworkPlayerFragment player = new FireworkPlayerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(player).commitNow();

        FireworkPlayerFragment configured = new FireworkPlayerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, configured).commitNow();
        // Configuring it with only null and default values ends with the host activity finishing
        // rather than with a crash.
        configured.configure(null, null, null, 0, true, false);
        assertTrue(activity.isFinishing());
    }
}
