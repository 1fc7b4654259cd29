package com.lorbevel.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorbevel.browser.ui.appguide.AppGuideActivity;
import com.lorbevel.browser.ui.appguide.DownloaderAppGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.browser.AppPreferences;

/**
 * The app's start through the manifest's launcher: a new install is sent to the guide, a later
 * start opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The settings store outlives one test's app; each test starts as a new install. */
    public static void forgetSettings() throws Exception {
        // The singleton is nulled through its private field, so the next getInstance reads
        // settings afresh on the current app.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void newInstall() throws Exception {
        forgetSettings();
    }

    /** The Intent the host starts the app with, aimed at the manifest's launcher activity. */
    private static Intent launcherIntent() {
        // Setting the package limits resolution to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        // This fails as soon as the manifest's launcher is no longer BrowserMainActivity.
        assertEquals(BrowserMainActivity.class.getName(), name);
        return intent.setClassName(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void firstRunShowsTheGuidesThenLaterRunsOpenTheMainScreen() {
        BrowserMainActivity first = Robolectric.buildActivity(BrowserMainActivity.class, launcherIntent()).setup().get();
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(DownloaderAppGuideActivity.class.getName(), guide.getComponent().getClassName());
        // On a new install the main screen finishes after starting the guide.
        assertTrue(first.isFinishing());

        // The guide's end comes back to the main screen, where the settings guide shows once.
        BrowserMainActivity back = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        assertEquals(AppGuideActivity.class.getName(),
                shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertFalse(back.isFinishing());

        BrowserMainActivity later = Robolectric.buildActivity(BrowserMainActivity.class, launcherIntent()).setup().get();
        // By the third start both guides have been shown, so nothing else is launched.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
        assertNotNull(later.findViewById(android.R.id.content));
    }
}
