package app.settings.debug;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Dialog buttons of ClearDataActivity. Mode 0 calls clearAllData and any other mode
 * calls clearSelectedData, each receiving the dialog this listener was built with.
 */
public final class DataSettingsDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ClearDataActivity owner;
    public final Dialog dialog;

    public DataSettingsDialogClickListener(ClearDataActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        ClearDataActivity activity = this.owner;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.clearAllData(activity, dialog);
                return;
            }
            default: {
                ClearDataActivity.clearSelectedData(activity, dialog);
                return;
            }
        }
    }
}
