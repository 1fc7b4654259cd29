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

    public ClearDataCheckListener(ClearDataActivity clearDataActivity, int n) {
        this.mode = n;
        this.activity = clearDataActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        int n = this.mode;
        ClearDataActivity clearDataActivity = this.activity;
        switch (n) {
            case 0: {
                ClearDataActivity.setCacheSelected(clearDataActivity, bl);
                return;
            }
            case 1: {
                ClearDataActivity.setHistorySelected(clearDataActivity, bl);
                return;
            }
            case 2: {
                ClearDataActivity.setCookiesSelected(clearDataActivity, bl);
                return;
            }
            default: {
                ClearDataActivity.setWebStorageSelected(clearDataActivity, bl);
                return;
            }
        }
    }
}
