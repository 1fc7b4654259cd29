package app.settings.debug;

import android.view.View;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Buttons of ClearDataActivity. Mode 0 goes back, 1 calls confirmClear, and any other mode
 * calls openClearAllDialog, so values above 2 behave like 2.
 */
public final class ClearDataButtonListener implements View.OnClickListener {
    public final int mode;
    public final ClearDataActivity activity;

    public ClearDataButtonListener(ClearDataActivity clearDataActivity, int n) {
        this.mode = n;
        this.activity = clearDataActivity;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ClearDataActivity clearDataActivity = this.activity;
        switch (n) {
            case 0: {
                int state = ClearDataActivity.DEFAULT_STATE;
                clearDataActivity.onBackPressed();
                return;
            }
            case 1: {
                ClearDataActivity.confirmClear(clearDataActivity);
                return;
            }
            default: {
                ClearDataActivity.openClearAllDialog(clearDataActivity);
                return;
            }
        }
    }
}
