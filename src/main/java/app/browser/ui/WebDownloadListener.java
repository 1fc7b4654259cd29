package app.browser.ui;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.lorbevel.browser.ui.BrowserMainActivity;

/** A file that a page offers for download goes to the download engine through the main screen. */
public final class WebDownloadListener implements DownloadListener {
    private final Activity activity;

    public WebDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // guessFileName builds the name from Content-Disposition, the URL and the MIME type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The download goes to the main screen's instance, made if needed, whichever activity
        // holds this listener.
        BrowserMainActivity.getOrCreateInstance().startDownload(fileName, url);
    }
}
