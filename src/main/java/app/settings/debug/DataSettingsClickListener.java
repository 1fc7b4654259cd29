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

    public DataSettingsClickListener(ClearDataActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        ClearDataActivity activity = this.owner;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.confirmClear(activity);
                return;
            }
            default: {
                ClearDataActivity.openClearAllDialog(activity);
                return;
            }
        }
    }
}
