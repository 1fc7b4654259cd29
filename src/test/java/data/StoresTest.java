/*
 * Checks HistoryManager and BookmarkManager, each reached through getInstance with the application
 * context, on stores cleared before every test. History merges visits to one URL into one row with
 * a count and lists rows newest first, and bookmarks answer whether a URL is stored and can all be
 * deleted.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.HistoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.home.ui.QuickAccessAdapterTest;

/** The bookmark and history stores that the web pages write and the history and overlay read. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * The application context that both getInstance calls take.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() throws Exception {
        // getInstance returns instances that outlive a test, so what earlier tests stored is
        // cleared first.
        QuickAccessAdapterTest.forgetStores();
    }

    @Test
    public void aPageVisitedAgainIsOneRowNewestFirst() throws Exception {
        HistoryManager history = HistoryManager.getInstance(context);
        history.addHistory("http://example.com/", "Example");
        // Two milliseconds between visits give each a distinct time, so the newest-first order is
        // defined.
        Thread.sleep(2);
        history.addHistory("http://example.org/", "Org");
        Thread.sleep(2);
        history.addHistory("http://example.com/", "Example again");

        List<HistoryBean> newestFirst = history.getHistory();
        assertEquals(2, newestFirst.size());
        assertEquals("Example again", newestFirst.get(0).getTitle());
        // The repeat visit is merged into the existing row: its count becomes 2 and it takes the
        // newer title.
        assertEquals(2, newestFirst.get(0).getCount());
        // getHistoryList orders rows differently: its first row is the page visited once, not the
        // newest.
        assertEquals("http://example.org/", history.getHistoryList().get(0).getUrl());

        // Deleting the merged URL removes its one row, leaving the other page.
        history.deleteUrl("http://example.com/");
        assertEquals(1, history.getHistory().size());
    }

    @Test
    public void bookmarksAreAddedOnceAndCleared() {
        BookmarkManager bookmarks = BookmarkManager.getInstance(context);
        assertFalse(bookmarks.isBookmarked("http://example.com/"));
        bookmarks.addBookmark(new BookMarkBean("http://example.com/", "Example"));
        assertTrue(bookmarks.isBookmarked("http://example.com/"));
        bookmarks.deleteAll();
        // deleteAll leaves the list empty.
        assertTrue(bookmarks.getBookmarks().isEmpty());
    }
}
