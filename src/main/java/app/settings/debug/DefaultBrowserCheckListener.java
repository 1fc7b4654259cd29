/*
 * Writes a checkbox's checked state into the AppPreferences do-not-show-again flag when the mode
 * is 0; every other mode ignores the change.
 */
package app.settings.debug;

import android.widget.CompoundButton;

import app.browser.AppPreferences;
import com.lorbevel.browser.ui.Settings.SettingsFragment;

public final class DefaultBrowserCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    /**
     * Typed as Object; with mode 0 it must be an AppPreferences, or the cast in onCheckedChanged
     * throws ClassCastException.
     */
    public final Object target;

    public DefaultBrowserCheckListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                AppPreferences preferences = (AppPreferences) target;
                preferences.setDoNotShowAgain(isChecked);
                return;
            }
            default: {
                return;
            }
        }
    }
}
