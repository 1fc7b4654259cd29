/*
 * Holds one file_info row and converts it to and from columns whose names (file_url,
 * file_resolution, file_path) differ from the field names. A record built from a resolution and
 * URL is stamped with its creation time; touch later sets status 2 and moves the time forward.
 */
package model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A file_info row: which resolution of which URL was downloaded, and where the file went.
 */
public class DownloadRecord {
    private int id;
    private String url;
    private String resolution;
    private String filePath;
    /** 2 once the file is complete. */
    private int status;
    private long time;
    public int taskId;

    /**
     * Empty record for readFromCursor to fill from a row.
     */
    public DownloadRecord() {
    }

    public DownloadRecord(String resolution, String url) {
        this.resolution = resolution;
        this.url = url;
        // time is in epoch milliseconds. It is stored as is and overwritten by touch.
        this.time = System.currentTimeMillis();
    }

    public int getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Sets filePath, which getFilePath returns and toContentValues writes as file_path.
     */
    public void setFileKey(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return this.status;
    }

    /** Marks the file complete now. */
    public void touch() {
        this.status = 2;
        this.time = System.currentTimeMillis();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The id is written only when positive, so a record never read from the database carries
        // no id column.
        if (this.id > 0) {
            values.put("id", this.id);
        }
        values.put("file_url", this.url);
        values.put("file_resolution", this.resolution);
        values.put("file_path", this.filePath);
        values.put("status", this.status);
        // taskId is public and has no setter, so callers assign it directly before saving.
        values.put("task_id", this.taskId);
        values.put("time", this.time);
        return values;
    }

    /**
     * All seven columns must be present in the row, since getColumnIndexOrThrow throws on any that
     * is missing.
     */
    public void readFromCursor(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        this.url = cursor.getString(cursor.getColumnIndexOrThrow("file_url"));
        this.resolution = cursor.getString(cursor.getColumnIndexOrThrow("file_resolution"));
        this.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        this.taskId = cursor.getInt(cursor.getColumnIndexOrThrow("task_id"));
        this.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
    }
}
