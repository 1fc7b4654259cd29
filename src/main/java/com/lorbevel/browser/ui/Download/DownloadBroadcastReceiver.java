/*
 * Routes download broadcasts to one of three screens, chosen by kind: 0 targets a
 * DownloadedFragment, 1 a DownloadManagerActivity, and any other value a DownloadingFragment. Each
 * branch checks for the intent action "com.lorbevel.browser.download" and reads the int "action"
 * extra, which defaults to -1. For the codes a branch handles, it hands work to a runnable that is
 * either posted to the screen's handler or run on the UI thread. The runnables read target and the
 * intent back through this receiver.
 */
package com.lorbevel.browser.ui.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

final class DownloadBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_KIND = 0;
    public final int kind;
    /**
     * Held as Object and cast in each branch, so its class must match kind or onReceive throws
     * ClassCastException.
     */
    final Object target;

    public DownloadBroadcastReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                DownloadedFragment downloadedFragment = (DownloadedFragment) target;
                // isAdded skips fragments detached from their activity. taskId may arrive as any
                // type, so it is turned into text before parsing; for example, a Long 42 becomes
                // "42" and then 42.
                if (downloadedFragment.isAdded() && intent.getAction().equals("com.lorbevel.browser.download") && intent.getExtras().get("taskId") != null) {
                    int taskId = Integer.parseInt(String.valueOf(intent.getExtras().get("taskId")));
                    int action = intent.getIntExtra("action", -1);
                    // Action 8 posts a completion runnable and then refreshes that task's row on
                    // the UI thread. Actions 10 and 11 reload the list and push it into the
                    // adapter. Other codes are ignored.
                    if (action != 8) {
                        if (action == 10 || action == 11) {
                            DownloadedFragment.reloadDownloads(downloadedFragment);
                            DownloadedFragment.getAdapter(downloadedFragment).updateList(DownloadedFragment.getDownloadList(downloadedFragment));
                            return;
                        }
                        return;
                    }
                    DownloadedFragment.getHandler(downloadedFragment).post(new DownloadCompleteRunnable(this));
                    try {
                        // requireActivity throws if the fragment lost its activity after the
                        // isAdded check; the catch ends the broadcast quietly in that case.
                        downloadedFragment.requireActivity().runOnUiThread(new DownloadTaskRunnable(this, taskId, 2));
                        return;
                    } catch (Exception e) {
                        e.toString();
                        return;
                    }
                }
                return;
            case 1:
                if (intent.getAction().equals("com.lorbevel.browser.download")) {
                    Integer.parseInt(String.valueOf(intent.getExtras().get("taskId")));
                    // Only action 8 is handled here: the activity's finish hook runs at once, and
                    // a kind 0 DownloadResultRunnable is posted to show the completion message.
                    if (intent.getIntExtra("action", -1) == 8) {
                        DownloadManagerActivity downloadManagerActivity = (DownloadManagerActivity) target;
                        DownloadManagerActivity.onDownloadFinished(downloadManagerActivity);
                        DownloadManagerActivity.getHandler(downloadManagerActivity).post(new DownloadResultRunnable(this, intent, 0));
                        return;
                    }
                    return;
                }
                return;
            default:
                DownloadingFragment downloadingFragment = (DownloadingFragment) target;
                if (downloadingFragment.isAdded() && intent.getAction().equals("com.lorbevel.browser.download") && intent.getExtras().get("taskId") != null) {
                    int taskId = Integer.parseInt(String.valueOf(intent.getExtras().get("taskId")));
                    int action = intent.getIntExtra("action", -1);
                    // Actions 1 and 2 refresh the row for taskId, and action 3 applies the
                    // progress report carried in the intent. Actions 5, 8, 10 and 11 pass the
                    // action code itself, not taskId, to DownloadTaskRunnable with kind 1.
                    if (action != 1 && action != 2) {
                        if (action != 3) {
                            if ((action == 5 || action == 8 || action == 10 || action == 11) && downloadingFragment.getActivity() != null) {
                                downloadingFragment.getActivity().runOnUiThread(new DownloadTaskRunnable(this, action, 1));
                                return;
                            }
                            return;
                        }
                        downloadingFragment.requireActivity().runOnUiThread(new DownloadResultRunnable(this, intent, 1));
                        return;
                    }
                    downloadingFragment.requireActivity().runOnUiThread(new DownloadTaskRunnable(this, taskId, 0));
                    return;
                }
                return;
        }
    }
}
