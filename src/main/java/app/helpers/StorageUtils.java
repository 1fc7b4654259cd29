/*
 * Reports the bytes free on the data partition as available blocks times block size, using long
 * values: 1,000,000 blocks of 4096 bytes give 4,096,000,000.
 */
package app.helpers;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static long getAvailableBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
