/*
 * Drives the home screen's quick-access grid in a fully built BrowserMainActivity. Before each
 * test, pastTheGuides resets settings and reopens the three database singletons through
 * forgetStores, then clears the first-time flags. Tiles are found by their shown text through
 * tile(), which lays out the RecyclerView so its children exist. Clicks and a long-press menu are
 * then checked against the current tab, the started intents and the database.
 * SuggestionControllerTest reuses tile setup and pastTheGuides.
 */
package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.lang.reflect.Field;

import app.browser.AppPreferences;
import data.BookmarkManager;
import data.HistoryManager;
import database.DatabaseHelper;

/** The home screen's quick access: a user tile opens its site, a shortcut its app's site, delete. */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessAdapterTest {

    /** A new install's database: the stores open it again for this test's app. */
    public static void forgetStores() throws Exception {
        // Reflection sets each class's static "instance" field to null. The next getInstance call
        // then builds a new object for the current test's application instead of keeping one from
        // an earlier test.
        for (Class<?> store : new Class<?>[]{DatabaseHelper.class, BookmarkManager.class, HistoryManager.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void pastTheGuides() throws Exception {
        // Settings are forgotten and the stores reset before AppPreferences is fetched, so the
        // preferences object and databases all belong to this test.
        AppStartTest.forgetSettings();
        forgetStores();
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Both first-time flags are cleared before any activity is built; clearing them later
        // would not affect the screen that setup() shows.
        preferences.clearFirstTimeAppInstall();
        preferences.clearFirstTime();
    }

    /** The tile whose title is shown, or null. */
    public static View tile(BrowserMainActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.super_recyclerView);
        // Idling first lets the adapter's posted data load run before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric a RecyclerView has no children until it is measured and laid out. A
        // fixed 1080x1920 area is used here, so only tiles that fit in it can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row carries its text in either app_title or tv_item; app_title is tried first. A
            // row with neither would make label null and throw here.
            TextView label = child.findViewById(R.id.app_title) != null ? child.findViewById(R.id.app_title) : child.findViewById(R.id.tv_item);
            // The first child whose text matches exactly is returned.
            if (title.equals(label.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void tilesOpenTheirSitesAndALongPressDeletes() {
        Context context = RuntimeEnvironment.getApplication();
        // The tile is stored before the activity is built, so the adapter picks it up on its first
        // load.
        DatabaseHelper.getInstance(context).addQuickAccess(new QuickAccessBean("E", "Example", "http://example.com/", Color.RED));
        BrowserMainActivity activity = Robolectric.buildActivity(BrowserMainActivity.class, new Intent()).setup().get();
        // Drains any activities started during setup, so the next getNextStartedActivity returns
        // only what the Facebook tile click starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        tile(activity, "Example").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A user tile does not start an activity: its URL is loaded into the current tab's
        // WebView.
        assertEquals("http://example.com/", activity.getCurrentTabManager().getCurrentTab().getWebView().getUrl());

        // Facebook is not installed here, so its tile opens the site in this browser.
        tile(activity, "Facebook").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The intent targets this same browser activity, carrying the site as ACTION_VIEW data.
        assertEquals(BrowserMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://m.facebook.com", opened.getDataString());

        tile(activity, "Example").performLongClick();
        // A long press shows a popup window; its ListView is searched for because the content view
        // may wrap it.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Index 1 of the popup menu must be the delete item before it is clicked.
        assertEquals(R.id.delete_item, ((MenuItem) menu.getAdapter().getItem(1)).getItemId());
        menu.performItemClick(null, 1, 1);
        // After delete, the tile must be gone from the grid and its row gone from the database.
        assertNull(tile(activity, "Example"));
        assertTrue(DatabaseHelper.getInstance(context).getQuickAccessList().stream().noneMatch(bean -> bean.getTitle().equals("Example")));
    }

    /**
     * Depth-first search of the view tree. It returns the first ListView met, or null when none is
     * present.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
