package model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One byte range of a download, fetched into its own file and stored as a chunks row.
 */
public class Segment {
    public int id;
    public int taskId;
    /** First and last byte of the range, inclusive; end 0 means the whole file. */
    public long start;
    public long end;
    /** Where the next request starts; not stored. */
    public long position;
    public long skipped;
    public long downloaded;
    public long total;

    public Segment(int taskId, long start, long end) {
        this.taskId = taskId;
        this.start = start;
        this.end = end;
        // A new segment's first request begins at its first byte.
        this.position = start;
        // The range is inclusive, so one is added: start 0 and end 1023 give total 1024. When end
        // is 0, the whole-file case, total stays 0.
        this.total = end > 0 ? end - start + 1 : 0;
    }

    public Segment() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (this.id > 0) {
            values.put("id", this.id);
        }
        values.put("task_id", this.taskId);
        values.put("start", this.start);
        values.put("end", this.end);
        values.put("downloaded", this.downloaded);
        values.put("total", this.total);
        return values;
    }

    public void readFromCursor(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        this.taskId = cursor.getInt(cursor.getColumnIndexOrThrow("task_id"));
        this.start = cursor.getLong(cursor.getColumnIndexOrThrow("start"));
        this.end = cursor.getLong(cursor.getColumnIndexOrThrow("end"));
        this.downloaded = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded"));
        this.total = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
        // position is not a column. After a read it is set back to start, whatever downloaded
        // holds.
        this.position = this.start;
    }
}
