/*
 * Runnable scheduled by DownloadBroadcastReceiver that carries the receiver and its intent to a UI
 * step chosen by kind. Kind 0 shows a download-complete snackbar over a DownloadManagerActivity,
 * using the task name and saved-path extras. Any other kind copies a ReportStructure from the
 * "report" extra onto the matching row of a DownloadingFragment's list, then redraws only that
 * row.
 */
package com.lorbevel.browser.ui.Download;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.ViewGroup;

import app.helpers.AppUtils;

import com.lorbevel.browser.downloader.report.ReportStructure;
import com.superfast.video.downloader.R;

public final class DownloadResultRunnable implements Runnable {
    public final BroadcastReceiver receiver;
    public final Intent intent;
    public final int kind;

    public DownloadResultRunnable(BroadcastReceiver receiver, Intent intent, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                DownloadBroadcastReceiver downloadBroadcastReceiver = (DownloadBroadcastReceiver) receiver;
                downloadBroadcastReceiver.getClass();
                // String.valueOf turns a missing taskName or taskSaved extra into the text "null",
                // which is then shown as is.
                String taskName = String.valueOf(intent.getExtras().get("taskName"));
                String savedPath = String.valueOf(intent.getExtras().get("taskSaved"));
                String.valueOf(intent.getExtras().get("taskUrl"));
                DownloadManagerActivity downloadManagerActivity = (DownloadManagerActivity) downloadBroadcastReceiver.target;
                // The snackbar is attached to the activity's android.R.id.content root, and its
                // message comes from the download_competed string resource.
                AppUtils.showDownloadCompleteSnackbar((ViewGroup) downloadManagerActivity.findViewById(android.R.id.content), downloadManagerActivity, downloadManagerActivity.getApplicationContext().getString(R.string.download_competed), taskName, savedPath);
                return;
            default:
                // This path needs a DownloadBroadcastReceiver whose target is a
                // DownloadingFragment.
                Object target = ((DownloadBroadcastReceiver) receiver).target;
                try {
                    // getParcelableExtra returns null when the extra is missing. In that case, or
                    // when the fragment has no item list yet, the run ends without changes.
                    ReportStructure reportStructure = intent.getParcelableExtra("report");
                    if (DownloadingFragment.getItems((DownloadingFragment) target) == null || reportStructure == null) {
                        return;
                    }
                    // Linear search by id; index ends as the matching row index, or -1 when no row
                    // carries that id, for example a task already removed from the list.
                    int index = 0;
                    while (true) {
                        if (index >= DownloadingFragment.getItems((DownloadingFragment) target).size()) {
                            index = -1;
                            break;
                        } else if (DownloadingFragment.getItems((DownloadingFragment) target).get(index).id == reportStructure.id) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    // The report's fields overwrite the row's values in place. For example, a
                    // report with id 7 that matches row 2 updates row 2, and notifyItemChanged(2)
                    // then rebinds only that row.
                    if (index != -1) {
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).status = reportStructure.status;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).progress = reportStructure.progress;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).downloadedBytes = reportStructure.downloadedBytes;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).totalBytes = reportStructure.totalBytes;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).speed = reportStructure.speed;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).remainingTime = reportStructure.remainingTime;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).updatedAt = reportStructure.updatedAt;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).completedParts = reportStructure.completedParts;
                        DownloadingFragment.getItems((DownloadingFragment) target).get(index).totalParts = reportStructure.totalParts;
                        DownloadingFragment.getAdapter((DownloadingFragment) target).notifyItemChanged(index);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
