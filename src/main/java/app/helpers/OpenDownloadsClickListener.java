/*
 * Click handler that opens DownloadManagerActivity with open_downloading set to true, in the same
 * way for every action value.
 */
package app.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadManagerActivity;

public final class OpenDownloadsClickListener implements View.OnClickListener {
    public final int action;
    public final Activity activity;

    public OpenDownloadsClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (this.action) {
            case 0:
                Intent intent = new Intent(activity, DownloadManagerActivity.class);
                intent.putExtra("open_downloading", true);
                // Request code 32 lets the calling activity pick this result out in
                // onActivityResult.
                activity.startActivityForResult(intent, 32);
                break;
            default:
                Intent intent2 = new Intent(activity, DownloadManagerActivity.class);
                intent2.putExtra("open_downloading", true);
                activity.startActivityForResult(intent2, 32);
                break;
        }
    }
}
