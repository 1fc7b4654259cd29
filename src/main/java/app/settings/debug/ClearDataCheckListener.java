package app.settings.debug;

import android.widget.CompoundButton;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Routes each ClearDataActivity checkbox to its toggle handler by mode: 0 history, 1 cookies, 2
 * cache, and any other value site data. The checked state is passed through unchanged.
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
                ClearDataActivity.onHistoryToggled(clearDataActivity, bl);
                return;
            }
            case 1: {
                ClearDataActivity.onCookiesToggled(clearDataActivity, bl);
                return;
            }
            case 2: {
                ClearDataActivity.onCacheToggled(clearDataActivity, bl);
                return;
            }
            default: {
                ClearDataActivity.onSiteDataToggled(clearDataActivity, bl);
                return;
            }
        }
    }
}
