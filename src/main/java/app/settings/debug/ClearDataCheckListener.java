package app.settings.debug;

import android.widget.CompoundButton;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Routes each ClearDataActivity checkbox to its toggle handler by mode, in the order the activity
 * wires them: 0 cache, 1 history, 2 cookies, and any other value web storage. The checked state is passed through unchanged.
 */
public final class ClearDataCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ClearDataActivity activity;

    public ClearDataCheckListener(ClearDataActivity clearDataActivity, int mode) {
        this.mode = mode;
        this.activity = clearDataActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ClearDataActivity clearDataActivity = this.activity;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.setCacheSelected(clearDataActivity, isChecked);
                return;
            }
            case 1: {
                ClearDataActivity.setHistorySelected(clearDataActivity, isChecked);
                return;
            }
            case 2: {
                ClearDataActivity.setCookiesSelected(clearDataActivity, isChecked);
                return;
            }
            default: {
                ClearDataActivity.setWebStorageSelected(clearDataActivity, isChecked);
                return;
            }
        }
    }
}
