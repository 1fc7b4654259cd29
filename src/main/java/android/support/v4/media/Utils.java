package android.support.v4.media;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;

import app.browser.AppPreferences;

/**
 * Helpers the app's views, tables and downloads share.
 */
public final class Utils {

    /** The most tabs one tab list holds; opening one more first closes the oldest. */
    public static int maxTabs = 10;

    private Utils() {
    }

    /** The view with this id in the root or its children, or null. */
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    /** Logs a caught exception at the given Log level, under the tag, with what was being done. */
    public static void logError(Throwable error, String operation, String tag, int level) {
        // A null operation logs the stack trace alone, with no prefix.
        Log.println(level, tag, (operation == null ? "" : operation + ": ") + Log.getStackTraceString(error));
    }

    /** A number as an SQL literal. */
    public static String sqlNumber(int value) {
        // sqlEscapeString quotes the digits as text, so 5 becomes '5', not a bare 5.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /** A text as a quoted SQL literal. */
    public static String sqlString(String value) {
        // String.valueOf turns null into the text "null", so null becomes 'null', not SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /** The folder where the segments of downloads wait to be joined: the download folder's "temp". */
    private static String segmentFolder() {
        // No separator goes before "temp", so the download location must end with one:
        // "/d/Download/" gives "/d/Download/temp".
        return AppPreferences.getInstance(BrowserApplication.getInstance()).getDownloadLocation() + "temp";
    }

    /** The path of the segment file with this id. */
    public static String segmentPath(String segmentId) {
        return segmentFolder() + File.separator + segmentId;
    }

    /** The segment file named name of a task that saves into directory, its folder made. */
    public static File segmentFile(String directory, String name) {
        // As in segmentFolder, directory must end with a separator: "/d/" gives "/d/temp/name".
        File file = new File(directory + "temp", name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** The bytes already in the segment file with this id, 0 when there is none. */
    public static long segmentLength(String segmentId) {
        // File.length is 0 for a missing file, so a segment not yet started reads as 0 bytes.
        return new File(segmentPath(segmentId)).length();
    }

    /** The size of the file name in directory, 0 when there is none. */
    public static long fileLength(String directory, String name) {
        return new File(directory, name).length();
    }

    /** Deletes the file at path. */
    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Deletes the folder with all it holds. */
    public static void deleteFolder(File folder) {
        // listFiles is null for a plain file or an unreadable folder. A plain file is then just
        // deleted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        // File.delete removes only empty folders, so the children go first.
        folder.delete();
    }

    /** The path of slice index of a playlist download, in a folder of its own under the temp folder. */
    public static String slicePath(String directory, String fileName, String index, String url) {
        String extension = url == null ? null : Uri.parse(url).getLastPathSegment();
        // Only a dot after the first character counts. "seg12.ts?x=1" parses to the segment
        // "seg12.ts" and gives ".ts". "seg12" or ".hidden" falls back to ".ts".
        extension = extension != null && extension.lastIndexOf('.') > 0 ? extension.substring(extension.lastIndexOf('.')) : ".ts";
        return directory + "temp" + File.separator + fileName + File.separator + index + extension;
    }

    /** The file at path, its folder made. */
    public static File fileWithFolder(String path) {
        File file = new File(path);
        // path must include a folder part. A bare name has no parent file.
        file.getParentFile().mkdirs();
        return file;
    }

    /** The output file of a download; with local, the playlist rewritten to point at the slices on disk. */
    public static File outputFile(String directory, String fileName, Boolean local) {
        new File(directory).mkdirs();
        // With local, "clip.m3u8" becomes "local_clip.m3u8" in the same folder.
        return new File(directory, local ? "local_" + fileName : fileName);
    }

    /** The size of a playlist download: the bytes of the files it names on disk, or its own size. */
    public static long playlistSize(String path) {
        long size = 0;
        for (playlist.PlaylistItem item : readPlaylist(path)) {
            // Entries are taken as paths on disk. One with no file there adds 0.
            size += new File(item.getUrl()).length();
        }
        // When no entry names a file on disk, the playlist file's own size is used.
        return size > 0 ? size : new File(path).length();
    }

    /** The entries of the playlist file at path, in order. */
    public static java.util.List<playlist.PlaylistItem> readPlaylist(String path) {
        java.util.List<playlist.PlaylistItem> items = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped. The rest are entries,
                // trimmed.
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    items.add(new playlist.PlaylistItem(line.trim()));
                }
            }
        } catch (java.io.IOException e) {
            // On a read error, the entries read so far are returned, possibly none.
            logError(e, "PLAYLIST_READ", "d", Log.WARN);
        }
        return items;
    }

    /** Makes the folder (and its parents) when it is missing. */
    public static void makeFolder(File folder) {
        folder.mkdirs();
    }
}
