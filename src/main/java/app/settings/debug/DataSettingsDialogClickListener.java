package app.settings.debug;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.Settings.ClearBrowsingDataFragment;

/**
 * Dialog buttons of ClearBrowsingDataFragment. Mode 0 calls onClearAllConfirmed and any other mode
 * calls onClearConfirmed, each receiving the dialog this listener was built with.
 */
public final class DataSettingsDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ClearBrowsingDataFragment owner;
    public final Dialog dialog;

    public DataSettingsDialogClickListener(ClearBrowsingDataFragment clearBrowsingDataFragment, Dialog dialog, int n) {
        this.mode = n;
        this.owner = clearBrowsingDataFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        Dialog dialog = this.dialog;
        ClearBrowsingDataFragment clearBrowsingDataFragment = this.owner;
        switch (n) {
            case 0: {
                ClearBrowsingDataFragment.onClearAllConfirmed(clearBrowsingDataFragment, dialog);
                return;
            }
            default: {
                ClearBrowsingDataFragment.onClearConfirmed(clearBrowsingDataFragment, dialog);
                return;
            }
        }
    }
}
