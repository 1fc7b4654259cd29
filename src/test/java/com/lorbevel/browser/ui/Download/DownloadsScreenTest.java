/*
 * Tests the downloads screen over the real download manager, which fetches from a loopback HTTP
 * server whose handler pauses by the volatile delay after each chunk it sends. setUp resets the
 * singletons, starts the server on a cached thread pool and creates the broadcaster for the test
 * application. Most tests open DownloadManagerActivity with the intent OpenDownloadsClickListener
 * starts. They find its pages with page, lay out lists with list so rows exist, and poll with
 * await, which idles the main looper and sleeps between checks. The running-download test relies
 * on the delay to keep the transfer slow enough to pause, then sets it to zero so the resumed
 * download finishes.
 */
package com.lorbevel.browser.ui.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.view.CustomViewPager;
import com.superfast.video.downloader.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.broadcast.LocalBroadcastManager;
import app.browser.AppPreferences;
import app.download.DownloadEngineTest;
import app.download.notify.DownloadBroadcaster;
import app.download.notify.DownloadManager;
import app.helpers.OpenDownloadsClickListener;
import database.DatabaseHelper;
import model.DownloadTask;

/**
 * The downloads screen over the real engine and a loopback server: the page asked for, a running
 * download paused and resumed from its row and moving to Downloaded, a downloaded file opened and
 * deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 2 MiB of zeros; at 250 ms per 32 KB a single stream of it would take 64 × 250 ms = 16 s,
     * long enough to pause the download from its row.
     */
    private final byte[] body = new byte[2 * 1024 * 1024];
    private HttpServer server;
    private String base;
    /** Milliseconds the server waits after each 32 KB it sends. */
    private volatile int delay = 250;

    @Before
    public void setUp() throws Exception {
        // Clearing each class's static instance field makes the next getInstance build a new
        // object for this test's application, so settings, database rows, tasks and receivers do
        // not carry over between tests.
        for (Class<?> type : new Class<?>[]{AppPreferences.class, DatabaseHelper.class, DownloadManager.class, LocalBroadcastManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Port 0 lets the system choose a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", this::serveFile);
        // Each segment's request is served at once, as a real server does.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The broadcaster's instance is created with the test application before any task is
        // added.
        DownloadBroadcaster.Companion.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws java.io.IOException {
        // The supplier reads the delay field each time it is called, so a change made by the test
        // applies to calls that come after it, including ones for downloads already running.
        DownloadEngineTest.serveRange(exchange, body, () -> delay, null);
    }

    /**
     * A description of the download's state that a test can set; await appends it to its failure
     * message.
     */
    private static java.util.function.Supplier<String> debug;

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds with a 50 ms sleep each, about 30 seconds, idling the main looper
        // before every check so posted updates reach the views first.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never: " + what + "; " + (debug == null ? "" : debug.get()));
    }

    /** Opens the screen the way the main screen's menu does (request 32). */
    private DownloadManagerActivity openFromMainScreen() {
        // A plain Activity is enough to host the listener; the intent it starts for a result is
        // then used to build the real screen, so the screen gets the same extras as when opened
        // from the main screen.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenDownloadsClickListener(main, 0).onClick(null);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T page(DownloadManagerActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = fragment.requireView().findViewById(id);
        // Views are not laid out on their own here, so the list is measured and laid out at 1080 ×
        // 1920 to make the RecyclerView create holders for visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void theMainScreensDownloadsOpensOnTheDownloadingPage() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenDownloadsClickListener(main, 0).onClick(null);
        // The listener starts the screen for a result with request code 32.
        assertEquals(32, shadowOf(main).getNextStartedActivityForResult().requestCode);

        DownloadManagerActivity activity = openFromMainScreen();
        CustomViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager opens on page 1, the downloading page; page 0 is the downloaded page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof DownloadingFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof DownloadedFragment);
    }

    @Test
    public void aRunningDownloadShowsProgressPausesAndResumesFromItsRowAndMovesToDownloaded() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        String folder = AppPreferences.getInstance(app).getDownloadLocation();
        // The task is added and started before the screen opens, so the row must pick up a
        // download that is already running.
        int taskId = manager.addTask(base + "/video.mp4", folder, "video.mp4", "", folder);
        manager.startTask(taskId, "");
        DownloadManagerActivity activity = openFromMainScreen();
        DownloadingFragment downloading = page(activity, DownloadingFragment.class);
        debug = () -> "state " + manager.getTask(taskId).state + ", rows " + list(downloading, R.id.recycler_view).getAdapter().getItemCount()
                + ", items " + (DownloadingFragment.getItems(downloading) == null ? "null" : DownloadingFragment.getItems(downloading).size()
                + (DownloadingFragment.getItems(downloading).isEmpty() ? "" : " progress " + DownloadingFragment.getItems(downloading).get(0).progress));

        // The progress bar exceeds 0 only after the row exists and at least one progress report
        // has reached it.
        await("progress shown (task state " + manager.getTask(taskId).state + ")", () -> {
            RecyclerView list = list(downloading, R.id.recycler_view);
            return list.getAdapter().getItemCount() == 1
                    && ((android.widget.ProgressBar) row(list, 0).findViewById(R.id.downloading_progress_bar)).getProgress() > 0;
        });
        assertEquals("video.mp4", ((TextView) row(list(downloading, R.id.recycler_view), 0).findViewById(R.id.tv_title)).getText().toString());

        // Tapped a while after a progress report, the segments' last blocks (reported after the
        // paused broadcast) are large enough to send one more report.
        long tap = System.currentTimeMillis() + 3000;
        // Three seconds of real time pass while the throttled download keeps running.
        await("running", () -> System.currentTimeMillis() > tap);
        row(list(downloading, R.id.recycler_view), 0).findViewById(R.id.iv_pause_resume).performClick();
        // Once the task reaches state 3, the wait below lets late progress reports arrive before
        // the row is checked, so the play icon and Paused text must survive them.
        await("paused", () -> manager.getTask(taskId).state == 3);
        long seen = System.currentTimeMillis() + 1500;
        await("shown a while", () -> System.currentTimeMillis() > seen);
        android.widget.ImageView icon = row(list(downloading, R.id.recycler_view), 0).findViewById(R.id.iv_pause_resume);
        assertEquals("row shows paused", R.drawable.ic_status_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Paused", ((TextView) row(list(downloading, R.id.recycler_view), 0).findViewById(R.id.tv_time_left)).getText().toString());
        // With no delay the resumed download finishes quickly; tapping the same icon resumes it.
        delay = 0;
        icon.performClick();

        // After state 5 the row must leave the downloading list and the file must appear under
        // Downloaded with the full body length, so the parts fetched before and after the pause
        // add up to the whole file.
        await("completed", () -> manager.getTask(taskId).state == 5);
        await("left the downloading list", () -> list(downloading, R.id.recycler_view).getAdapter().getItemCount() == 0);
        DownloadedFragment downloaded = page(activity, DownloadedFragment.class);
        await("listed under Downloaded", () -> DownloadedFragment.getDownloadList(downloaded).size() == 1);
        assertEquals("video.mp4", DownloadedFragment.getDownloadList(downloaded).get(0).fileName);
        assertEquals(body.length, new File(folder, "video.mp4").length());
    }

    @Test
    public void deleteAllRemovesEveryDownloadInProgress() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        String folder = AppPreferences.getInstance(app).getDownloadLocation();
        int taskId = manager.addTask(base + "/video.mp4", folder, "video.mp4", "", folder);
        DownloadingFragment downloading = page(openFromMainScreen(), DownloadingFragment.class);
        await("listed", () -> DownloadingFragment.getItems(downloading) != null && DownloadingFragment.getItems(downloading).size() == 1);
        // The delete item is selected directly, then confirmed with the dialog's action button;
        // afterwards the dialog is closed and the manager holds no reports.
        downloading.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_action).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(manager.getReports().isEmpty());
    }

    @Test
    public void theDownloadingPagesMenuPausesEveryDownload() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        String folder = AppPreferences.getInstance(app).getDownloadLocation();
        int taskId = manager.addTask(base + "/video.mp4", folder, "video.mp4", "", folder);
        manager.startTask(taskId, "");
        DownloadManagerActivity activity = openFromMainScreen();
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu may be filled after setup, so the test waits for the pause item and for
        // state 2 before using it.
        await("menu shown", () -> menu.findItem(R.id.action_pause) != null);
        await("running", () -> manager.getTask(taskId).state == 2);

        menu.performIdentifierAction(R.id.action_pause, 0);
        await("paused", () -> manager.getTask(taskId).state == 3);
    }

    @Test
    public void aDownloadedFileOpensAndIsDeletedFromTheList() throws Exception {
        // A file already in the download folder is listed under Downloaded when the screen opens,
        // with no task in the manager.
        File file = new File(AppPreferences.getInstance(app).getDownloadLocation(), "clip.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(app, DownloadManagerActivity.class);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
        DownloadedFragment downloaded = page(activity, DownloadedFragment.class);
        RecyclerView list = list(downloaded, R.id.downloaded_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("clip.mp4", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // Tapping the preview starts the video player activity named below.
        row(list, 0).findViewById(R.id.card_preview).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorbevel.browser.ui.VideoView.VideoActivity2", opened.getComponent().getClassName());

        // Long press selects the row; the selection toolbar's delete asks, and the dialog deletes.
        row(list, 0).findViewById(R.id.card_preview).performLongClick();
        activity.findViewById(R.id.delete_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_action).performClick();
        // The file and its row may go after the click returns, so both are polled for.
        await("file deleted", () -> !file.exists());
        await("list empty", () -> list(downloaded, R.id.downloaded_recycler_view).getAdapter().getItemCount() == 0);
        assertFalse(file.exists());
    }
}
