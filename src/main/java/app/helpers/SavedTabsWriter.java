/*
 * Runnable that saves a Bundle as raw Parcel bytes to SAVED_TABS.parcel in the app's files
 * directory, replacing any earlier file.
 */
package app.helpers;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SavedTabsWriter implements Runnable {
    final Application application;
    final Bundle bundle;
    final String fileName = "SAVED_TABS.parcel";

    public SavedTabsWriter(Application application, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File file = new File(this.application.getFilesDir(), this.fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(this.bundle);
            // marshall returns a copy of the parcel's bytes, so the parcel can be recycled after
            // writing.
            fileOutputStream.write(parcel.marshall());
            fileOutputStream.flush();
            parcel.recycle();
        } catch (IOException unused) {
        } finally {
            // An IOException is dropped, and the stream is still closed here.
            AppUtils.closeStream(fileOutputStream);
        }
    }
}
