/*
 * Exercises the main browser screen the way a user drives it: the URL bar, the tab list, incognito
 * tabs, links from other apps, ad blocking, history, special URL schemes and the certificate and
 * sign-in prompts. Before each test the settings singleton is reset and both first-time flags are
 * cleared, so every start is treated as a later run. The helpers start the activity and idle the
 * main looper, type into the URL bar and fire Go, and read the current tab's URL and the tab count
 * label. Several tests call the tab's WebViewClient directly with hand-built requests, and they
 * wait for work on the app's executor by submitting an empty task and waiting on it.
 */
package com.lorbevel.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.browser.AppPreferences;
import com.lorbevel.browser.app.BrowserApplication;
import webtab.BrowserTab;

/** The main browser as a user drives it: the URL bar, tabs, links from other apps, ad blocking. */
@RunWith(RobolectricTestRunner.class)
public class BrowserMainActivityTest {

    /**
     * Kept so tests can change settings such as restoring tabs or ad blocking before or during a
     * run.
     */
    private AppPreferences preferences;

    @Before
    public void pastTheGuides() throws Exception {
        // Forgetting the singleton gives a new settings object for this test's application, and
        // clearing both first-time flags keeps the start from being treated as a new install.
        AppStartTest.forgetSettings();
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearFirstTimeAppInstall();
        preferences.clearFirstTime();
    }

    private static BrowserMainActivity start(Intent intent) {
        BrowserMainActivity activity = Robolectric.buildActivity(BrowserMainActivity.class, intent).setup().get();
        // Idling after setup runs work the activity posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(BrowserMainActivity activity, String text) {
        EditText urlBar = activity.findViewById(R.id.url_bar);
        urlBar.setText(text);
        // Firing IME_ACTION_GO runs the bar's editor-action listener, which loads the typed text
        // in the current tab.
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private static String currentUrl(BrowserMainActivity activity) {
        return activity.getCurrentTabManager().getCurrentTab().getWebView().getUrl();
    }

    private static String tabCount(BrowserMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tab_count)).getText().toString();
    }

    private static WebResourceRequest request(String url) {
        // Only the URL varies; every request is a sub-frame GET with no redirect, no gesture and
        // no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void urlBarLoadsAddressesAndSearchesWords() {
        BrowserMainActivity activity = start(new Intent());
        type(activity, "example.org");
        assertEquals("http://example.org/", currentUrl(activity));
        type(activity, "cats and dogs");
        assertEquals("https://www.google.com/search?q=cats+and+dogs", currentUrl(activity));
        assertEquals("1", tabCount(activity));
    }

    @Test
    public void tabsOpenSwitchCloseAndComeBackOnTheNextStart() throws Exception {
        // Restoring is switched on before the first start, which the last part of the test depends
        // on.
        preferences.setRestoreClosed(true);
        ActivityController<BrowserMainActivity> first = Robolectric.buildActivity(BrowserMainActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserMainActivity activity = first.get();
        type(activity, "example.org");
        activity.findViewById(R.id.iv_main_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with the new-tab item, as a tap on it would, and the next
        // typed address loads in that new tab.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_new_tab));
        type(activity, "example.com");
        assertEquals("2", tabCount(activity));
        activity.findViewById(R.id.tv_tab_count).performClick();
        androidx.appcompat.app.AlertDialog tabs = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 0 of the tab dialog is the first tab, example.org; picking it makes that tab
        // current and puts its URL back in the bar.
        tabs.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://example.org/", currentUrl(activity));
        assertEquals("http://example.org/", ((EditText) activity.findViewById(R.id.url_bar)).getText().toString());

        // Closing the current tab leaves the example.com tab current and the count at 1.
        activity.closeCurrentTab();
        assertEquals("1", tabCount(activity));
        assertEquals("http://example.com/", currentUrl(activity));

        // Leaving saves the tabs; the next start opens them again.
        first.pause();
        // Waiting on an empty task submitted after pause lets the tab saving that leaving starts
        // finish before the activity is destroyed, as long as the executor runs its tasks in
        // order.
        BrowserApplication.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        first.stop().destroy();
        BrowserMainActivity next = start(new Intent());
        // The saved tabs come back asynchronously, so the test polls up to 50 times at 20 ms,
        // idling the looper each time.
        for (int i = 0; i < 50 && next.getNormalTabManager().getTabCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The saved tab, and a new blank one on top of it.
        assertEquals(2, next.getNormalTabManager().getTabCount());
        // The restored example.com tab is at index 0, and the current tab is the new blank page.
        assertEquals("http://example.com/", next.getNormalTabManager().getTabAt(0).getUrl());
        assertEquals(BrowserTab.BLANK_PAGE, currentUrl(next));
    }

    @Test
    public void incognitoTabsAreAListOfTheirOwn() {
        BrowserMainActivity activity = start(new Intent());
        type(activity, "example.org");
        // Incognito has its own tab manager: the address typed there loads in a private-mode
        // WebView, its list holds one tab, and switching back shows the normal tab's example.org
        // unchanged.
        activity.setIncognito(true);
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, "example.net");
        assertTrue(activity.getCurrentTabManager().getCurrentTab().getWebView().isPrivateModeEnabled());
        assertEquals(1, activity.getIncognitoTabManager().getTabCount());
        activity.setIncognito(false);
        assertEquals("http://example.org/", currentUrl(activity));
    }

    @Test
    public void homeWidgetsTrendingHintAndSavedFaviconsFromTheEventHub() {
        BrowserMainActivity activity = start(new Intent());
        EditText urlBar = activity.findViewById(R.id.url_bar);
        // A fresh start shows this trending phrase as the URL bar's hint.
        assertEquals("latest ott movies", urlBar.getHint().toString());
        activity.findViewById(R.id.widget_clear_cache).performClick();
        assertEquals(com.lorbevel.browser.ui.Settings.ClearDataActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.widget_incognito).performClick();
        assertTrue(activity.isIncognitoActive());
        // Only what 50 reaches the main screen, which reads its tiles again.
        androidx.recyclerview.widget.RecyclerView tiles = activity.findViewById(R.id.super_recyclerView);
        // The adapter's identity is kept so the test can see whether a message rebuilt the tiles:
        // message 51 leaves the same adapter, message 50 replaces it.
        Object shown = tiles.getAdapter();
        android.os.Handler hub = app.helpers.BrowserEventHub.getInstance().getHandler();
        // Messages go through the hub's handler, so they are delivered only when the main looper
        // is idled.
        hub.obtainMessage(51, new app.helpers.FetchResult()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown == tiles.getAdapter());
        hub.obtainMessage(50, new app.helpers.FetchResult()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown == tiles.getAdapter());
    }

    @Test
    public void linkFromAnotherAppOpensInATab() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a"));
        // A link in an ACTION_VIEW intent loads at start; a later launchURL extra through
        // onNewIntent opens a second tab and makes it current.
        BrowserMainActivity activity = start(view);
        assertEquals("https://example.com/a", currentUrl(activity));

        Intent launch = new Intent().putExtra("launchURL", "https://example.com/b");
        activity.onNewIntent(launch);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/b", currentUrl(activity));
        assertEquals(2, activity.getNormalTabManager().getTabCount());
    }

    @Test
    public void adHostsAreBlockedWhileOtherHostsLoad() {
        preferences.setAdBlockStatus(true);
        BrowserMainActivity activity = start(new Intent());
        type(activity, "example.org");
        WebView web = activity.getCurrentTabManager().getCurrentTab().getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // With ad blocking on, a request to the ad host gets a non-null text/plain response
        // instead of its resource, while null for the page's own script lets the WebView load it.
        // Switching the setting off changes the answer of the same client, so the setting is read
        // per request.
        WebResourceResponse blocked = client.shouldInterceptRequest(web, request("https://ads.example.com/banner.js"));
        assertNotNull(blocked);
        assertEquals("text/plain", blocked.getMimeType());
        assertNull(client.shouldInterceptRequest(web, request("https://example.org/app.js")));

        preferences.setAdBlockStatus(false);
        assertNull(client.shouldInterceptRequest(web, request("https://ads.example.com/banner.js")));
    }

    @Test
    public void normalTabsWriteHistoryAndIncognitoTabsDoNot() throws Exception {
        BrowserMainActivity activity = start(new Intent());
        // For each URL the WebView's shadow is told to run the success callbacks and the URL is
        // then loaded; the second one is loaded after switching to incognito, so it runs in an
        // incognito tab.
        for (String url : new String[] {"https://example.org/seen", "https://example.org/private"}) {
            if (url.endsWith("private")) activity.setIncognito(true);
            WebView web = activity.getCurrentTabManager().getCurrentTab().getWebView();
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            web.loadUrl(url);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waiting on an empty task lets history writes already queued on the executor run before
        // the history is read, as long as tasks run in order.
        BrowserApplication.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        java.util.List<String> visited = new java.util.ArrayList<>();
        for (com.lorbevel.browser.beans.HistoryBean row : data.HistoryManager.getInstance(activity).getHistory()) visited.add(row.getUrl());
        assertTrue(visited.contains("https://example.org/seen"));
        assertFalse(visited.contains("https://example.org/private"));
    }

    @Test
    public void specialSchemesLeaveTheBrowser() {
        BrowserMainActivity activity = start(new Intent());
        type(activity, "example.org");
        BrowserTab tab = activity.getCurrentTabManager().getCurrentTab();
        WebView web = tab.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning true keeps the WebView from loading the tel: and mailto: URLs; the app starts
        // a dial intent for the first and a view intent for the second, and the tab's URL never
        // becomes the mailto address.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:12345"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.org"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(tab.getWebView().getUrl().startsWith("mailto:"));
    }

    @Test
    public void certificateAndSignInPromptsLeftWithBackCancelTheLoad() {
        BrowserMainActivity activity = start(new Intent());
        type(activity, "example.org");
        WebView web = activity.getCurrentTabManager().getCurrentTab().getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        StringBuilder answers = new StringBuilder();
        // The handlers record which answer the app gives; backing out of each prompt must cancel
        // it, giving the SSL answer before the sign-in answer.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answers.append("ssl proceed;"); }
            @Override public void cancel() { answers.append("ssl cancel;"); }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.org/"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { answers.append("auth proceed;"); }
            @Override public void cancel() { answers.append("auth cancel;"); }
        }, "example.org", "realm");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        // Idling delivers any answer posted after the back presses before the record is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ssl cancel;auth cancel;", answers.toString());
    }
}
