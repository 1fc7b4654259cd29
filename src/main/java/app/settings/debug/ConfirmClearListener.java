/*
 * Binds one clear-data dialog button to its action. The activity, dialog and mode are fixed at
 * construction, and each click forwards both references to a static method of ClearDataActivity.
 */
package app.settings.debug;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Settings.ClearDataActivity;

/**
 * Dialog buttons of ClearDataActivity. Mode 0 calls clearAllData and any other mode calls
 * clearSelectedData, each with the dialog given at construction.
 */
public final class ConfirmClearListener implements View.OnClickListener {
    public final int mode;
    public final ClearDataActivity activity;
    /**
     * Passed on to the handler rather than dismissed here, because this listener never touches the
     * dialog itself.
     */
    public final Dialog dialog;

    public ConfirmClearListener(ClearDataActivity clearDataActivity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        ClearDataActivity clearDataActivity = this.activity;
        switch (this.mode) {
            case 0: {
                ClearDataActivity.clearAllData(clearDataActivity, dialog);
                return;
            }
            default: {
                ClearDataActivity.clearSelectedData(clearDataActivity, dialog);
                return;
            }
        }
    }
}
