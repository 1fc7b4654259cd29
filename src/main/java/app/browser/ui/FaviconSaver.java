/*
 * Saves a page's favicon as a PNG in the app cache directory, on whichever thread runs it, then
 * announces the saved icon through the event hub.
 */
package app.browser.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import app.helpers.AppUtils;
import app.helpers.BrowserEventHub;
import app.helpers.FetchResult;

import com.lorbevel.browser.app.BrowserApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FaviconSaver implements Runnable {

    private final Bitmap bitmap;
    private final Application application;
    private final Uri uri;

    public FaviconSaver(Uri uri, Bitmap bitmap, BrowserApplication browserApplication) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.application = browserApplication;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        // The file name is the host's String hashCode, so host "a" gives "97.png", and a later
        // save for the same host overwrites the earlier file.
        String hostHash = String.valueOf(uri.getHost().hashCode());
        uri.getHost();
        OutputStream outputStream = null;
        try {
            try {
                File file = new File(application.getCacheDir(), hostHash + ".png");
                outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                // The main screen hears of the saved icon through the event hub (what 50).
                FetchResult result = new FetchResult();
                result.setName(uri.getHost());
                BrowserEventHub.getInstance().getHandler().obtainMessage(50, result).sendToTarget();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } finally {
            // Closes the stream whether or not the write failed.
            AppUtils.closeStream(outputStream);
        }
    }
}
