/*
 * Maps one slice between its fields and a database row. toContentValues writes every column, and
 * readFromCursor fills every field back from a row that must hold all nine columns, since
 * getColumnIndexOrThrow throws when one is absent.
 */
package model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One media segment of an HLS playlist, stored as a task_slice row of its task.
 */
public class Chunk {
    public int id;
    public int taskId;
    /** One-based position of the slice in its playlist (the slice column). */
    public int index;
    public String url;
    public String name;
    /** The local file the slice is written to. */
    public String path;
    public int state;
    public long total;
    public long downloaded;

    /**
     * url, name and path stay null here, and the counters stay 0, until they are set or read from
     * a cursor.
     */
    public Chunk(int taskId) {
        this.taskId = taskId;
    }

    /**
     * taskId stays 0 with this constructor, so unless it is set the row is written with task_id 0.
     */
    public Chunk(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 or less is treated as not yet stored, so the values for a new slice carry no
        // id column.
        if (this.id > 0) {
            values.put("id", this.id);
        }
        values.put("task_id", this.taskId);
        values.put("slice", this.index);
        values.put("url", this.url);
        values.put("name", this.name);
        values.put("path", this.path);
        values.put("state", this.state);
        values.put("total", this.total);
        // total and downloaded are stored as longs, so slice sizes beyond the int range survive
        // the round trip.
        values.put("downloaded", this.downloaded);
        return values;
    }

    public void readFromCursor(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        this.taskId = cursor.getInt(cursor.getColumnIndexOrThrow("task_id"));
        this.index = cursor.getInt(cursor.getColumnIndexOrThrow("slice"));
        this.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        this.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        this.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        this.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        this.total = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
        this.downloaded = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded"));
    }
}
