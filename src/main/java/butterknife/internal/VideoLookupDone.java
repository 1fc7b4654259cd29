package butterknife.internal;

import app.browser.ui.ErrorLogger;
import app.helpers.AppUtils;

/**
 * The app's runnables posted after a page's video was looked up; kind 1 (a TikTok link) closes
 * the "looking for the video" dialog and shows the main screen's download button.
 */
public final class VideoLookupDone implements Runnable {
    /**
     * The kind is kept, but run does the same thing for every kind.
     */
    private final int kind;

    public VideoLookupDone(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // The dialog is closed before the main screen is refreshed.
        ErrorLogger.dismissProgressDialog();
        AppUtils.refreshMainActivity();
    }
}
