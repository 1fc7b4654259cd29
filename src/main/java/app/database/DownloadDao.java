/*
 * Stores and reads three kinds of rows through one SQLiteDatabase handle: download records in
 * file_info, a single PIN row in pindetail, and hidden files in privatefolder. The handle is set
 * by setHelper or setLegacyHelper and must be in place before any other method runs. Download URLs
 * pass through AppUtils.getPathFromUrl both when a record is inserted and when it is looked up, so
 * stored and queried values are compared in the same form. Each list query walks its cursor from
 * the first row, maps every row into a new object and closes the cursor afterwards.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.helpers.AppUtils;

import com.lorbevel.browser.beans.DownloadBean;

import model.DownloadRecord;

import storage.LegacyDatabaseHelper;

import vault.PinDetail;
import vault.PrivateFileInfo;

import java.util.ArrayList;

import database.DatabaseHelper;

public final class DownloadDao {
    /**
     * Fixed at construction and read only by setLegacyHelper.
     */
    public final int mode;
    /**
     * Null until setHelper or setLegacyHelper assigns a writable database; every other method
     * dereferences it, so calling one of those first is a precondition.
     */
    private SQLiteDatabase db;

    public DownloadDao(int mode) {
        this.mode = mode;
    }

    /**
     * Removes the file_info row with this id; an id with no row simply deletes nothing.
     */
    public final void deleteFileInfo(int id) {
        this.db.delete("file_info", "id=" + android.support.v4.media.Utils.sqlNumber(id), null);
    }

    public final void deletePrivateFolderEntry(DownloadBean downloadBean) {
        try {
            // Matches on either the names or the privatename column, so an entry is removed
            // whether the bean's file name is its display name or its private name; any failure is
            // caught and the call returns quietly.
            this.db.execSQL("DELETE FROM privatefolder WHERE names = ? OR privatename = ?", new String[]{downloadBean.getFileName(), downloadBean.getFileName()});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final ArrayList queryFileInfoByUrlAndResolution(String url, String resolution) {
        // The URL is normalised the same way insertFileInfo stores it; a raw URL compared directly
        // might not equal the stored file_url.
        String pathFromUrl = AppUtils.getPathFromUrl(url);
        ArrayList records = new ArrayList();
        String query = "SELECT * FROM file_info WHERE file_url=" + android.support.v4.media.Utils.sqlString(pathFromUrl) + " AND file_resolution=" + android.support.v4.media.Utils.sqlString(resolution);
        Cursor cursor = this.db.rawQuery(query, null);
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor past the end, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadRecord downloadRecord = new DownloadRecord();
                downloadRecord.readFromCursor(cursor);
                records.add(downloadRecord);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return records;
    }

    public final ArrayList queryFileInfoByPath(String path) {
        ArrayList<DownloadRecord> records = new ArrayList<>();
        // Unlike the URL lookups, the path is compared as given, with no normalisation; every
        // matching row is returned in cursor order.
        String query = "SELECT * FROM file_info WHERE file_path=" + android.support.v4.media.Utils.sqlString(path);
        Cursor cursor = this.db.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadRecord downloadRecord = new DownloadRecord();
                downloadRecord.readFromCursor(cursor);
                records.add(downloadRecord);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return records;
    }

    public final PinDetail getPinDetail() {
        // Reads the fixed row with id 1, the same row updatePinDetail rewrites, so PIN data lives
        // in a single record.
        Cursor cursor = this.db.rawQuery("SELECT * FROM pindetail WHERE id=" + android.support.v4.media.Utils.sqlNumber(1), null);
        PinDetail pinDetail = new PinDetail();
        cursor.moveToFirst();
        pinDetail.pin = cursor.getString(cursor.getColumnIndex("pin"));
        pinDetail.answer = cursor.getString(cursor.getColumnIndex("answer"));
        pinDetail.question = cursor.getString(cursor.getColumnIndex("question"));
        // The flag is stored as an integer; any value above 0 reads as true and 0 as false.
        pinDetail.encrypted = cursor.getInt(cursor.getColumnIndex("encrypted")) > 0;
        return pinDetail;
    }

    public final ArrayList listPrivateFolder() {
        ArrayList files = new ArrayList();
        Cursor cursor = this.db.rawQuery("SELECT * FROM privatefolder", null);
        // The do-while runs only after moveToFirst succeeds, so an empty table yields an empty
        // list.
        if (cursor.moveToFirst()) {
            do {
                PrivateFileInfo privateFileInfo = new PrivateFileInfo();
                privateFileInfo.displayName = cursor.getString(cursor.getColumnIndex("names"));
                privateFileInfo.privateName = cursor.getString(cursor.getColumnIndex("privatename"));
                privateFileInfo.originUrl = cursor.getString(cursor.getColumnIndex("uripath"));
                privateFileInfo.privateFilePath = cursor.getString(cursor.getColumnIndex("privatepath"));
                privateFileInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
                privateFileInfo.timeAdded = cursor.getLong(cursor.getColumnIndex("date"));
                privateFileInfo.mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
                // insertPrivateFolderEntry writes this as a Boolean, which SQLite keeps as 1 or 0;
                // the greater-than-zero test turns it back into the flag.
                privateFileInfo.encrypted = cursor.getInt(cursor.getColumnIndex("isencrypted")) > 0;
                files.add(privateFileInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return files;
    }

    /**
     * Returns the first file_info row whose file_url equals the normalised URL, or null when the
     * URL yields no path, nothing matches, or the query throws an Exception.
     */
    public final DownloadRecord findFileInfoByUrl(String url) {
        String pathFromUrl = AppUtils.getPathFromUrl(url);
        if (pathFromUrl == null) {
            return null;
        }
        String query = "SELECT * FROM file_info WHERE file_url=" + android.support.v4.media.Utils.sqlString(pathFromUrl);
        try {
            Cursor cursor = this.db.rawQuery(query, null);
            try {
                DownloadRecord downloadRecord = new DownloadRecord();
                if (cursor != null && cursor.moveToFirst()) {
                    downloadRecord.readFromCursor(cursor);
                    cursor.close();
                    return downloadRecord;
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
            return null;
        }
    }

    public final void insertFileInfo(DownloadRecord downloadRecord) {
        // Rewrites the caller's record in place so the stored file_url is the normalised path;
        // findFileInfoByUrl and queryFileInfoByUrlAndResolution rely on this form.
        downloadRecord.setUrl(AppUtils.getPathFromUrl(downloadRecord.getUrl()));
        this.db.insert("file_info", null, downloadRecord.toContentValues());
    }

    public final void insertPinDetail(PinDetail pinDetail) {
        // getPinDetail and updatePinDetail only address the row with id 1.
        this.db.insert("pindetail", null, pinDetail.toContentValues());
    }

    public final void insertPrivateFolderEntry(PrivateFileInfo privateFileInfo) {
        // These eight column names must match the ones listPrivateFolder reads, since both sides
        // map the same fields by name.
        ContentValues contentValues = new ContentValues();
        contentValues.put("names", privateFileInfo.displayName);
        contentValues.put("privatename", privateFileInfo.privateName);
        contentValues.put("uripath", privateFileInfo.originUrl);
        contentValues.put("privatepath", privateFileInfo.privateFilePath);
        contentValues.put("size", Long.valueOf(privateFileInfo.size));
        contentValues.put("date", Long.valueOf(privateFileInfo.timeAdded));
        contentValues.put("isencrypted", Boolean.valueOf(privateFileInfo.encrypted));
        contentValues.put("mimeType", privateFileInfo.mimeType);
        this.db.insert("privatefolder", null, contentValues);
    }

    public final void setHelper(DatabaseHelper databaseHelper) {
        // Either this or setLegacyHelper must run before any query; a later call replaces the
        // handle.
        this.db = databaseHelper.getWritableDatabase();
    }

    public final void setLegacyHelper(LegacyDatabaseHelper legacyDatabaseHelper) {
        // Both branches open a writable database from the legacy helper, so the result is the same
        // whatever mode holds.
        switch (this.mode) {
            case 1:
                this.db = legacyDatabaseHelper.getWritableDatabase();
                return;
            default:
                this.db = legacyDatabaseHelper.getWritableDatabase();
                return;
        }
    }

    public final void updateFileInfo(DownloadRecord downloadRecord) {
        // The record's own id selects the row; the columns supplied by toContentValues overwrite
        // the stored ones.
        this.db.update("file_info", downloadRecord.toContentValues(), "id=" + downloadRecord.getId(), null);
    }

    public final void updatePinDetail(PinDetail pinDetail) {
        this.db.update("pindetail", pinDetail.toContentValues(), "id=" + android.support.v4.media.Utils.sqlNumber(1), null);
    }

    /** A renamed private file: its row takes the new name and path. */
    public final void renamePrivateFolderEntry(String privatePath, String newName, String newPath) {
        // Rows are matched by their current private path, and both name columns receive newName,
        // so after a rename the display name and private name are equal.
        ContentValues contentValues = new ContentValues();
        contentValues.put("names", newName);
        contentValues.put("privatename", newName);
        contentValues.put("privatepath", newPath);
        this.db.update("privatefolder", contentValues, "privatepath = ?", new String[]{privatePath});
    }
}
