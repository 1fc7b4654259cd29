package app.database;

import android.database.sqlite.SQLiteDatabase;

import database.DatabaseHelper;

/**
 * Data access for the convert_file_info table, handed through the download engine to the m3u8
 * downloader. Call setHelper first.
 */
public final class ProgressDao {
    private SQLiteDatabase db;

    public final void setHelper(DatabaseHelper databaseHelper) {
        // The handle is writable and fetched once, so the helper must be set before any query.
        this.db = databaseHelper.getWritableDatabase();
    }
}
