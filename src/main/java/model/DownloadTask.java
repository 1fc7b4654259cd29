/*
 * Holds one download record and converts it to and from a database row. toContentValues writes
 * each field to its column and readFromCursor reads the same columns back, storing the two
 * booleans as 1 or 0. getStateLabel turns the numeric state into display text.
 */
package model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One download as stored in the tasks table.
 */
public class DownloadTask {
    public int id;
    public String url;
    public String pageUrl;
    public String fileName;
    /** The download folder, ending with a separator. */
    public String directory;
    public String mimeType;
    public String extension;
    public String cookies;
    /** 0 new, 2 running, 3 failed or paused, 4 merging, 5 complete. */
    public int state;
    public String failReason;
    public long totalBytes;
    public long createTime;
    public long finishTime;
    public boolean paused;
    /** Continue from the bytes already on disk instead of starting again. */
    public boolean resume;

    public DownloadTask() {
    }

    public String fileExtension() {
        return this.extension;
    }

    public String getStateLabel() {
        // States 0 and 1, and any unlisted value, read as "Waiting". State 3 shows failReason when
        // it is set and "Failed" otherwise.
        switch (this.state) {
            case 2:
                return "Running";
            case 3:
                return this.failReason == null ? "Failed" : this.failReason;
            case 4:
                return "Merging";
            case 5:
                return "Completed";
            default:
                return "Waiting";
        }
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 or below is left out, so the row has no id column.
        if (this.id > 0) {
            values.put("id", this.id);
        }
        values.put("url", this.url);
        values.put("page_url", this.pageUrl);
        values.put("name", this.fileName);
        values.put("directory", this.directory);
        values.put("mime_type", this.mimeType);
        values.put("extension", this.extension);
        values.put("cookies", this.cookies);
        values.put("state", this.state);
        values.put("fail_reason", this.failReason);
        values.put("total", this.totalBytes);
        values.put("create_time", this.createTime);
        values.put("finish_time", this.finishTime);
        values.put("paused", this.paused ? 1 : 0);
        values.put("resume", this.resume ? 1 : 0);
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the cursor
     * must hold all 15 columns.
     */
    public void readFromCursor(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        this.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        this.pageUrl = cursor.getString(cursor.getColumnIndexOrThrow("page_url"));
        this.fileName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        this.directory = cursor.getString(cursor.getColumnIndexOrThrow("directory"));
        this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        this.extension = cursor.getString(cursor.getColumnIndexOrThrow("extension"));
        this.cookies = cursor.getString(cursor.getColumnIndexOrThrow("cookies"));
        this.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        this.failReason = cursor.getString(cursor.getColumnIndexOrThrow("fail_reason"));
        this.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
        this.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        this.finishTime = cursor.getLong(cursor.getColumnIndexOrThrow("finish_time"));
        // Any stored value other than 1 reads as false, for paused here and for resume below.
        this.paused = cursor.getInt(cursor.getColumnIndexOrThrow("paused")) == 1;
        this.resume = cursor.getInt(cursor.getColumnIndexOrThrow("resume")) == 1;
    }
}
