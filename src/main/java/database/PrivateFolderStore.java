package database;

import android.content.Context;

import com.lorbevel.browser.beans.DownloadBean;

import java.io.File;

import app.database.DownloadDao;
import storage.LegacyDatabaseHelper;
import vault.PrivateFileInfo;

/**
 * Moves a downloaded file into the private folder (the app's own files, out of the download
 * folder) and records it in the privatefolder table.
 */
public final class PrivateFolderStore {
    private static PrivateFolderStore instance;

    private PrivateFolderStore() {
    }

    public static synchronized PrivateFolderStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrivateFolderStore();
        }
        return instance;
    }

    /** Throws when the file can't be moved; the row is written only once it is. */
    public static void processDownload(Context context, DownloadBean download) throws Exception {
        File from = new File(download.file_path);
        // The folder is under getFilesDir, inside the app's own storage.
        File folder = new File(context.getFilesDir(), "privatefolder");
        // If mkdirs fails, renameTo fails too and this method throws.
        folder.mkdirs();
        File to = new File(folder, from.getName());
        // renameTo moves and does not copy. A source on another filesystem fails here and throws.
        if (!from.renameTo(to)) {
            throw new java.io.IOException("Could not move " + from);
        }
        PrivateFileInfo info = new PrivateFileInfo();
        info.displayName = download.fileName;
        info.privateName = to.getName();
        // A missing getRS() is stored as an empty URL.
        info.originUrl = download.getRS() == null ? "" : download.getRS().url;
        info.privateFilePath = to.getPath();
        // The size is read from the new place, after the move.
        info.size = to.length();
        info.timeAdded = System.currentTimeMillis();
        info.mimeType = download.mimeType;
        DownloadDao dao = new DownloadDao(1);
        dao.setLegacyHelper(new LegacyDatabaseHelper(context));
        // The row is written after the file is moved, so a failure here leaves the file moved but
        // unrecorded.
        dao.insertPrivateFolderEntry(info);
    }
}
