/*
 * Keeps the pieces of a download task as rows of task_slice, each tied to its task by task_id and
 * ordered by a slice column. setHelper must supply the database before any other method runs.
 * Reads rebuild Chunk objects for one task id, and counts and reads log failures and fall back to
 * an empty result.
 */
package app.database;

import app.download.ui.ValueHelpers;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import model.Chunk;

import java.util.ArrayList;

import database.DatabaseHelper;

public final class TaskSliceDao {
    private SQLiteDatabase db;

    /**
     * Failures are printed and swallowed, so the caller gets no signal that the delete did not
     * happen.
     */
    public final void deleteSlice(int id) {
        try {
            this.db.delete("task_slice", "id=" + android.support.v4.media.Utils.sqlNumber(id), null);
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

    public final ArrayList listSlicesByTask(int taskId) {
        ArrayList slices = new ArrayList();
        // Rows come back ordered by slice, so the list follows slice order; on an Exception the
        // slices read so far are returned.
        String query = ValueHelpers.concatWithIntAndString("SELECT * FROM task_slice WHERE task_id == ", taskId, " order by slice");
        try {
            Cursor cursor = this.db.rawQuery(query, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each Chunk is created with the queried taskId before the row is read
                            // into it.
                            Chunk chunk = new Chunk(taskId);
                            chunk.readFromCursor(cursor);
                            slices.add(chunk);
                        } while (cursor.moveToNext());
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
            android.support.v4.media.Utils.logError(e, "SLICE_RELATED_TASK", "e", android.util.Log.WARN);
        }
        return slices;
    }

    /**
     * Counts the rows for this task; a failed query is logged and returns 0, the same value as a
     * task with no slices.
     */
    public final int countSlicesByTask(int taskId) {
        try {
            return (int) DatabaseUtils.queryNumEntries(this.db, "task_slice", "task_id == " + taskId + " ORDER BY slice");
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_NUM_SLICE_RELATED_TASK", "e", android.util.Log.WARN);
            return 0;
        }
    }

    public final void updateSlice(Chunk chunk) {
        // Selects the row by the chunk's id field.
        this.db.update("task_slice", chunk.toContentValues(), "id=" + chunk.id, null);
    }
}
