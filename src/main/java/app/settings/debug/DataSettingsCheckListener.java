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

    public DataSettingsCheckListener(ClearDataActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ClearDataActivity activity = this.owner;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.setHistorySelected(activity, isChecked);
                return;
            }
            case 1: {
                ClearDataActivity.setCookiesSelected(activity, isChecked);
                return;
            }
            case 2: {
                ClearDataActivity.setCacheSelected(activity, isChecked);
                return;
            }
            default: {
                ClearDataActivity.setWebStorageSelected(activity, isChecked);
                return;
            }
        }
    }
}
