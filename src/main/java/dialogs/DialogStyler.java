/*
 * Sets a dialog's window background to the rounded drawable, and does nothing when the dialog is
 * null or has no window yet.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

import com.superfast.video.downloader.R;

/** Gives a shown dialog the app's rounded background. */
public final class DialogStyler {
    private DialogStyler() {
    }

    public static void style(Context context, Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.dialog_rounded));
        }
    }
}
