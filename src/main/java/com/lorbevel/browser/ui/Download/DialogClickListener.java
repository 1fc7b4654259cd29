package com.lorbevel.browser.ui.Download;

import android.app.Dialog;
import android.view.View;

/**
 * The size sheet's dialog buttons: each kind (2 is the rename dialog's cancel) closes the dialog.
 */
final class DialogClickListener implements View.OnClickListener {
    private final int kind;
    private final MultiSizesBottomSheet sheet;
    private final Dialog dialog;

    DialogClickListener(int kind, MultiSizesBottomSheet sheet, Dialog dialog) {
        this.kind = kind;
        this.sheet = sheet;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
