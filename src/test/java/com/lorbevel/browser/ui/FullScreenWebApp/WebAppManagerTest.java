/*
 * Robolectric tests for WebAppManager, an activity that is already finishing once setup is done
 * and has started one other activity; each test reads that started intent to see where a url was
 * sent. Before each test, freeAllSlots resets the shared stores and releases slots 0 to 9 through
 * the WebAppSlots singleton, so every test begins with no slot taken. The first test checks that a
 * url keeps its slot and that destroying its page frees the slot. The second test fills all ten
 * slots and expects a VIEW intent addressed to this app's own package.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import b3.WebAppSlots;

/**
 * Full-screen web apps: each url gets its own WebAppActivity slot, keeps it while its page is
 * open, and goes to the app's own VIEW handler when all ten slots are busy.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppManagerTest {

    @Before
    public void freeAllSlots() throws Exception {
        // Reuses the page tests' reset, so settings and the database-backed singletons start empty
        // here too.
        WebViewActivityTest.forgetStores();
        // The fallback test below relies on this same count of ten slots, numbered 0 to 9.
        for (int slot = 0; slot < 10; slot++) {
            WebAppSlots.getInstance(RuntimeEnvironment.getApplication()).release(slot);
        }
    }

    /** Starts WebAppManager with the url and returns the activity it started. */
    private static Intent launch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppManager.class)
                .putExtra("webview_url", url)
                .putExtra("webview_title", "Game");
        // setup runs create, start and resume, and the manager must be finishing by then, so it
        // picks a target and hands off within that sequence.
        WebAppManager manager = Robolectric.buildActivity(WebAppManager.class, intent).setup().get();
        assertTrue(manager.isFinishing());
        // This is null when nothing was started, and callers then fail on getComponent.
        return shadowOf(manager).getNextStartedActivity();
    }

    @Test
    public void eachUrlHasItsSlotUntilItsPageCloses() {
        Intent first = launch("https://one.example.org");
        assertEquals(WebAppActivity0.class.getName(), first.getComponent().getClassName());
        assertEquals("https://one.example.org", first.getStringExtra("webview_url"));
        assertEquals("Game", first.getStringExtra("webview_title"));
        // With slot 0 held by the first url, a second url gets the next slot, 1.
        assertEquals(WebAppActivity1.class.getName(), launch("https://two.example.org").getComponent().getClassName());
        // Launching a url that already holds a slot returns that same slot rather than taking a
        // new one.
        assertEquals(WebAppActivity0.class.getName(), launch("https://one.example.org").getComponent().getClassName());

        // The page is built from the intent the manager produced, so it receives the same url and
        // title extras.
        ActivityController<WebAppActivity0> page = Robolectric.buildActivity(WebAppActivity0.class, first).setup();
        assertEquals("https://one.example.org", shadowOf(page.get().webView).getLastLoadedUrl());
        // Destroying the page is what frees slot 0, so a third url reuses slot 0 instead of taking
        // slot 2.
        page.pause().stop().destroy();
        assertEquals(WebAppActivity0.class.getName(), launch("https://three.example.org").getComponent().getClassName());
    }

    @Test
    public void allSlotsBusyOpensTheUrlInThisApp() {
        // Ten distinct urls take slots 0 through 9, and none is released because no page is built
        // or destroyed.
        for (int slot = 0; slot < 10; slot++) {
            launch("https://site" + slot + ".example.org");
        }
        Intent view = launch("https://eleven.example.org");
        // The eleventh url finds no free slot and falls back to a plain VIEW intent for the url.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://eleven.example.org", view.getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), view.getPackage());
    }
}
