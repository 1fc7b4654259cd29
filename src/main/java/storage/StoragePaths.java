package storage;

import android.content.Context;

/**
 * The app's own storage folder, which holds the private folder and its TempPlay copies.
 */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static String getBaseDirectory(Context context) {
        // Internal storage, private to the app and removed with it.
        return context.getFilesDir().getPath();
    }
}
