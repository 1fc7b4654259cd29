package com.lorbevel.browser.downloader

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.download.notify.DownloadBroadcaster
import app.helpers.AppUtils
import android.support.v4.media.Utils
import com.superfast.video.downloader.R
import model.DownloadTask
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    private val mDownloadUIController by lazy {  //Lấy instance DownloadBroadcaster khi cần (lazy)
        DownloadBroadcaster.getInstance(applicationContext)
    }
    private var taskId: Int = 0 //ID của task đang thực hiện
    private var task: DownloadTask? = null //Đối tượng task tải xuống hiện tại

    override suspend fun doWork(): Result {
        // A missing "taskId" defaults to 0, which then also serves as the notification id.
        taskId = inputData.getInt("taskId", 0)   //lấy taskId từ input data

        val currentTask = mDownloadUIController.getTaskById(taskId)  //Lấy thông tin task từ DownloadBroadcaster
            ?: return Result.failure() //Nếu không tìm thấy task, worker thất bại

        // This must be set before getForegroundInfo runs, because the notification text is built
        // from this task.
        task = currentTask   //lưu task hiện tại, Đảm bảo foreground service
        try {
            // If the worker cannot become foreground, it reports "Error" as progress and fails
            // without ever polling the task.
            setForeground(getForegroundInfo())
        } catch (e: Exception) {
            Utils.logError(e, "SET_FOREGROUND", "DownloadWorker", android.util.Log.WARN)

            // Report the error as progress, then fail
            val errorData = workDataOf(
                "status" to "Error",
                "taskId" to taskId
            )
            setProgress(errorData)
            return Result.failure()
        }

        // An exception from the polling coroutine cancels the coroutineScope and is caught here,
        // so it reaches the error branch below instead of escaping doWork.
        val result = runCatching {
            coroutineScope {
                launch {
                    // Get initial task status
                    var statusId = mDownloadUIController.getTaskStatus(taskId)

                    // The rename or delete runs only once, before polling starts, and only when
                    // the task's first status is not -1.
                    if (statusId != -1) {
                        // Pass the "size" input to the task if present, otherwise use the other path
                        val title = inputData.getString("size")
                        if (!title.isNullOrEmpty()) {
                            mDownloadUIController.renameTask(taskId, title)
                        } else {
                            mDownloadUIController.deleteTask(taskId)
                        }
                    }

                    // Polls once a second until status 5. Status -1 or 3 also ends the loop, and
                    // because no exception is thrown, those exits still return success with
                    // "Completed".
                    while (statusId != 5) {
                        // Get current task status
                        statusId = mDownloadUIController.getTaskStatus(taskId)

                        // Stop polling on -1 or status 3
                        if (statusId == -1 || statusId == 3) {
                            break
                        }

                        // Status 5: download finished, break the loop
                        if (statusId == 5) {
                            // Trigger media scanner for completed downloads
                            try {
                                val completedTask = mDownloadUIController.getTaskById(taskId)
                                completedTask?.let { task ->
                                    val filePath = task.directory + task.fileName
                                    val filesToScan = arrayOf<String?>(filePath)
                                    // Passing null MIME types lets the scanner infer the type, and
                                    // passing no callback means the result is not awaited.
                                    android.media.MediaScannerConnection.scanFile(
                                        applicationContext,
                                        filesToScan,
                                        null,
                                        null
                                    )
                                }
                            } catch (_: Exception) {
                                // Ignore media scanner errors
                            }
                            break
                        }

                        // Regular delay between status checks
                        delay(1000L)
                    }
                }
            }
        }

        // Return appropriate result based on outcome
        return if (result.exceptionOrNull() == null) {
            val successData = workDataOf(
                "status" to "Completed",
                "taskId" to taskId
            )
            Result.success(successData)
        } else {
            val errorData = workDataOf(
                "status" to "Error",
                "taskId" to taskId
            )
            // Error data is sent as progress, because Result.failure() here carries no output
            // data.
            setProgress(errorData)
            Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Using taskId as the notification id gives each concurrently running task its own
        // foreground notification.
        val notificationId = taskId
        val localTask = task
        val context = applicationContext
        val channelId = AppUtils.createNotificationChannel(context, "Service")
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.apply {
            color = ContextCompat.getColor(context, R.color.app_color)
            setSmallIcon(R.drawable.gif_download)

            val contentText = when {
                // The file name is shown only when both the name and the extension are non-empty;
                // otherwise the generic downloading text is used.
                localTask != null && !localTask.fileName.isNullOrEmpty() && !localTask.fileExtension()
                    .isNullOrEmpty() -> {
                    // Build filename with original extension first
                    val originalTitle = localTask.fileName
                    val originalExtension = localTask.fileExtension()
                    val filenameWithOriginalExt = AppUtils.replaceFileExtension(originalTitle, originalExtension)

                    // The name gets its original extension first, and the result then goes through
                    // the mp4 extension helper.
                    AppUtils.ensureMp4Extension(filenameWithOriginalExt)
                }

                else -> context.getString(R.string.downloading_text)
            }

            setContentText(contentText)
        }
        val notification = notificationBuilder.build()

        return ForegroundInfo(notificationId, notification)
    }
}
