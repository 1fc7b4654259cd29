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

/**
 * Data access for the file_info, privatefolder and pindetail tables. A database must be attached
 * through setHelper or setLegacyHelper before any other call, because every method uses db
 * directly.
 */
public final class DownloadDao {
    /**
     * This is read only by setLegacyHelper, and both of its branches open the same database.
     */
    public final int mode;
    private SQLiteDatabase db;

    public DownloadDao(int i) {
        this.mode = i;
    }

    public final void deleteFileInfo(int i) {
        // The row is chosen by id alone. Nothing is reported when no row matches.
        this.db.delete("file_info", "id=" + android.support.v4.media.Utils.sqlNumber(i), null);
    }

    public final void deletePrivateFolderEntry(DownloadBean downloadBean) {
        try {
            this.db.execSQL("DELETE FROM privatefolder WHERE names = ? OR privatename = ?", new String[]{downloadBean.getFileName(), downloadBean.getFileName()});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The URL goes through getPathFromUrl, the same conversion insertFileInfo applies before
     * storing. This makes stored and queried values comparable. A missing match or a null cursor
     * gives an empty list.
     */
    public final ArrayList queryFileInfoByUrlAndResolution(String str, String str2) {
        String pathFromUrl = AppUtils.getPathFromUrl(str);
        ArrayList arrayList = new ArrayList();
        String str3 = "SELECT * FROM file_info WHERE file_url=" + android.support.v4.media.Utils.sqlString(pathFromUrl) + " AND file_resolution=" + android.support.v4.media.Utils.sqlString(str2);
        Cursor rawQuery = this.db.rawQuery(str3, null);
        if (rawQuery != null) {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            rawQuery.moveToFirst();
            while (!rawQuery.isAfterLast()) {
                DownloadRecord downloadRecord = new DownloadRecord();
                downloadRecord.readFromCursor(rawQuery);
                arrayList.add(downloadRecord);
                rawQuery.moveToNext();
            }
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * The path is compared as given, with no conversion. The result is empty when nothing matches
     * or the cursor is null.
     */
    public final ArrayList queryFileInfoByPath(String str) {
        ArrayList<DownloadRecord> arrayList = new ArrayList<>();
        String str2 = "SELECT * FROM file_info WHERE file_path=" + android.support.v4.media.Utils.sqlString(str);
        Cursor rawQuery = this.db.rawQuery(str2, null);
        if (rawQuery != null) {
            rawQuery.moveToFirst();
            while (!rawQuery.isAfterLast()) {
                DownloadRecord downloadRecord = new DownloadRecord();
                downloadRecord.readFromCursor(rawQuery);
                arrayList.add(downloadRecord);
                rawQuery.moveToNext();
            }
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * This reads the row addressed by the same id expression that updatePinDetail writes to. Only
     * the first returned row is used.
     */
    public final PinDetail getPinDetail() {
        Cursor rawQuery = this.db.rawQuery("SELECT * FROM pindetail WHERE id=" + android.support.v4.media.Utils.sqlNumber(1), null);
        PinDetail pinDetail = new PinDetail();
        rawQuery.moveToFirst();
        pinDetail.pin = rawQuery.getString(rawQuery.getColumnIndex("pin"));
        pinDetail.answer = rawQuery.getString(rawQuery.getColumnIndex("answer"));
        pinDetail.question = rawQuery.getString(rawQuery.getColumnIndex("question"));
        // The flag is stored as an integer, and any positive value reads back as true.
        pinDetail.encrypted = rawQuery.getInt(rawQuery.getColumnIndex("encrypted")) > 0;
        return pinDetail;
    }

    /**
     * The column-to-field mapping must stay in step with insertPrivateFolderEntry. An empty table
     * yields an empty list because moveToFirst returns false.
     */
    public final ArrayList listPrivateFolder() {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery("SELECT * FROM privatefolder", null);
        if (rawQuery.moveToFirst()) {
            do {
                PrivateFileInfo privateFileInfo = new PrivateFileInfo();
                privateFileInfo.displayName = rawQuery.getString(rawQuery.getColumnIndex("names"));
                privateFileInfo.privateName = rawQuery.getString(rawQuery.getColumnIndex("privatename"));
                privateFileInfo.originUrl = rawQuery.getString(rawQuery.getColumnIndex("uripath"));
                privateFileInfo.privateFilePath = rawQuery.getString(rawQuery.getColumnIndex("privatepath"));
                privateFileInfo.size = rawQuery.getLong(rawQuery.getColumnIndex("size"));
                privateFileInfo.timeAdded = rawQuery.getLong(rawQuery.getColumnIndex("date"));
                privateFileInfo.mimeType = rawQuery.getString(rawQuery.getColumnIndex("mimeType"));
                // insertPrivateFolderEntry writes a Boolean, which SQLite stores as 0 or 1, so ">
                // 0" restores it.
                privateFileInfo.encrypted = rawQuery.getInt(rawQuery.getColumnIndex("isencrypted")) > 0;
                arrayList.add(privateFileInfo);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * This returns null when getPathFromUrl yields null, when no row matches, or when any
     * exception occurs. When several rows share the URL, only the first is returned.
     */
    public final DownloadRecord findFileInfoByUrl(String str) {
        String pathFromUrl = AppUtils.getPathFromUrl(str);
        if (pathFromUrl == null) {
            return null;
        }
        String str2 = "SELECT * FROM file_info WHERE file_url=" + android.support.v4.media.Utils.sqlString(pathFromUrl);
        try {
            Cursor rawQuery = this.db.rawQuery(str2, null);
            try {
                DownloadRecord downloadRecord = new DownloadRecord();
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    downloadRecord.readFromCursor(rawQuery);
                    rawQuery.close();
                    return downloadRecord;
                }
                if (rawQuery != null) {
                    rawQuery.close();
                    return null;
                }
                return null;
            } catch (Throwable th) {
                // The cursor is closed on the failure path too. A failed close is attached to the
                // original error rather than replacing it.
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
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
        // The caller's record is changed in place, so after this call its URL holds the converted
        // path and not the original.
        downloadRecord.setUrl(AppUtils.getPathFromUrl(downloadRecord.getUrl()));
        this.db.insert("file_info", null, downloadRecord.toContentValues());
    }

    public final void insertPinDetail(PinDetail pinDetail) {
        this.db.insert("pindetail", null, pinDetail.toContentValues());
    }

    public final void insertPrivateFolderEntry(PrivateFileInfo privateFileInfo) {
        SQLiteDatabase sQLiteDatabase = this.db;
        ContentValues contentValues = new ContentValues();
        contentValues.put("names", privateFileInfo.displayName);
        contentValues.put("privatename", privateFileInfo.privateName);
        contentValues.put("uripath", privateFileInfo.originUrl);
        contentValues.put("privatepath", privateFileInfo.privateFilePath);
        contentValues.put("size", Long.valueOf(privateFileInfo.size));
        contentValues.put("date", Long.valueOf(privateFileInfo.timeAdded));
        // The boolean is stored as an integer column value, which listPrivateFolder decodes.
        contentValues.put("isencrypted", Boolean.valueOf(privateFileInfo.encrypted));
        contentValues.put("mimeType", privateFileInfo.mimeType);
        sQLiteDatabase.insert("privatefolder", null, contentValues);
    }

    public final void setHelper(DatabaseHelper databaseHelper) {
        this.db = databaseHelper.getWritableDatabase();
    }

    /**
     * The same writable database is opened whichever mode was given.
     */
    public final void setLegacyHelper(LegacyDatabaseHelper legacyDatabaseHelper) {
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
        // The row is matched by the record's own id. When the id matches nothing, no row changes
        // and nothing is reported.
        this.db.update("file_info", downloadRecord.toContentValues(), "id=" + downloadRecord.getId(), null);
    }

    public final void updatePinDetail(PinDetail pinDetail) {
        // This uses the same id expression as getPinDetail, so reads and writes always address one
        // row.
        this.db.update("pindetail", pinDetail.toContentValues(), "id=" + android.support.v4.media.Utils.sqlNumber(1), null);
    }

    /** A renamed private file: its row takes the new name and path. */
    public final void renamePrivateFolderEntry(String privatePath, String newName, String newPath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("names", newName);
        contentValues.put("privatename", newName);
        contentValues.put("privatepath", newPath);
        this.db.update("privatefolder", contentValues, "privatepath = ?", new String[]{privatePath});
    }
}
