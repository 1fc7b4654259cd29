/*
 * Checks that a site added on the ad-block screen exempts that site's pages from blocking in the
 * browser, and that removing it brings blocking back. Setup forgets stored settings, drops the
 * ad-block manager's singleton and turns blocking on. The test adds a site through the screen's
 * input field and then loads pages in the main browser's current tab. For each page it asks the
 * tab's WebViewClient whether a fixed ad address would be intercepted, and reads a non-null
 * response as blocked.
 */
package com.lorbevel.browser.ui.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import app.browser.AppPreferences;
import app.browser.adblock.AdBlockManager;

/** The ad-block screen, opened from the settings: a listed site is excepted from blocking. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockSitesTest {

    @Before
    public void pastTheGuides() throws Exception {
        AppStartTest.forgetSettings();
        // The manager keeps a static instance; nulling it by reflection makes the next getInstance
        // build a new one, so no listed sites carry over from another test.
        Field instance = AdBlockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearFirstTimeAppInstall();
        preferences.clearFirstTime();
        preferences.setAdBlockStatus(true);
    }

    private static WebResourceRequest request(String url) {
        // A minimal GET request for a sub-resource with no redirect, gesture or headers, so only
        // its URL differs between calls.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Opens the page in the browser's tab and asks its client for an ad on it. */
    private static boolean adBlockedOn(BrowserMainActivity browser, String page) {
        WebView web = browser.getCurrentTabManager().getCurrentTab().getWebView();
        // Makes Robolectric's loadUrl call the client's page-started and page-finished callbacks,
        // so the client has seen the page before it is asked about the ad.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(page);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The same ad address is asked for on every page; only the page loaded above changes, so
        // the answer shows whether that page's site is exempt.
        return client.shouldInterceptRequest(web, request("https://ads.example.com/banner.js")) != null;
    }

    @Test
    public void aSiteListedFromTheSettingsIsNotBlockedUntilRemoved() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.adBlockRow).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdBlockSettings.class.getName(), next.getComponent().getClassName());
        AdBlockSettings screen = Robolectric.buildActivity(AdBlockSettings.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.ad_block_site_input)).setText("https://www.example.org/news");
        screen.findViewById(R.id.ad_block_add_button).performClick();

        BrowserMainActivity browser = Robolectric.buildActivity(BrowserMainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, adBlockedOn(browser, "https://www.example.org/"));
        // Another host is still blocked, which shows that blocking is on and that the exemption is
        // per site.
        assertEquals(true, adBlockedOn(browser, "https://example.com/"));

        screen.findViewById(R.id.ad_block_site_remove).performClick();
        // With its only site removed, the screen has no row left with a name view.
        assertNull(screen.findViewById(R.id.ad_block_site_name));
        assertEquals(true, adBlockedOn(browser, "https://www.example.org/"));
    }
}
