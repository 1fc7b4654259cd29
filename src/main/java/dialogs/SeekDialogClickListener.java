package dialogs;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.ui.StatusSaver.PririRelSaverFragment;

import java.io.File;

/** The delete button of a saved status's confirmation: deletes the file and lists the rest. */
public final class SeekDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String path;
    private final PririRelSaverFragment fragment;

    public SeekDialogClickListener(Dialog dialog, String path, PririRelSaverFragment fragment) {
        this.dialog = dialog;
        this.path = path;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new File(path).delete();
        dialog.dismiss();
        fragment.loadStatuses();
    }
}
