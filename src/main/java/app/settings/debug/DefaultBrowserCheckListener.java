package app.settings.debug;

import android.widget.CompoundButton;

import app.browser.AppPreferences;
import com.lorbevel.browser.ui.Settings.SettingsFragment;

/**
 * The target type depends on mode. Mode 0 needs an AppPreferences and any other mode a Chip,
 * otherwise the cast throws ClassCastException.
 */
public final class DefaultBrowserCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public DefaultBrowserCheckListener(Object object, int n) {
        this.mode = n;
        this.target = object;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        int n = this.mode;
        Object target = this.target;
        switch (n) {
            case 0: {
                AppPreferences preferences = (AppPreferences) target;
                int defaultMode = SettingsFragment.DEFAULT_INDEX;
                // Stores the new checked state on every toggle, with no confirmation step.
                preferences.setDoNotShowAgain(bl);
                return;
            }
            default: {
                return;
            }
        }
    }
}
