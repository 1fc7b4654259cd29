/*
 * Checks the hidden debug entry in Settings' About page. openAbout builds SettingsActivity and
 * clicks the About row. tapLogo clicks the logo several times without moving the clock, then idles
 * once. Five quick taps must turn on the debug-settings preference and show the debug row, whose
 * JavaScript switch and user profiler are then used. Two groups of four taps five seconds apart
 * must enable nothing, and the page stays on About. The toolbar title tells which page is showing.
 */
package app.settings.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.Settings.SettingsActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.browser.AppPreferences;

/** About in the settings: five quick taps on the logo open the debug settings and the user profiler. */
@RunWith(RobolectricTestRunner.class)
public class AboutDebugTest {

    /**
     * The same application object that AppPreferences reads, so its flags can be checked directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        // Settings are forgotten so the debug flag starts off in every test.
        AppStartTest.forgetSettings();
    }

    private static SettingsActivity openAbout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.aboutContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapLogo(SettingsActivity activity, int times) {
        // The clicks run back to back with the clock not advanced, so they all fall inside one tap
        // window.
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.blueSkyLogo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(SettingsActivity activity) {
        return ((TextView) activity.findViewById(R.id.settings_toolbar_title_textview)).getText().toString();
    }

    @Test
    public void fiveLogoTapsOpenDebugSettingsAndTheUserProfiler() {
        SettingsActivity activity = openAbout();
        // Five taps in one window are enough to enable debug settings.
        tapLogo(activity, 5);

        assertTrue(AppPreferences.getInstance(context).isDebugSettings());
        View debugRow = activity.findViewById(R.id.debugContainer);
        assertEquals(View.VISIBLE, debugRow.getVisibility());
        debugRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One click on the switch must turn the JavaScript preference off, which it starts on
        // after a settings reset.
        activity.findViewById(R.id.enableJavaScript).performClick();
        assertFalse(AppPreferences.getInstance(context).isJava());

        activity.findViewById(R.id.userProfiler).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.user_profiler), title(activity));
        // A new install has no recorded profile uses, so the first counter shows "0".
        assertEquals("0", ((TextView) activity.findViewById(R.id.profileOneCount)).getText().toString());
    }

    @Test
    public void tapsFiveSecondsApartStartTheCountAgain() {
        SettingsActivity activity = openAbout();
        tapLogo(activity, 4);
        // Moving the main looper's clock five seconds between the groups makes the count restart,
        // so neither group of four reaches five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tapLogo(activity, 4);

        assertFalse(AppPreferences.getInstance(context).isDebugSettings());
        // The title still reads About, so no debug or profiler page was opened.
        assertEquals(context.getString(R.string.about_settings), title(activity));
    }
}
