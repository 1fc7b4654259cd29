/*
 * Robolectric tests for WebViewPagerActivity, which shows one WebViewFragment per url in a pager.
 * The tests look up the fragment for the current pager item through getFragment and read the url
 * its WebView last loaded. The main looper is idled after setup and after each page change, so
 * posted work runs before anything is checked. The video and camera checks reuse
 * WebViewActivityTest's helpers, passing the fragment's WebView and its host activity.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Swipeable pages: the first page loads at once, a swipe loads the page it moves to, and the
 * pages wrap around.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPagerActivityTest {
    /**
     * Four urls are used; the list is an ArrayList because putStringArrayListExtra requires one.
     */
    private static final ArrayList<String> URLS = new ArrayList<>(Arrays.asList(
            "https://a.example.org/", "https://b.example.org/", "https://c.example.org/", "https://d.example.org/"));

    @Before
    public void emptyStores() throws Exception {
        // The same store reset as the single-page tests, so each test starts with an empty
        // database.
        WebViewActivityTest.forgetStores();
    }

    private static String shownUrl(WebViewPagerActivity activity) {
        // Only the current item is inspected, through the activity's own index-to-fragment lookup.
        WebViewFragment fragment = (WebViewFragment) activity.getFragment(activity.pager.getCurrentItem());
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    private static void swipeTo(WebViewPagerActivity activity, int page) {
        activity.pager.setCurrentItem(page);
        // Idling runs the work the page change posted, so the page it moves to has loaded before
        // shownUrl reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePagesAndSwipingMovesBetweenThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPagerActivity.class)
                .putStringArrayListExtra("webview_urls", URLS);
        WebViewPagerActivity activity = Robolectric.buildActivity(WebViewPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("https://a.example.org/", shownUrl(activity));

        swipeTo(activity, 1);
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("https://b.example.org/", shownUrl(activity));

        // Left of the first page is the last one.
        swipeTo(activity, 0);
        // Moving from item 0 to -1 wraps around to item 3, the last of the four pages.
        swipeTo(activity, -1);
        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals("https://d.example.org/", shownUrl(activity));
    }

    private static WebViewFragment openOnePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPagerActivity.class)
                .putExtra("webview_url", "https://a.example.org/");
        WebViewPagerActivity activity = Robolectric.buildActivity(WebViewPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebViewFragment) activity.getFragment(activity.pager.getCurrentItem());
    }

    @Test
    public void backLeavesAFullScreenVideoOnAPageWithoutHistory() {
        WebViewFragment fragment = openOnePage();
        boolean[] hidden = WebViewActivityTest.showVideo(fragment.requireActivity(), fragment.webView);
        // Back is pressed on the host activity; the assertions show that it reaches the fragment's
        // full-screen video and does not finish the activity.
        fragment.requireActivity().onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(fragment.requireActivity().isFinishing());
    }

    @Test
    public void aPhotoFromTheCameraReachesThePage() throws Exception {
        WebViewFragment fragment = openOnePage();
        WebViewActivityTest.aPhotoTakenForThePageReachesIt(fragment.requireActivity(), fragment.webView);
    }
}
