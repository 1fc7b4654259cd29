/*
 * Keeps one process-wide manager over an ORMLite Dao for BookMarkBean, taken from DatabaseHelper's
 * shared instance. Each method catches SQLException and prints it: reads then give false or an
 * empty list, and writes are simply skipped. Only the constructor rethrows, as a RuntimeException,
 * so a Dao that can't be made fails at the first getInstance.
 */
package data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lorbevel.browser.beans.BookMarkBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.DatabaseHelper;

/**
 * The bookmarks: rows of the BookMarks table in DatabaseHelper's database.
 */
public class BookmarkManager {
    /**
     * Set once under the synchronized getInstance; later callers get it whatever context they
     * pass.
     */
    private static BookmarkManager instance;

    private final Dao<BookMarkBean, Integer> dao;

    private BookmarkManager(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getDao(BookMarkBean.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    public boolean isBookmarked(String url) {
        try {
            // Exact match on the mUrl column; several rows with the same url still give true.
            return !dao.queryForFieldValuesArgs(Collections.singletonMap("mUrl", url)).isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void addBookmark(BookMarkBean bookmark) {
        try {
            // Each call inserts a new row without looking for an existing one with the same url.
            dao.create(bookmark);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<BookMarkBean> getBookmarks() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void updateBookmark(BookMarkBean bookmark) {
        try {
            // ORMLite's update and delete find the row by the bean's id, so the bean should come
            // from getBookmarks or an earlier create.
            dao.update(bookmark);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmark(BookMarkBean bookmark) {
        try {
            dao.delete(bookmark);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // A delete builder without a where clause removes every row.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
