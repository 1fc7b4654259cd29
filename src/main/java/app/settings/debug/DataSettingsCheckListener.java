package app.settings.debug;

import android.widget.CompoundButton;

import com.lorbevel.browser.ui.Settings.ClearBrowsingDataFragment;

/**
 * Routes each ClearBrowsingDataFragment checkbox to its handler by mode: 0 history, 1 cookies, 2
 * cache, and any other value site data. The new checked state is forwarded unchanged.
 */
public final class DataSettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ClearBrowsingDataFragment owner;

    public DataSettingsCheckListener(ClearBrowsingDataFragment clearBrowsingDataFragment, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        int n = this.mode;
        ClearBrowsingDataFragment clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearBrowsingDataFragment.onHistoryCheckChanged(clearBrowsingDataFragment, bl);
                return;
            }
            case 1: {
                ClearBrowsingDataFragment.onCookiesCheckChanged(clearBrowsingDataFragment, bl);
                return;
            }
            case 2: {
                ClearBrowsingDataFragment.onCacheCheckChanged(clearBrowsingDataFragment, bl);
                return;
            }
            default: {
                ClearBrowsingDataFragment.onSiteDataCheckChanged(clearBrowsingDataFragment, bl);
                return;
            }
        }
    }
}
