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

    public DataSettingsDialogClickListener(ClearDataActivity clearBrowsingDataFragment, Dialog dialog, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        Dialog dialog = this.dialog;
        ClearDataActivity clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearDataActivity.clearAllData(clearBrowsingDataFragment, dialog);
                return;
            }
            default: {
                ClearDataActivity.clearSelectedData(clearBrowsingDataFragment, dialog);
                return;
            }
        }
    }
}
