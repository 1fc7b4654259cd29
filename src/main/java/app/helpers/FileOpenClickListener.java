package app.helpers;

import android.app.Activity;
import android.view.View;

public final class FileOpenClickListener implements View.OnClickListener {
    public final int action;
    public final Activity activity;
    public final String filePath;

    public FileOpenClickListener(Activity activity, String str, int i) {
        this.action = i;
        this.activity = activity;
        this.filePath = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        String str = this.filePath;
        Activity activity = this.activity;
        // Action 0 opens the file with the private-folder flag off; any other value shares it
        // instead.
        switch (i) {
            case 0:
                FileOpener.openFile(activity, str, false);
                break;
            default:
                AppUtils.shareFile(activity, str, null);
                break;
        }
    }
}
