package com.lorbevel.browser.ui.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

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
import data.ClearDataManager;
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
        for (Class<?> store : new Class<?>[]{DatabaseHelper.class, BookmarkManager.class, ClearDataManager.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void emptyStores() throws Exception {
        forgetStores();
    }

    private static WebViewActivity open(boolean privateMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webview_url", "example.org")
                .putExtra("webview_title", "Example")
                .putExtra("webview_private_mode", privateMode);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static void waitForHistory() throws Exception {
        BrowserApplication.getExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loadsTheUrlAndItsMenuCopiesAndBookmarksThePage() throws Exception {
        WebViewActivity activity = open(false);
        assertEquals("http://example.org", shadowOf(activity.webView).getLastLoadedUrl());

        activity.onUrlUpdated("http://example.org");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_copyurl));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        assertTrue(BookmarkManager.getInstance(activity).isBookmarked("http://example.org"));

        activity.onPageFinished(activity.webView, "http://example.org");
        waitForHistory();
        assertEquals("http://example.org", ClearDataManager.getInstance(activity).getHistory().get(0).getUrl());
    }

    @Test
    public void aPrivatePageWritesNoHistory() throws Exception {
        WebViewActivity activity = open(true);
        activity.onPageFinished(activity.webView, "http://example.org");
        waitForHistory();
        assertTrue(ClearDataManager.getInstance(activity).getHistory().isEmpty());
    }
}
