package app.database;

import app.download.ui.ValueHelpers;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import model.Chunk;

import java.util.ArrayList;

import database.DatabaseHelper;

/**
 * Data access for task_slice rows, which belong to a task through task_id. Call setHelper first.
 */
public final class TaskSliceDao {
    private SQLiteDatabase db;

    /**
     * Errors are printed and swallowed, so a failed delete looks the same to the caller as a
     * successful one.
     */
    public final void deleteSlice(int i) {
        try {
            this.db.delete("task_slice", "id=" + android.support.v4.media.Utils.sqlNumber(i), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void insertSlice(Chunk chunk) {
        this.db.insert("task_slice", null, chunk.toContentValues());
    }

    public final void setHelper(DatabaseHelper databaseHelper) {
        this.db = databaseHelper.getWritableDatabase();
    }

    /**
     * Slices come back ordered by the slice column. On any exception the list holds whatever was
     * read before the failure, and that list may be empty.
     */
    public final ArrayList listSlicesByTask(int i) {
        ArrayList arrayList = new ArrayList();
        String concatWithIntAndString = ValueHelpers.concatWithIntAndString("SELECT * FROM task_slice WHERE task_id == ", i, " order by slice");
        try {
            Cursor rawQuery = this.db.rawQuery(concatWithIntAndString, null);
            if (rawQuery != null) {
                try {
                    if (rawQuery.moveToFirst()) {
                        do {
                            // Each chunk is created with the task id before it reads the cursor,
                            // so it carries the id it was asked for.
                            Chunk chunk = new Chunk(i);
                            chunk.readFromCursor(rawQuery);
                            arrayList.add(chunk);
                        } while (rawQuery.moveToNext());
                    }
                } catch (Throwable th) {
                    try {
                        rawQuery.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "SLICE_RELATED_TASK", "e", 5);
        }
        return arrayList;
    }

    /**
     * This counts the slices with the given task_id. It returns 0 on any exception, so an error
     * cannot be told apart from a task with no slices.
     */
    public final int countSlicesByTask(int i) {
        try {
            return (int) DatabaseUtils.queryNumEntries(this.db, "task_slice", "task_id == " + i + " ORDER BY slice");
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_NUM_SLICE_RELATED_TASK", "e", 5);
            return 0;
        }
    }

    public final void updateSlice(Chunk chunk) {
        // The row is matched by chunk.id. The task_id stored in the values is written as well.
        this.db.update("task_slice", chunk.toContentValues(), "id=" + chunk.id, null);
    }
}
