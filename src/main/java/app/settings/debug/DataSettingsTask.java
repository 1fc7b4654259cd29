package app.settings.debug;

import com.lorbevel.browser.ui.Settings.ClearBrowsingDataFragment;

/**
 * When run, mode 0 calls notifyHistoryCleared and any other mode calls notifyCookiesCleared on the
 * fragment given at construction.
 */
public final class DataSettingsTask implements Runnable {
    public final int mode;
    public final ClearBrowsingDataFragment owner;

    public DataSettingsTask(ClearBrowsingDataFragment clearBrowsingDataFragment, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
    }

    @Override
    public final void run() {
        int n = this.mode;
        ClearBrowsingDataFragment clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearBrowsingDataFragment.notifyHistoryCleared(clearBrowsingDataFragment);
                return;
            }
            default: {
                ClearBrowsingDataFragment.notifyCookiesCleared(clearBrowsingDataFragment);
                return;
            }
        }
    }
}
