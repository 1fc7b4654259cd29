/*
 * One click listener serves two dialogs, and the constructor used picks the case. The settings
 * constructor sets settingsFragment, so onClick passes the seek bar and dialog to
 * SettingsFragment.saveTextSize and returns. The status constructor leaves it null, so onClick
 * deletes the file at path, dismisses the dialog and makes the fragment reload its statuses. The
 * fields of the case not in use stay null.
 */
package dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.lorbevel.browser.ui.Settings.SettingsFragment;
import com.lorbevel.browser.ui.StatusSaver.PririRelSaverFragment;

import java.io.File;

/**
 * The delete button of a saved status's confirmation: deletes the file and lists the rest; or the
 * OK button of the settings text-size dialog: saves the size.
 */
public final class SeekDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String path;
    private final PririRelSaverFragment fragment;
    private final SettingsFragment settingsFragment;
    private final SeekBar seekBar;

    public SeekDialogClickListener(Dialog dialog, String path, PririRelSaverFragment fragment) {
        this.dialog = dialog;
        this.path = path;
        this.fragment = fragment;
        this.settingsFragment = null;
        this.seekBar = null;
    }

    public SeekDialogClickListener(SettingsFragment settingsFragment, SeekBar seekBar, Dialog dialog, int mode, int flags) {
        this.dialog = dialog;
        this.path = null;
        this.fragment = null;
        this.settingsFragment = settingsFragment;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View view) {
        if (settingsFragment != null) {
            SettingsFragment.saveTextSize(settingsFragment, seekBar, dialog);
            return;
        }
        // The list reloads whether or not the delete succeeded.
        new File(path).delete();
        dialog.dismiss();
        fragment.loadStatuses();
    }
}
