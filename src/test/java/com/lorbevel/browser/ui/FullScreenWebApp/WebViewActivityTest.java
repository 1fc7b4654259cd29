/*
 * Robolectric tests for WebViewActivity, together with helpers that WebViewPagerActivityTest
 * reuses against its fragment. forgetStores nulls the static instance fields of the database and
 * store classes, after resetting settings, so later getInstance calls cannot return objects cached
 * by an earlier test. History is written on BrowserApplication's executor, so the history tests
 * wait on that executor before reading. The showVideo and aPhotoTakenForThePageReachesIt helpers
 * act only through a WebView's shadowed WebChromeClient and the host activity's shadow, so they
 * work for any screen that sets a chrome client on its WebView.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorbevel.browser.ui.AppStartTest;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.lorbevel.browser.app.BrowserApplication;
import data.BookmarkManager;
import data.HistoryManager;
import database.DatabaseHelper;

/**
 * The web page screen: loads its url, its menu copies and bookmarks the page, and a visited page
 * goes to history unless the screen is private.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The stores outlive one test's app; each test starts with an empty database. */
    static void forgetStores() throws Exception {
        AppStartTest.forgetSettings();
        for (Class<?> store : new Class<?>[]{DatabaseHelper.class, BookmarkManager.class, HistoryManager.class}) {
            // The field is found by reflection under the name instance; if that field is renamed,
            // getDeclaredField throws NoSuchFieldException and every test that calls this fails.
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static; clearing it drops the cached object,
            // so the next getInstance call cannot hand it back.
            instance.set(null, null);
        }
    }

    @Before
    public void emptyStores() throws Exception {
        forgetStores();
    }

    /**
     * privateMode goes into webview_private_mode, which decides whether finished pages are
     * recorded, as the two history tests show.
     */
    private static WebViewActivity open(boolean privateMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webview_url", "example.org")
                .putExtra("webview_title", "Example")
                .putExtra("webview_private_mode", privateMode);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static void waitForHistory() throws Exception {
        // Submits a no-op task after the history write and waits up to ten seconds for it; if the
        // executor runs tasks one at a time in order, the write has finished by then. A timeout
        // throws and fails the test.
        BrowserApplication.getExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loadsTheUrlAndItsMenuCopiesAndBookmarksThePage() throws Exception {
        WebViewActivity activity = open(false);
        assertEquals("http://example.org", shadowOf(activity.webView).getLastLoadedUrl());

        // Reports the current url as the page would, before the copy and bookmark actions that
        // read it.
        activity.onUrlUpdated("http://example.org");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_copyurl));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        assertTrue(BookmarkManager.getInstance(activity).isBookmarked("http://example.org"));

        // Calling onPageFinished directly triggers the history write, which runs on the executor
        // and not on the main thread.
        activity.onPageFinished(activity.webView, "http://example.org");
        waitForHistory();
        // The store was emptied before the test, so get(0) is the entry just written.
        assertEquals("http://example.org", HistoryManager.getInstance(activity).getHistory().get(0).getUrl());
    }

    @Test
    public void aPrivatePageWritesNoHistory() throws Exception {
        WebViewActivity activity = open(true);
        activity.onPageFinished(activity.webView, "http://example.org");
        waitForHistory();
        // The same page finish in private mode leaves history empty even after the wait.
        assertTrue(HistoryManager.getInstance(activity).getHistory().isEmpty());
    }

    @Test
    public void withoutAUrlTheStartPageLoads() {
        // Both an empty url extra and a null one fall back to the start page.
        for (String url : new String[]{"", null}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webview_url", url);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals("http://www.google.com/", shadowOf(activity.webView).getLastLoadedUrl());
        }
    }

    /** The page shows a video full screen; returns whether the page was told it is hidden. */
    static boolean[] showVideo(Activity activity, WebView webView) {
        // A one-element array lets the lambda record the call, because locals captured by a lambda
        // must be effectively final.
        boolean[] hidden = {false};
        // The second argument is the custom view callback; when the page is told its full-screen
        // view is gone, onCustomViewHidden runs and sets hidden[0].
        shadowOf(webView).getWebChromeClient().onShowCustomView(new FrameLayout(activity), () -> hidden[0] = true);
        return hidden;
    }

    @Test
    public void backLeavesAFullScreenVideoOnAPageWithoutHistory() {
        WebViewActivity activity = open(false);
        boolean[] hidden = showVideo(activity, activity.webView);
        // With a video full screen, back closes the video instead of leaving, even though the page
        // has no history to go back to.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
    }

    /**
     * With a camera app present the page asks for a file: the camera is handed a content Uri to
     * write the photo to, and when it answers with an empty intent the page gets the photo.
     */
    static void aPhotoTakenForThePageReachesIt(Activity activity, WebView webView) throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers a camera activity with an IMAGE_CAPTURE filter in the DEFAULT category, so
        // that a query for capture intents finds one.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Uri[][] received = {null};
        // The callback stores whatever Uri array the page receives; the file chooser params are
        // null here.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> received[0] = value, null);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera capture, and its EXTRA_OUTPUT must be a
        // content Uri the camera can write to.
        Intent photo = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The result intent is empty and carries no data, so the page can only get the photo
        // through the output Uri given earlier: one Uri whose path ends in .jpg.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(1, received[0].length);
        assertTrue(received[0][0].getPath().endsWith(".jpg"));
    }

    @Test
    public void aPhotoFromTheCameraReachesThePage() throws Exception {
        WebViewActivity activity = open(false);
        aPhotoTakenForThePageReachesIt(activity, activity.webView);
    }
}
