package app.settings.debug;

import android.view.View;

import com.lorbevel.browser.ui.Settings.ClearBrowsingDataFragment;

/**
 * Buttons of ClearBrowsingDataFragment. Mode 0 calls onClearButtonClick and any other mode calls
 * onClearAllButtonClick, so every value other than 0 acts as "clear all".
 */
public final class DataSettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final ClearBrowsingDataFragment owner;

    public DataSettingsClickListener(ClearBrowsingDataFragment clearBrowsingDataFragment, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ClearBrowsingDataFragment clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearBrowsingDataFragment.onClearButtonClick(clearBrowsingDataFragment);
                return;
            }
            default: {
                ClearBrowsingDataFragment.onClearAllButtonClick(clearBrowsingDataFragment);
                return;
            }
        }
    }
}
