/*
 * A Robolectric test of NotificationManagerActivity over notifications written straight into the
 * database. newInstall resets settings and the stores, then nulls NotificationRepository's static
 * instance so that no repository cached by an earlier test is reused. The test stores one
 * notification just before today's start and one just after, then checks the adapter's items along
 * with their day headers. It clicks a row, which should open the row's url and mark it read.
 * Finally it deletes everything through a confirm dialog and leaves with the back button.
 */
package com.lorbevel.browser.ui.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.FullScreenWebApp.WebViewActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.AppUtils;
import app.home.ui.QuickAccessAdapterTest;
import data.NotificationRepository;
import database.DatabaseHelper;

/** The notifications list over the stored notifications, as the user works it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        AppStartTest.forgetSettings();
        // A shared reset that clears the database-backed singletons, so the table starts empty.
        QuickAccessAdapterTest.forgetStores();
        Field instance = NotificationRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target is null; a renamed field makes getDeclaredField throw
        // and fail setup.
        instance.set(null, null);
    }

    private void store(String title, String url, long time) throws Exception {
        // The constructor takes the url first and then the title.
        NotificationBean bean = new NotificationBean(url, title);
        bean.setTime(time);
        // The row is written through the DAO directly rather than the repository, so the screen
        // must read it from the database on its own.
        DatabaseHelper.getInstance(context).getDao(NotificationBean.class).create(bean);
    }

    private static List<String> titles(NotificationManagerActivity activity) {
        List<String> titles = new ArrayList<>();
        // Every item, headers included, is cast to NotificationBean, so the headers are beans
        // whose title is the day label.
        for (Object bean : activity.adapter.items) titles.add(((NotificationBean) bean).getTitle());
        return titles;
    }

    private static View row(NotificationManagerActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.notification_list);
        // RecyclerView creates child rows only after it is measured and laid out; an exact 1080 by
        // 1920 size gives room for all four rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.notification_title);
            // Rows that lack a title view, or whose title differs, are skipped, and the first
            // match is returned.
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        // The test fails if no laid-out row shows the title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void storedRowsShowUnderTheirDaysOpenTheirUrlAndDeleteAllEmptiesTheList() throws Exception {
        long todayStart = AppUtils.getTodayStartMillis();
        // One second before today's start places this row under Old Notifications, while one
        // second after places the other row under Today.
        store("Last night", "https://example.org/night", todayStart - 1000);
        store("This morning", "https://example.org/morning", todayStart + 1000);
        NotificationManagerActivity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        // Today's group comes first, and each header is followed by its own rows.
        assertEquals(Arrays.asList("Today", "This morning", "Old Notifications", "Last night"), titles(activity));

        row(activity, "This morning").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/morning", opened.getStringExtra("webview_url"));
        // Index 1 is the clicked notification in the repository's order, which the title check
        // right after confirms.
        NotificationBean read = NotificationRepository.getInstance(context).getNotifications().get(1);
        assertEquals("This morning", read.getTitle());
        assertTrue(read.isRead());

        // Delete opens a dialog, and only its confirm button empties the store.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(NotificationRepository.getInstance(context).getNotifications().isEmpty());
        // Once the list is empty, the no_item view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item).getVisibility());

        activity.findViewById(R.id.notification_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
