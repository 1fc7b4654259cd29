package app.settings.debug;

import android.widget.CompoundButton;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Routes each ClearDataActivity checkbox to its handler by mode: 0 history, 1 cookies, 2
 * cache, and any other value site data. The new checked state is forwarded unchanged.
 */
public final class DataSettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ClearDataActivity owner;

    public DataSettingsCheckListener(ClearDataActivity clearBrowsingDataFragment, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        int n = this.mode;
        ClearDataActivity clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearDataActivity.setHistorySelected(clearBrowsingDataFragment, bl);
                return;
            }
            case 1: {
                ClearDataActivity.setCookiesSelected(clearBrowsingDataFragment, bl);
                return;
            }
            case 2: {
                ClearDataActivity.setCacheSelected(clearBrowsingDataFragment, bl);
                return;
            }
            default: {
                ClearDataActivity.setWebStorageSelected(clearBrowsingDataFragment, bl);
                return;
            }
        }
    }
}
