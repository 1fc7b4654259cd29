/*
 * Runs in the background to turn SAVED_TABS.parcel back into one Bundle per saved tab, keeping the
 * saved order. It deletes the file only after a successful read.
 */
package app.browser;

import android.os.Bundle;
import android.os.Parcel;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Reads back the tabs that SavedTabsWriter saved, in order, and deletes the file. */
final class RestoreTabsWork implements Callable<List<?>> {
    final TabModel browser;

    RestoreTabsWork(TabModel browser) {
        this.browser = browser;
    }

    @Override
    public List<?> call() throws Exception {
        List<Bundle> states = new ArrayList<>();
        File file = new File(BrowserApplication.getInstance().getFilesDir(), "SAVED_TABS.parcel");
        // No saved file yields an empty list rather than an error.
        if (!file.exists()) {
            return states;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it is rewound before readBundle.
        parcel.setDataPosition(0);
        Bundle bundle = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // Keys are read from WEBVIEW_0 upward until the first missing index: saved keys 0, 1 and 2
        // give three states.
        for (int i = 0; bundle != null && bundle.containsKey("WEBVIEW_" + i); i++) {
            states.add(bundle.getBundle("WEBVIEW_" + i));
        }
        // If reading throws, this is never reached and the file stays for the next try.
        file.delete();
        return states;
    }
}
