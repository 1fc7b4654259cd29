package downloads;

import android.os.Environment;

import java.io.File;

/**
 * Where downloads go when the user has not chosen a folder.
 */
public final class DownloadPaths {

    private DownloadPaths() {
    }

    /**
     * The public Downloads folder of the device, ending with a separator.
     */
    public static String getDefaultLocation() {
        // The trailing separator lets a file name be appended directly, as DownloadTask.directory
        // expects.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
    }
}
