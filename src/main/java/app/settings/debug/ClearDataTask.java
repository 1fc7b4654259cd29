/*
 * Runnable that reports a finished clear to ClearDataActivity: mode 0 calls notifyDataCleared and
 * any other mode calls notifyCacheCleared. It holds the activity reference until run and does its
 * work on whatever thread runs it.
 */
package app.settings.debug;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

public final class ClearDataTask implements Runnable {
    public final int mode;
    public final ClearDataActivity activity;

    public ClearDataTask(ClearDataActivity clearDataActivity, int mode) {
        this.mode = mode;
        this.activity = clearDataActivity;
    }

    @Override
    public final void run() {
        ClearDataActivity clearDataActivity = this.activity;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.notifyDataCleared(clearDataActivity);
                return;
            }
            default: {
                ClearDataActivity.notifyCacheCleared(clearDataActivity);
                return;
            }
        }
    }
}
