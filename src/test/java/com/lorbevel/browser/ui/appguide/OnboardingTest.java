/*
 * Exercises both onboarding screens from a fresh settings state. The downloader guide is a
 * two-page pager driven by one action button. The button's label changes on the last page, and its
 * second press starts the main browser screen and finishes the guide. The settings guide writes
 * each toggle to AppPreferences as soon as it is clicked, so a second instance of the screen
 * starts from the stored values rather than from defaults.
 */
package com.lorbevel.browser.ui.appguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.browser.AppPreferences;

/**
 * The onboarding job: the downloader guide's two pages and the settings guide's toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void newInstall() throws Exception {
        // Clears stored settings before each test so both guides behave as they would on a new
        // install.
        AppStartTest.forgetSettings();
    }

    @Test
    public void downloaderGuideWalksTwoPagesThenOpensTheMainScreen() {
        DownloaderAppGuideActivity guide = Robolectric.buildActivity(DownloaderAppGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = guide.findViewById(R.id.view_pager);
        TextView button = guide.findViewById(R.id.btn_action);
        assertEquals(2, pager.getAdapter().getItemCount());
        // On the first page the button carries the next-step label and the title is the browse
        // page's title.
        assertEquals(guide.getString(R.string.action_next), button.getText().toString());
        assertEquals(guide.getString(R.string.guide_browse_title),
                ((TextView) guide.findViewById(R.id.title_text)).getText().toString());

        // The first press only moves the pager to index 1 and relabels the button; the activity
        // must still be open afterwards.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.get_started), button.getText().toString());
        assertFalse(guide.isFinishing());

        button.performClick();
        // getNextStartedActivity returns the intent the guide launched, so its component must name
        // the main screen class.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BrowserMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsGuideTogglesAreSavedAtOnce() {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        AppPreferences preferences = AppPreferences.getInstance(guide);
        // The starting values are read rather than assumed, so the assertions hold whatever
        // defaults the preferences have.
        boolean restore = preferences.isRestoreClosed();
        boolean adBlock = preferences.isAdBlockStatus();

        guide.findViewById(R.id.restore_tab_toggle).performClick();
        assertEquals(!restore, preferences.isRestoreClosed());
        guide.findViewById(R.id.ad_block_toggle).performClick();
        assertEquals(!adBlock, preferences.isAdBlockStatus());
        // A second click on the same toggle returns it to its start, showing each click flips the
        // stored value rather than setting a fixed one.
        guide.findViewById(R.id.ad_block_toggle).performClick();
        assertEquals(adBlock, preferences.isAdBlockStatus());

        // A new visit starts from the stored values; leaving closes the screen.
        AppGuideActivity again = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        // The first screen flipped restore once, so one click here brings it back to the starting
        // value; a screen that ignored the stored value would flip it away instead.
        again.findViewById(R.id.restore_tab_toggle).performClick();
        assertEquals(restore, preferences.isRestoreClosed());
        again.findViewById(R.id.enter_mi).performClick();
        assertTrue(again.isFinishing());
    }
}
