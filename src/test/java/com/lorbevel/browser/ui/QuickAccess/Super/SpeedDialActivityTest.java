/*
 * An end-to-end Robolectric test of speed dial tiles. The home activity's add tile starts
 * SpeedDialActivity; the save helper then fills the title and url fields and presses save; after
 * resuming, the home screen shows the new tile. pastTheGuides resets settings and stores and
 * clears both first-time preferences before the home screen is built. For an edit, the stored bean
 * is passed as the EDIT extra, and the test checks that the row with the same id now holds the new
 * url and that the old title's tile is gone.
 */
package com.lorbevel.browser.ui.QuickAccess.Super;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorbevel.browser.beans.QuickAccessBean;
import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.browser.AppPreferences;
import app.home.ui.QuickAccessAdapterTest;
import database.DatabaseHelper;

/** Speed dial: a tile added from the home screen's add tile shows there; an edit is saved too. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialActivityTest {

    @Before
    public void pastTheGuides() throws Exception {
        AppStartTest.forgetSettings();
        QuickAccessAdapterTest.forgetStores();
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearFirstTimeAppInstall();
        preferences.clearFirstTime();
    }

    private static void save(Intent intent, String title, String url) {
        // Works for both adding and editing; the mode depends only on whether the intent carries
        // EDIT.
        SpeedDialActivity speedDial = Robolectric.buildActivity(SpeedDialActivity.class, intent).setup().get();
        EditText urlView = speedDial.findViewById(R.id.et_speed_dial_url);
        // In edit mode, the url field must already be filled with the bean's url before anything
        // is typed.
        if (intent.hasExtra("EDIT")) {
            assertEquals(((QuickAccessBean) intent.getSerializableExtra("EDIT")).getUrl(), urlView.getText().toString());
        }
        ((EditText) speedDial.findViewById(R.id.et_speed_dial_title)).setText(title);
        urlView.setText(url);
        speedDial.findViewById(R.id.btn_speed_dial_save).performClick();
        // A successful save finishes the speed dial screen.
        assertTrue(speedDial.isFinishing());
    }

    @Test
    public void addedAndEditedTilesAreSavedAndShown() {
        ActivityController<BrowserMainActivity> home = Robolectric.buildActivity(BrowserMainActivity.class, new Intent()).setup();
        // Drains every activity the home screen started during setup, so the next started activity
        // is the one the add tile launches.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
        }
        QuickAccessAdapterTest.tile(home.get(), RuntimeEnvironment.getApplication().getString(R.string.add)).performClick();
        Intent add = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SpeedDialActivity.class.getName(), add.getComponent().getClassName());

        // Pausing home before the save and resuming it after matches leaving the screen for speed
        // dial; the tile checks after resume show that home shows the saved tiles by then.
        home.pause();
        save(add, "Example", "http://example.com/");
        home.resume();
        // Idles the main looper, so any work posted on resume runs before the tile is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(QuickAccessAdapterTest.tile(home.get(), "Example"));

        QuickAccessBean saved = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getQuickAccessList().stream()
                .filter(bean -> bean.getTitle().equals("Example")).findFirst().get();
        // The stored name is E, the first letter of the title Example.
        assertEquals("E", saved.getName());
        home.pause();
        // The bean passed here, with its id, is the one that was just stored.
        save(new Intent().putExtra("EDIT", saved), "Sample", "http://example.org/");
        home.resume();
        assertNotNull(QuickAccessAdapterTest.tile(home.get(), "Sample"));
        // tile returns null when no tile matches, so the old title is no longer shown.
        assertEquals(null, QuickAccessAdapterTest.tile(home.get(), "Example"));
        QuickAccessBean edited = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getQuickAccessList().stream()
                .filter(bean -> bean.getId() == saved.getId()).findFirst().get();
        assertEquals("http://example.org/", edited.getUrl());
    }
}
