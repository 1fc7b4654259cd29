/*
 * Keeps one process-wide repository over an ORMLite Dao for NotificationBean, taken from
 * DatabaseHelper's shared instance. Each method catches SQLException and prints it: the read then
 * returns an empty list and writes are skipped. Only the constructor rethrows, as a
 * RuntimeException.
 */
package data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lorbevel.browser.beans.NotificationBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

/**
 * The stored notifications: rows of the PushNotification table in DatabaseHelper's database,
 * oldest first.
 */
public class NotificationRepository {
    private static NotificationRepository instance;

    private final Dao<NotificationBean, Integer> dao;

    private NotificationRepository(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getDao(NotificationBean.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized NotificationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationRepository(context);
        }
        return instance;
    }

    public List<NotificationBean> getNotifications() {
        try {
            // Ascending on time, so the earliest notification is at index 0.
            return dao.queryBuilder().orderBy("time", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void add(NotificationBean notification) {
        try {
            // Inserts a new row on every call; update instead writes back the row that has the
            // bean's id.
            dao.create(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(NotificationBean notification) {
        try {
            dao.update(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // No where clause, so every notification row is deleted.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
