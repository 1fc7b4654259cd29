package app.settings.debug;

import android.view.View;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Buttons of ClearDataActivity. Mode 0 calls confirmClear and any other mode calls
 * openClearAllDialog, so every value other than 0 acts as "clear all".
 */
public final class DataSettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final ClearDataActivity owner;

    public DataSettingsClickListener(ClearDataActivity clearBrowsingDataFragment, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ClearDataActivity clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearDataActivity.confirmClear(clearBrowsingDataFragment);
                return;
            }
            default: {
                ClearDataActivity.openClearAllDialog(clearBrowsingDataFragment);
                return;
            }
        }
    }
}
