package app.settings.debug;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Settings.SettingsFragment;

/**
 * Dialog buttons of SettingsFragment. Mode 0 (the search-engine dialog) calls saveSearchEngine and
 * any other mode (the default-browser dialog) calls onDefaultBrowserConfirmed, both with the dialog
 * given at construction.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsFragment owner;
    public final Dialog dialog;

    public DialogClickListener(SettingsFragment settingsFragment, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = settingsFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        SettingsFragment settingsFragment = this.owner;
        switch (this.mode) {
            case 0: {
                SettingsFragment.saveSearchEngine(settingsFragment, dialog);
                return;
            }
            default: {
                SettingsFragment.onDefaultBrowserConfirmed(settingsFragment, dialog);
                return;
            }
        }
    }
}
