/*
 * Reacts to any selection change in a radio group by calling SettingsFragment.updateSettings with
 * the fragment and group given at construction.
 */
package app.settings.debug;

import android.widget.RadioGroup;

import com.lorbevel.browser.ui.Settings.SettingsFragment;

public final class SearchEngineCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsFragment owner;
    public final RadioGroup radioGroup;

    public SearchEngineCheckListener(SettingsFragment settingsFragment, RadioGroup radioGroup) {
        this.owner = settingsFragment;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The callback's own group and checked id are ignored; the group stored at construction is
        // passed instead.
        SettingsFragment.updateSettings(this.owner, this.radioGroup);
    }
}
