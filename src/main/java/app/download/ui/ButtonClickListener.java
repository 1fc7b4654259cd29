/*
 * Maps a click to one of three actions on the size sheet by the kind fixed at construction; the
 * sheet's own static methods do the work, so one listener class serves every button.
 */
package app.download.ui;

import android.view.View;

import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;

/**
 * The size sheet's buttons: 0 back (closes the sheet), 1 download, 2 rename.
 */
public final class ButtonClickListener implements View.OnClickListener {
    private final MultiSizesBottomSheet sheet;
    private final int kind;

    public ButtonClickListener(MultiSizesBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                sheet.dismiss();
                break;
            case 1:
                MultiSizesBottomSheet.startDownload(sheet);
                break;
            // Any kind other than 0 or 1, not only 2, opens the rename dialog.
            default:
                MultiSizesBottomSheet.showRenameDialog(sheet);
                break;
        }
    }
}
