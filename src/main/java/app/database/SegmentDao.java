package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.Segment;

import java.util.ArrayList;

import database.DatabaseHelper;

/**
 * Data access for the chunks table: the byte-range segments of each task. Call setHelper first.
 */
public final class SegmentDao {
    private SQLiteDatabase db;

    public final void setHelper(DatabaseHelper databaseHelper) {
        this.db = databaseHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, which is also set on the segment.
     */
    public final long insertSegment(Segment segment) {
        long id = this.db.insert("chunks", null, segment.toContentValues());
        // The row id is narrowed to int; a failed insert returns -1, and that becomes the
        // segment's id.
        segment.id = (int) id;
        return id;
    }

    public final void updateSegment(Segment segment) {
        this.db.update("chunks", segment.toContentValues(), "id=?", new String[]{String.valueOf(segment.id)});
    }

    public final void deleteSegment(int id) {
        this.db.delete("chunks", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The task's segments in byte order; empty when it has none.
     */
    public final ArrayList<Segment> listSegments(int taskId) {
        ArrayList<Segment> segments = new ArrayList<>();
        // Ordering by start keeps segments in byte order whatever order they were inserted in.
        Cursor cursor = this.db.rawQuery("SELECT * FROM chunks WHERE task_id=? ORDER BY start", new String[]{String.valueOf(taskId)});
        try {
            while (cursor.moveToNext()) {
                Segment segment = new Segment();
                segment.readFromCursor(cursor);
                segments.add(segment);
            }
        } finally {
            // The cursor is closed in finally so a failing readFromCursor does not leave it open.
            cursor.close();
        }
        return segments;
    }
}
