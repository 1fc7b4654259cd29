/*
 * Forwards one clear-data button's clicks to ClearDataActivity; the mode and activity are final,
 * so a listener keeps the same action for its whole lifetime.
 */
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

    public ClearDataButtonListener(ClearDataActivity clearDataActivity, int mode) {
        this.mode = mode;
        this.activity = clearDataActivity;
    }

    @Override
    public final void onClick(View view) {
        ClearDataActivity clearDataActivity = this.activity;
        // Mode 0 calls the activity's own onBackPressed, while the other modes reach static
        // helpers that take the activity explicitly.
        switch (this.mode) {
            case 0: {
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
