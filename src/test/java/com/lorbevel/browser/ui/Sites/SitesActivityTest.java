/*
 * Tests the bookmark and history screen: a pager whose page 0 holds bookmarks and page 1 history,
 * opened by an intent that names the page. Setup drops the singletons of the database helper and
 * both managers so every test starts on empty stores, and it clears the first-run flags. Helpers
 * lay the window out at a fixed size so RecyclerView binds rows, poll the asynchronous search
 * filter until the row count settles, and confirm dialogs. History rows are grouped under day
 * headers whose url is "HEAD". Tests also check that row menus and selection still act on the
 * right row after a section is collapsed.
 */
package com.lorbevel.browser.ui.Sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.browser.AppPreferences;
import app.helpers.AppUtils;
import data.BookmarkManager;
import data.HistoryManager;
import database.DatabaseHelper;

/** Bookmarks and history as the user reaches them from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SitesActivityTest {

    @Before
    public void emptyStoresPastTheGuides() throws Exception {
        AppStartTest.forgetSettings();
        // Each store keeps a static instance; nulling all three makes the next getInstance calls
        // build new ones for this test's application.
        for (Class<?> store : new Class<?>[]{DatabaseHelper.class, BookmarkManager.class, HistoryManager.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearFirstTimeAppInstall();
        preferences.clearFirstTime();
    }

    private static SitesActivity open(int page) {
        SitesActivity activity = Robolectric.buildActivity(SitesActivity.class,
                SitesActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
        layout(activity);
        return activity;
    }

    /** Lays the screen out so the pager makes its page and the list binds its rows. */
    private static void layout(Activity activity) {
        // Three passes of idle, measure and layout at 1080 by 1920, since work posted by one pass,
        // such as the pager making its page or the adapter binding rows, may only appear on the
        // next.
        for (int pass = 0; pass < 3; pass++) {
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    /** The filter works on a worker thread and publishes on the main one. */
    private static void search(SitesActivity activity, androidx.fragment.app.Fragment fragment, int mode, String text, RecyclerView.Adapter<?> adapter, int expected) {
        // The listener starts the filter. The loop then polls up to 500 times, 10 ms apart (about
        // five seconds), draining the main looper until the adapter holds the expected count. If
        // the count is never reached, the loop simply ends and the caller's asserts fail.
        new SearchFilterListener(fragment, mode).onQueryTextChange(text);
        for (int i = 0; i < 500 && adapter.getItemCount() != expected; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lays out again so the filtered rows are bound before any later lookup by position.
        layout(activity);
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_action is the dialog's confirming button; idling runs whatever the click posts.
        dialog.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that adds each EditText in child order, so the first entry is the first
     * field in the tree.
     */
    private static void findEditTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findEditTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void bookmarksShowFilterEditDeleteAndATapReturnsTheUrl() {
        BookmarkManager bookmarks = BookmarkManager.getInstance(RuntimeEnvironment.getApplication());
        bookmarks.addBookmark(new BookMarkBean("http://example.org/", "Daily News"));
        bookmarks.addBookmark(new BookMarkBean("http://example.com/", "Shop"));
        SitesActivity activity = open(0);
        assertEquals(0, activity.viewPager.getCurrentItem());
        // The pager adapter exposes the fragment object itself, so no tag lookup is needed.
        BookmarkFragment fragment = ((SitesPagerAdapter) activity.viewPager.getAdapter()).bookmarkFragment;
        RecyclerView list = fragment.getView().findViewById(R.id.bookmark_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // The search field matches the title, or the address.
        search(activity, fragment, 0, "news", fragment.adapter, 1);
        assertEquals("http://example.org/", fragment.adapter.getBookmark(0).getUrl());
        search(activity, fragment, 0, "example.com", fragment.adapter, 1);
        assertEquals("Shop", fragment.adapter.getBookmark(0).getTitle());
        // The empty query restores both rows before the row menus are used, so positions 0 and 1
        // are the original order again: Daily News, then Shop.
        search(activity, fragment, 0, "", fragment.adapter, 2);

        // Row menu: edit the first, delete the second.
        BookmarkFragment.onItemMenuClick(fragment, 0, new RoboMenuItem(R.id.action_edit));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        findEditTexts(edit.getWindow().getDecorView(), fields);
        // The first field is taken as the title, since the assert below expects the title to
        // change.
        fields.get(0).setText("Morning News");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting position 1, Shop, leaves only the edited bookmark in the store.
        BookmarkFragment.onItemMenuClick(fragment, 1, new RoboMenuItem(R.id.action_delete));
        List<BookMarkBean> saved = bookmarks.getBookmarks();
        assertEquals(1, saved.size());
        assertEquals("Morning News", saved.get(0).getTitle());

        // A tap on the row hands its address back.
        layout(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The tap returns RESULT_OK with the address under "URL" and finishes the screen.
        assertEquals("http://example.org/", shadow.getResultIntent().getStringExtra("URL"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyShowsPagesByDayFiltersAndDeletes() {
        HistoryManager history = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
        history.addHistory("http://example.org/", "Example");
        // The 5 ms gap gives the two visits distinct times, so newest-first order puts Shop before
        // Example.
        SystemClock.sleep(5);
        history.addHistory("http://example.com/", "Shop");
        SitesActivity activity = open(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        HistoryFragment fragment = ((SitesPagerAdapter) activity.viewPager.getAdapter()).historyFragment;
        SitesAdapter adapter = fragment.adapter;
        // Newest first, under the header of today.
        assertEquals(3, adapter.getItemCount());
        assertEquals("HEAD", adapter.getItem(0).getUrl());
        assertEquals(activity.getString(R.string.today), adapter.getItem(0).getTitle());
        assertEquals("http://example.com/", adapter.getItem(1).getUrl());

        // Mode 1 filters history; the filtered list holds only the match, with no header, so 1 is
        // expected and not 2.
        search(activity, fragment, 1, "example.org", adapter, 1);
        assertEquals("Example", adapter.getItem(0).getTitle());
        search(activity, fragment, 1, "", adapter, 3);

        // Position 1 is Shop, the first page under the header; deleting it leaves the header and
        // Example, two rows.
        HistoryFragment.handleContextItem(fragment, 1, new RoboMenuItem(R.id.action_delete));
        assertEquals(1, history.getHistory().size());
        assertEquals("http://example.org/", history.getHistory().get(0).getUrl());
        assertEquals(2, fragment.adapter.getItemCount());

        // Delete all, confirmed, empties the tab.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        confirm();
        assertTrue(history.getHistory().isEmpty());
        // Once the store is empty, the no_item view is shown.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_item).getVisibility());
    }

    @Test
    public void mainMenuOpensTheTabsAndTheReturnedUrlOpensInTheBrowser() {
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] items = {R.id.action_bookmarks, R.id.action_history};
        Intent request = null;
        // The loop index is the expected pager page, so bookmarks must open page 0 and history
        // page 1; the popup is reopened each time and its listener called directly with the chosen
        // item.
        for (int page = 0; page < items.length; page++) {
            main.findViewById(R.id.iv_main_menu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[page]));
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(SitesActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(SitesActivity.REQUEST_CODE, started.requestCode);
            SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, started.intent).setup().get();
            assertEquals(page, sites.viewPager.getCurrentItem());
            // The last request, for history, is kept; receiveResult matches the result to it by
            // intent and delivers its request code.
            request = started.intent;
        }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("URL", "http://example.org/"));
        shadowOf(Looper.getMainLooper()).idle();
        // The returned address is loaded in the current tab.
        assertEquals("http://example.org/", main.getCurrentTabManager().getCurrentTab().getWebView().getUrl());
    }

    /** Saves a page seen just after today's midnight and one just before it. */
    private static void saveTodayAndYesterday() throws Exception {
        // Goes through the DAO rather than the manager so each bean's visit time can be set before
        // it is saved.
        com.j256.ormlite.dao.Dao<HistoryBean, Integer> dao =
                DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(HistoryBean.class);
        HistoryBean today = new HistoryBean("http://today.example/", "Today's page");
        // One millisecond on either side of today's start: with start S, times S+1 and S-1 must
        // fall under different headers.
        today.setVisitedTime(AppUtils.getTodayStartMillis() + 1);
        dao.createOrUpdate(today);
        HistoryBean yesterday = new HistoryBean("http://yesterday.example/", "Yesterday's page");
        yesterday.setVisitedTime(AppUtils.getTodayStartMillis() - 1);
        dao.createOrUpdate(yesterday);
    }

    /** A page seen after today's midnight goes under Today, one just before it under Yesterday. */
    @Test
    public void dayHeadersStartAtTheStartOfTheDay() throws Exception {
        saveTodayAndYesterday();
        SitesActivity activity = open(1);
        SitesAdapter adapter = ((SitesPagerAdapter) activity.viewPager.getAdapter()).historyFragment.adapter;
        // Two headers, each followed by its single page, with today's first.
        String[] expected = {"HEAD", "http://today.example/", "HEAD", "http://yesterday.example/"};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItem(i).getUrl());
        }
        assertEquals(activity.getString(R.string.yesterday), adapter.getItem(2).getTitle());
    }

    /** Taps the options button of the row at position and picks the item of that title from its menu. */
    private static void rowMenu(Activity activity, RecyclerView list, int position, String title) {
        // The options click shows a popup in a window of its own; the last window added is taken
        // as the menu.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_options).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        // The menu adapter's items are MenuItems; each one whose title matches is clicked, with
        // the position passed as both position and id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none; the loop
     * condition also stops at views that are not groups.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collapseSection(SitesActivity activity, RecyclerView list, int header) {
        // The expand toggle sits on header rows; the layout that follows rebinds the rows that
        // move up.
        list.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.btn_expand_toggle).performClick();
        layout(activity);
    }

    @Test
    public void aRowsMenuActsOnItsRowAfterASectionAboveIsCollapsed() throws Exception {
        saveTodayAndYesterday();
        SitesActivity activity = open(1);
        RecyclerView list = ((SitesPagerAdapter) activity.viewPager.getAdapter()).historyFragment.getView().findViewById(R.id.bookmark_list);

        // Collapsing Today moves yesterday's row up from 3 to 2; its menu deletes that row.
        collapseSection(activity, list, 0);
        // Only yesterday's page must go, proving the menu used the row shown at 2 now and not the
        // item that sat there before.
        rowMenu(activity, list, 2, "Delete");
        List<HistoryBean> left = HistoryManager.getInstance(activity).getHistory();
        assertEquals(1, left.size());
        assertEquals("http://today.example/", left.get(0).getUrl());
    }

    @Test
    public void selectedRowsOfACollapsedSectionAreDeleted() {
        HistoryManager history = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
        history.addHistory("http://example.org/", "Example");
        SystemClock.sleep(5);
        history.addHistory("http://example.com/", "Shop");
        SitesActivity activity = open(1);
        RecyclerView list = ((SitesPagerAdapter) activity.viewPager.getAdapter()).historyFragment.getView().findViewById(R.id.bookmark_list);

        // Shop, the first of today's two rows, is selected; the section is collapsed, then deleted from.
        rowMenu(activity, list, 1, activity.getString(R.string.action_select));
        layout(activity);
        collapseSection(activity, list, 0);
        // Deletes the selected rows once the dialog is confirmed.
        activity.findViewById(R.id.delete_button).performClick();
        confirm();
        assertEquals(1, history.getHistory().size());
        // Example, unselected, is kept, so the selection survived the collapse.
        assertEquals("http://example.org/", history.getHistory().get(0).getUrl());
    }
}
