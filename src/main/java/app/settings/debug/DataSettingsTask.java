/*
 * Runnable that reports a finished clear to ClearDataActivity: mode 0 calls notifyDataCleared and
 * every other mode calls notifyCacheCleared. It behaves the same as ClearDataTask; only its field
 * names differ.
 */
package app.settings.debug;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

public final class DataSettingsTask implements Runnable {
    public final int mode;
    public final ClearDataActivity owner;

    public DataSettingsTask(ClearDataActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void run() {
        ClearDataActivity activity = this.owner;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.notifyDataCleared(activity);
                return;
            }
            default: {
                ClearDataActivity.notifyCacheCleared(activity);
                return;
            }
        }
    }
}
