/*
 * Waits for the dialog's show callback, then hands the rename field given at construction to the
 * adapter's static keyboard helper.
 */
package app.downloads;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Opens the keyboard on the rename field once its dialog shows.
 */
public final class KeyboardShowListener implements DialogInterface.OnShowListener {
    public final DownloadListAdapter adapter;
    public final EditText input;
    public final int kind;

    public KeyboardShowListener(DownloadListAdapter adapter, EditText input, int kind) {
        this.adapter = adapter;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        DownloadListAdapter.showKeyboard(adapter, input);
    }
}
