package butterknife.internal;

import app.browser.ui.ErrorLogger;
import app.helpers.AppUtils;

/**
 * The app's runnables posted after a page's video was looked up; kind 1 (a TikTok link) closes
 * the "looking for the video" dialog and shows the main screen's download button.
 */
public final class a_2 implements Runnable {
    private final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        ErrorLogger.dismissProgressDialog();
        AppUtils.refreshMainActivity();
    }
}
