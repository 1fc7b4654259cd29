/*
 * Click handler for one file path: action 0 opens the file with FileOpener.openFile outside the
 * private folder, and any other value passes it to AppUtils.shareFile with a null third argument.
 */
package app.helpers;

import android.app.Activity;
import android.view.View;

public final class FileOpenClickListener implements View.OnClickListener {
    public final int action;
    public final Activity activity;
    public final String filePath;

    public FileOpenClickListener(Activity activity, String filePath, int action) {
        this.action = action;
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String filePath = this.filePath;
        Activity activity = this.activity;
        switch (this.action) {
            case 0:
                FileOpener.openFile(activity, filePath, false);
                break;
            default:
                AppUtils.shareFile(activity, filePath, null);
                break;
        }
    }
}
