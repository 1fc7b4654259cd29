/*
 * Opens browser.db through ORMLite's helper as one shared instance built on the application
 * context. onCreate makes the ORMLite tables of eight bean classes and gives the quick-access
 * table six built-in shortcuts when it is empty. It then creates five plain SQL tables: tasks,
 * chunks, task_slice, file_info and convert_file_info. The data package's managers take their Daos
 * from getInstance. The quick-access methods here fetch the Dao on each call and print any
 * SQLException without passing it on.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorbevel.browser.beans.AffinityQuickAccessBean;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.DataServerBean;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.QuickAccessBean;
import com.superfast.video.downloader.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database "browser.db": the ORMLite tables of the beans and the download engine's
 * tables. onCreate only adds what is missing, so it may run again on an open database.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "browser.db";
    /**
     * Android's open helper calls onCreate only when the file is first made, and onUpgrade only
     * when this number rises.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    /**
     * Used for the string resources that name two of the seeded shortcuts.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context counts, and only its application context is kept.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Each createTableIfNotExists does nothing when its table exists, so rerunning
            // onCreate on an open database raises no error.
            TableUtils.createTableIfNotExists(connectionSource, BookMarkBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryBean.class);
            TableUtils.createTableIfNotExists(connectionSource, QuickAccessBean.class);
            TableUtils.createTableIfNotExists(connectionSource, AffinityQuickAccessBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ContentProviderBean.CPAPIs.class);
            TableUtils.createTableIfNotExists(connectionSource, DataServerBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DownloadBean.class);
            TableUtils.createTableIfNotExists(connectionSource, NotificationBean.class);
            Dao<QuickAccessBean, Integer> quickAccessDao = getDao(QuickAccessBean.class);
            // Seeds only an empty table, so a rerun keeps the six shortcuts from being added
            // twice; if every row had been deleted, a rerun adds them back.
            if (quickAccessDao.countOf() == 0) {
                // The built-in shortcuts: an empty name, the colorCode says which one (the adapter opens it).
                quickAccessDao.create(new QuickAccessBean("", "Facebook", "", 1));
                quickAccessDao.create(new QuickAccessBean("", "Instagram", "", 2));
                quickAccessDao.create(new QuickAccessBean("", "Twitter", "", 3));
                quickAccessDao.create(new QuickAccessBean("", "TikTok", "", 33));
                quickAccessDao.create(new QuickAccessBean("", context.getString(R.string.status_saver), "", 8));
                quickAccessDao.create(new QuickAccessBean("", context.getString(R.string.private_folder), "", 9));
            }
        } catch (SQLException e) {
            // An ORMLite failure ends onCreate here, before the plain SQL tables below are
            // created.
            throw new RuntimeException(e);
        }
        // The download tables use CREATE TABLE IF NOT EXISTS for the same rerun reason, and each
        // has an autoincrement integer id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, page_url TEXT, name TEXT, directory TEXT, mime_type TEXT, extension TEXT, cookies TEXT, state INTEGER, fail_reason TEXT, total INTEGER, create_time INTEGER, finish_time INTEGER, paused INTEGER, resume INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chunks (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, start INTEGER, end INTEGER, downloaded INTEGER, total INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS task_slice (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, slice INTEGER, url TEXT, name TEXT, path TEXT, state INTEGER, total INTEGER, downloaded INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS file_info (id INTEGER PRIMARY KEY AUTOINCREMENT, file_url TEXT, file_resolution TEXT, file_path TEXT, status INTEGER, task_id INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS convert_file_info (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public List<AffinityQuickAccessBean> getAffinityQuickAccessList() {
        try {
            // The Dao has a Void id type; only queryForAll is used, and it needs no id lookup.
            Dao<AffinityQuickAccessBean, Void> dao = getDao(AffinityQuickAccessBean.class);
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<QuickAccessBean> getQuickAccessList() {
        try {
            Dao<QuickAccessBean, Integer> dao = getDao(QuickAccessBean.class);
            // There is no orderBy, so the rows come in whatever order SQLite returns.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void addQuickAccess(QuickAccessBean bean) {
        try {
            Dao<QuickAccessBean, Integer> dao = getDao(QuickAccessBean.class);
            // On failure the bean is left unsaved and the caller gets no sign of it.
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateQuickAccess(QuickAccessBean bean) {
        try {
            Dao<QuickAccessBean, Integer> dao = getDao(QuickAccessBean.class);
            // ORMLite's update and delete match the row by the bean's id.
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteQuickAccess(QuickAccessBean bean) {
        try {
            Dao<QuickAccessBean, Integer> dao = getDao(QuickAccessBean.class);
            dao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
