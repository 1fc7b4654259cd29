/*
 * Reads and writes download tasks in the tasks table through one SQLiteDatabase handle that
 * setHelper must assign first. Lookups by id or name return the first matching row as a
 * DownloadTask or null, while list queries map every matching row into the returned list. Counts
 * and existence checks use DatabaseUtils.queryNumEntries, and most reads catch failures, log them
 * through Utils.logError and fall back to false, 0, null or the rows read so far. State 5 splits
 * the table: countCompletedTasks counts it and the uncompleted queries take every other state.
 */
package app.database;

import app.download.ui.ValueHelpers;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import model.DownloadTask;

import java.util.ArrayList;

import database.DatabaseHelper;

public final class TaskDao {
    /**
     * Null until setHelper runs; every method uses it.
     */
    private SQLiteDatabase db;

    /**
     * True when at least one row has this name; a database failure is logged and read as false, so
     * callers cannot tell it apart from a missing task.
     */
    public final boolean existsByName(String name) {
        try {
            return DatabaseUtils.queryNumEntries(this.db, "tasks", "name=" + android.support.v4.media.Utils.sqlString(name)) > 0;
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "CHECK_TASK_EXISTS", "f", android.util.Log.WARN);
            return false;
        }
    }

    public final boolean deleteTask(int id) {
        // True when at least one row was deleted; an unknown id gives false.
        return this.db.delete("tasks", "id=" + android.support.v4.media.Utils.sqlNumber(id), null) != 0;
    }

    /**
     * Counts rows whose state is 5. Together with countUncompletedTasks it covers every row with a
     * non-null state, since SQL treats a NULL state as matching neither test. Example: states 5, 5
     * and 2 give 2 here and 1 there.
     */
    public final int countCompletedTasks() {
        try {
            return (int) DatabaseUtils.queryNumEntries(this.db, "tasks", "state=" + android.support.v4.media.Utils.sqlNumber(5));
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_NUM_COMPLETED_TASKS", "f", android.util.Log.WARN);
            return 0;
        }
    }

    /**
     * Returns the first row for this id, or null when none exists or the query throws; the cursor
     * is closed on each path.
     */
    public final DownloadTask getTaskById(int id) {
        try {
            Cursor cursor = this.db.rawQuery("SELECT * FROM tasks WHERE id=" + android.support.v4.media.Utils.sqlNumber(id), null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.readFromCursor(cursor);
                        cursor.close();
                        return downloadTask;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                    return null;
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_TASK_INFO_ID", "f", android.util.Log.WARN);
            return null;
        }
    }

    /**
     * Same pattern as getTaskById but keyed on name; if several rows share the name only the first
     * is returned, whereas listTasksByName returns all of them.
     */
    public final DownloadTask getTaskByName(String name) {
        try {
            Cursor cursor = this.db.rawQuery("SELECT * FROM tasks WHERE name=" + android.support.v4.media.Utils.sqlString(name), null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.readFromCursor(cursor);
                        cursor.close();
                        return downloadTask;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                    return null;
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_TASK_INFO_NAME", "f", android.util.Log.WARN);
            return null;
        }
    }

    /**
     * All rows with this name, in cursor order, with no sorting; on an Exception the error is
     * logged and the tasks read before it are returned.
     */
    public final ArrayList listTasksByName(String name) {
        ArrayList tasks = new ArrayList();
        String query = "SELECT * FROM tasks WHERE name=" + android.support.v4.media.Utils.sqlString(name);
        try {
            Cursor cursor = this.db.rawQuery(query, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.readFromCursor(cursor);
                            tasks.add(downloadTask);
                            cursor.moveToNext();
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_TASKS_BY_NAME", "f", android.util.Log.WARN);
        }
        return tasks;
    }

    public final ArrayList listTasksByState(int state) {
        String query;
        ArrayList tasks = new ArrayList();
        // States below 6, negatives included, filter on that exact state; 6 and above select every
        // task. Example: 2 gives WHERE state=2, while 6 or 9 both list the whole table, newest id
        // first.
        if (state < 6) {
            query = "SELECT * FROM tasks WHERE state=" + android.support.v4.media.Utils.sqlNumber(state) + " ORDER BY id DESC";
        } else {
            try {
                query = "SELECT * FROM tasks ORDER BY id DESC";
            } catch (IllegalStateException e) {
                return tasks;
            }
        }
        // Only IllegalStateException is caught here; other exceptions propagate after the inner
        // catch has closed the cursor.
        try {
            Cursor cursor = this.db.rawQuery(query, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.readFromCursor(cursor);
                        tasks.add(downloadTask);
                        cursor.moveToNext();
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalStateException e) {
            // Returns whatever was read before the failure.
        }
        return tasks;
    }

    public final ArrayList listUncompletedTasks() {
        ArrayList tasks = new ArrayList();
        // Every task whose state is not 5, newest id first; the filter and the ordering clause are
        // handed to ValueHelpers.joinTwo to form the query.
        String query = ValueHelpers.joinTwo("SELECT * FROM tasks WHERE state!=" + android.support.v4.media.Utils.sqlNumber(5), " ORDER BY id DESC");
        try {
            Cursor cursor = this.db.rawQuery(query, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.readFromCursor(cursor);
                            tasks.add(downloadTask);
                            cursor.moveToNext();
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_UNCOMPLETED_TASKS_SORT_TYPE=4", "f", android.util.Log.WARN);
        }
        return tasks;
    }

    /**
     * Counts rows with a state other than 5; a failure is logged and reported as 0, the same value
     * an empty table gives.
     */
    public final int countUncompletedTasks() {
        try {
            return (int) DatabaseUtils.queryNumEntries(this.db, "tasks", "state!=" + android.support.v4.media.Utils.sqlNumber(5));
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_NUM_UNCOMPLETED_TASKS", "f", android.util.Log.WARN);
            return 0;
        }
    }

    public final long insertTask(DownloadTask downloadTask) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return this.db.insert("tasks", null, downloadTask.toContentValues());
    }

    public final void setHelper(DatabaseHelper databaseHelper) {
        this.db = databaseHelper.getWritableDatabase();
    }

    public final boolean updateTask(DownloadTask downloadTask) {
        // Matches on the task's id field; false means no row had that id.
        return this.db.update("tasks", downloadTask.toContentValues(), "id=" + downloadTask.id, null) != 0;
    }
}
