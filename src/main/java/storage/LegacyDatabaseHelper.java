/*
 * Opens the SQLite file privatefolder.db at schema version 1 and creates the privatefolder and
 * pindetail tables the first time the file is opened. With only version 1 in use, onUpgrade has
 * nothing to run.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The private folder's database, with the privatefolder and pindetail tables DownloadDao reads.
 */
public class LegacyDatabaseHelper extends SQLiteOpenHelper {

    public LegacyDatabaseHelper(Context context) {
        super(context, "privatefolder.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run over a file that already holds these tables without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS privatefolder (id INTEGER PRIMARY KEY AUTOINCREMENT, names TEXT, privatename TEXT, uripath TEXT, privatepath TEXT, size INTEGER, date INTEGER, isencrypted INTEGER, mimeType TEXT)");
        // The pindetail id is a plain primary key with no autoincrement, and PinDetail always
        // writes id 1, so the table keeps at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS pindetail (id INTEGER PRIMARY KEY, pin TEXT, answer TEXT, question TEXT, encrypted INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
