/*
 * Drives the tutorial the way a user reaches it. A click on the downloader help row in settings
 * starts an activity, and the recorded intent is replayed to build the tutorial activity. The test
 * then checks that there is one tab per entry of the tutorial_type string array, selects the
 * second tab, and inspects the page the pager made for it.
 */
package com.lorbevel.browser.ui.QuickAccess.talvatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.ui.Settings.SettingsActivity;
import com.superfast.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial, opened from settings' downloader help. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void aTabPerTutorialTypeAndTheSecondTabShowsItsOwnSteps() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.downloaderHelpContainer).performClick();
        // The click only records the start request in Robolectric; passing that same intent on
        // makes the tutorial open with whatever extras settings put in it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TalvaTroActivity activity = Robolectric.buildActivity(TalvaTroActivity.class, intent).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] types = activity.getResources().getStringArray(R.array.tutorial_type);
        assertEquals(types.length, tabs.getTabCount());
        assertEquals("Facebook", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        // Tab selection reaches the pager through posted work, so idling the main looper lets the
        // page switch and its fragment be created before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Relies on the page at position 1 being tagged "f" plus its position.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f1");
        View facebook = page.requireView().findViewById(R.id.layout_talva_tro_facebook);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        assertEquals(View.GONE, page.requireView().findViewById(R.id.layout_talva_tro_website).getVisibility());
        assertEquals("1. Open Facebook, find the video and tap Share.",
                ((TextView) facebook.findViewById(R.id.tv_title_step_1_1)).getText().toString());
    }
}
