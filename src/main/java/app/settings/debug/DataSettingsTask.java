package app.settings.debug;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * When run, mode 0 calls notifyDataCleared and any other mode calls notifyCacheCleared on the
 * activity given at construction.
 */
public final class DataSettingsTask implements Runnable {
    public final int mode;
    public final ClearDataActivity owner;

    public DataSettingsTask(ClearDataActivity clearBrowsingDataFragment, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
    }

    @Override
    public final void run() {
        int n = this.mode;
        ClearDataActivity clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearDataActivity.notifyDataCleared(clearBrowsingDataFragment);
                return;
            }
            default: {
                ClearDataActivity.notifyCacheCleared(clearBrowsingDataFragment);
                return;
            }
        }
    }
}
