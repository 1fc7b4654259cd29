package com.lorbevel.browser.ui.Download;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.ViewGroup;

import app.helpers.AppUtils;

import com.lorbevel.browser.downloader.report.ReportStructure;
import com.superfast.video.downloader.R;

/**
 * Deferred work for DownloadBroadcastReceiver; kind 0 expects its target to be a
 * DownloadManagerActivity, any other kind a DownloadingFragment.
 */
public final class DownloadResultRunnable implements Runnable {
    public final BroadcastReceiver receiver;
    public final Intent intent;
    public final int kind;

    public DownloadResultRunnable(BroadcastReceiver broadcastReceiver, Intent intent, int i) {
        this.kind = i;
        this.receiver = broadcastReceiver;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Intent intent = this.intent;
        BroadcastReceiver broadcastReceiver = this.receiver;
        switch (i) {
            case 0:
                DownloadBroadcastReceiver downloadBroadcastReceiver = (DownloadBroadcastReceiver) broadcastReceiver;
                int i2 = DownloadBroadcastReceiver.DEFAULT_KIND;
                downloadBroadcastReceiver.getClass();
                String valueOf = String.valueOf(intent.getExtras().get("taskName"));
                String valueOf2 = String.valueOf(intent.getExtras().get("taskSaved"));
                // The task URL is read but not used; the snackbar takes only the name and saved
                // path.
                String.valueOf(intent.getExtras().get("taskUrl"));
                DownloadManagerActivity downloadManagerActivity = (DownloadManagerActivity) downloadBroadcastReceiver.target;
                // The snackbar attaches to the activity's content root, so it shows above whatever
                // page the pager displays.
                AppUtils.showDownloadCompleteSnackbar((ViewGroup) downloadManagerActivity.findViewById(android.R.id.content), downloadManagerActivity, downloadManagerActivity.getApplicationContext().getString(R.string.download_competed), valueOf, valueOf2);
                return;
            default:
                Object obj = ((DownloadBroadcastReceiver) broadcastReceiver).target;
                try {
                    ReportStructure reportStructure = (ReportStructure) intent.getParcelableExtra("report");
                    // A report arriving before the list is loaded, or without a report extra, is
                    // dropped rather than queued.
                    if (DownloadingFragment.getItems((DownloadingFragment) obj) == null || reportStructure == null) {
                        return;
                    }
                    // Linear search by id; i3 ends as the matching row index, or -1 when no row
                    // carries that id, for example a task already removed from the list.
                    int i3 = 0;
                    while (true) {
                        if (i3 >= DownloadingFragment.getItems((DownloadingFragment) obj).size()) {
                            i3 = -1;
                            break;
                        } else if (((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).id == reportStructure.id) {
                            break;
                        } else {
                            i3++;
                        }
                    }
                    // Fields are copied onto the existing row instead of replacing it, so the
                    // adapter keeps the same object and only that position is refreshed.
                    if (i3 != -1) {
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).status = reportStructure.status;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).progress = reportStructure.progress;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).downloadedBytes = reportStructure.downloadedBytes;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).totalBytes = reportStructure.totalBytes;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).speed = reportStructure.speed;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).remainingTime = reportStructure.remainingTime;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).updatedAt = reportStructure.updatedAt;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).completedParts = reportStructure.completedParts;
                        ((ReportStructure) DownloadingFragment.getItems((DownloadingFragment) obj).get(i3)).totalParts = reportStructure.totalParts;
                        DownloadingFragment.getAdapter((DownloadingFragment) obj).notifyItemChanged(i3);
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
