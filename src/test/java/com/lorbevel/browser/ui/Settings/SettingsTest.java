/*
 * Exercises the settings screens through their views and reads the results back from the
 * preference store, the history and cookie stores, and the ad-block manager. Before each test,
 * stored settings and the quick-access stores are forgotten and the ad-block manager singleton is
 * dropped, so each test builds its own. The tests cover a toggle and the search-engine dialog,
 * clearing history alone, and the ad-block screen reloading its site list.
 */
package com.lorbevel.browser.ui.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.ui.AppStartTest;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import app.browser.AppPreferences;
import app.browser.adblock.AdBlockManager;
import app.helpers.FileOpener;
import app.home.ui.QuickAccessAdapterTest;
import data.HistoryManager;

/** Settings, clearing browsing data and the ad-block screen, as the user works them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        AppStartTest.forgetSettings();
        QuickAccessAdapterTest.forgetStores();
        // Nulling the static instance makes the next getInstance build a new manager that reads
        // the store as this test leaves it.
        Field instance = AdBlockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aToggleAndTheChosenSearchEngineAreSavedAndUsed() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.fullScreenImage).performClick();
        assertTrue(AppPreferences.getInstance(context).isFullScreenMode());

        // The dialog opens on the stored engine; OK without a change keeps it.
        activity.findViewById(R.id.searchEngineContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.search_engine_radio_group)).check(R.id.radioButton_microsoft);
        dialog.findViewById(R.id.btn_action).performClick();
        activity.findViewById(R.id.searchEngineContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();

        // Choosing the Microsoft radio is stored as engine 2 and shown as "Bing".
        assertEquals(2, AppPreferences.getInstance(context).getSearch());
        assertEquals("Bing", ((TextView) activity.findViewById(R.id.textViewSearchDefault)).getText().toString());
        // The stored search URL plus "%s" forms a template; normalizeUrl is expected to put the
        // query "cats" where %s stands, giving an address that starts with the Bing search path
        // and q=cats.
        String url = FileOpener.normalizeUrl(context, "cats", AppPreferences.getInstance(context).getSearchUrl() + "%s", true);
        assertTrue(url, url.startsWith("https://www.bing.com/search?q=cats"));
    }

    @Test
    public void clearingOnlyHistoryKeepsTheCookies() throws Exception {
        HistoryManager.getInstance(context).addHistory("http://example.com/", "Example");
        CookieManager.getInstance().setCookie("http://example.com/", "session=1");

        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.clear_history_checkbox)).setChecked(true);
        activity.findViewById(R.id.clear_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The clearing runs on the app's executor; queuing an empty task and blocking on it gives
        // the work queued by the confirm click time to finish, and the looper drain then delivers
        // anything it posted back.
        BrowserApplication.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HistoryManager.getInstance(context).getHistory().isEmpty());
        // The cookie survives because only the history box was checked.
        assertEquals("session=1", CookieManager.getInstance().getCookie("http://example.com/"));
    }

    @Test
    public void theAdBlockToggleIsStoredAndTheListedSitesReloaded() {
        AdBlockManager adBlockManager = AdBlockManager.getInstance(context);
        // Written straight into the store after the manager was built, so the manager does not
        // know the site yet, as the next assert confirms.
        context.getSharedPreferences("ad_block_sites", Context.MODE_PRIVATE).edit()
                .putStringSet("sites", Collections.singleton("ads.example")).commit();
        assertFalse(adBlockManager.isSiteListed("ads.example"));

        AdBlockSettings activity = Robolectric.buildActivity(AdBlockSettings.class).setup().get();
        // One click both stores the new status, read back below as off, and makes the manager
        // reload its sites from the store.
        activity.findViewById(R.id.adblockToggle).performClick();

        assertFalse(AppPreferences.getInstance(context).isAdBlockStatus());
        assertTrue(adBlockManager.isSiteListed("ads.example"));
    }
}
