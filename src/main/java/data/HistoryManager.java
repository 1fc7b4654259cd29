package data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lorbevel.browser.beans.HistoryBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

/**
 * The history of pages visited: rows of the History table in DatabaseHelper's database, one per
 * url (keyed by its hash).
 */
public class HistoryManager {
    private static HistoryManager instance;

    private final Dao<HistoryBean, Integer> dao;

    private HistoryManager(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getDao(HistoryBean.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }

    /**
     * The history, most recently visited first.
     */
    public List<HistoryBean> getHistory() {
        try {
            // "mVisitedTime" must match the bean's column name.
            return dao.queryBuilder().orderBy("mVisitedTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The history, oldest visit first.
     */
    public List<HistoryBean> getHistoryList() {
        try {
            return dao.queryBuilder().orderBy("mVisitedTime", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Records a visit: the url's row gets the title, the visit time and one more visit.
     */
    public void addHistory(String url, String title) {
        try {
            // The row id is the URL's hashCode, so URLs with equal hashes share one row.
            HistoryBean history = dao.queryForId(url.hashCode());
            if (history == null) {
                history = new HistoryBean(url, title);
            } else {
                history.setTitle(title);
            }
            history.setCount(history.getCount() + 1);
            // Visit time is epoch milliseconds, which is what both orderings sort by.
            history.setVisitedTime(System.currentTimeMillis());
            // This inserts the row if its id is new, otherwise updates it.
            dao.createOrUpdate(history);
        } catch (SQLException e) {
            // A failure drops the visit and only logs it.
            e.printStackTrace();
        }
    }

    /** Deletes every history row. */
    public void clearHistory() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteUrl(String url) {
        try {
            // A URL with no row deletes nothing.
            dao.deleteById(url.hashCode());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
