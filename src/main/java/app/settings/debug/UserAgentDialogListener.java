/*
 * Handles clicks in the debug user-agent and server dialogs of DebugSettingsFragment: modes 0 and
 * 2 record the tapped position in a fragment field, and modes 1 and 3 or above apply the recorded
 * choice. Selecting and confirming use separate listener instances that share state only through
 * those fields, so a confirm applies whatever the last selection stored.
 */
package app.settings.debug;

import android.content.DialogInterface;

public final class UserAgentDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DebugSettingsFragment helper;

    public UserAgentDialogListener(DebugSettingsFragment debugSettingsFragment, int mode) {
        this.mode = mode;
        this.helper = debugSettingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DebugSettingsFragment debugSettingsFragment = this.helper;
        switch (this.mode) {
            case 0: {
                // The stored option is one-based while the dialog position is zero-based.
                debugSettingsFragment.userAgentType = which + 1;
                return;
            }
            case 1: {
                // If nothing was picked first, applyUserAgent sees the field's earlier value.
                DebugSettingsFragment.applyUserAgent(debugSettingsFragment);
                return;
            }
            case 2: {
                // Stored zero-based, unlike userAgentType in mode 0. Position 3 stays 3 here but
                // becomes 4 there.
                debugSettingsFragment.serverIndex = which;
                return;
            }
            default: {
                // Same as applyUserAgent: it uses serverIndex as last stored, which may predate
                // this dialog.
                DebugSettingsFragment.applyServer(debugSettingsFragment);
                return;
            }
        }
    }
}
