/*
 * Turns taps on download notification actions into download-manager calls. The download id comes
 * from the intent's "DownloadTaskID" extra, and the action string picks the step: pause, delete,
 * resume, or open the finished file. Resume and open also cancel notifications whose ids are
 * offset from the download id.
 */
package com.lorbevel.browser.ui.Download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.download.notify.DownloadManager
import app.helpers.FileOpener
import com.lorbevel.browser.downloader.report.ReportStructure

class DownloadProNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = DownloadManager.getInstance(context)
        // If the extra is absent, -1 is passed on to the manager unchanged.
        val downloadId = intent.getLongExtra("DownloadTaskID", -1)

        when (intent.action) {
            "com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION" -> {
                manager.pause(downloadId, true)
            }

            "com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION" -> {
                manager.delete(downloadId)
            }

            "com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION" -> {
                // Related notifications use ids offset from the download id
                NotificationManagerCompat.from(context).cancel(
                    (300 + downloadId).toInt()
                )
                // resume and getReport take Int ids, so the Long id is narrowed with toInt.
                manager.resume(
                    downloadId.toInt(),
                    ""
                )
            }

            "com.lorbevel.browser.downloader.ACTION_OPEN_NOTIFICATION" -> {
                val notificationManager = NotificationManagerCompat.from(context)

                notificationManager.cancel(
                    downloadId.toInt()
                )

                // For download 7 this clears notifications 7 and 107.
                notificationManager.cancel(
                    (100 + downloadId).toInt()
                )

                val result: ReportStructure? = manager.getReport(
                    downloadId.toInt()
                )
                // If there is no report for the id, nothing is opened.
                result?.let {
                    FileOpener.openFile(
                        context.applicationContext,
                        it.path,
                        false
                    )
                }
            }
        }
    }
}
