/*
 * Turns download-engine callbacks into status notifications and local broadcasts, and wraps a
 * DownloadManager with task, slice and session-list operations. Each DownloadListener callback
 * builds a display name, shows a notification through AppUtils and sends an intent whose extras
 * depend on a numeric action code. Stop, restore and resume flows keep two kinds of state:
 * pausedTaskIds, held in the companion and so shared by every instance, and a comma-separated list
 * of session task ids kept in AppPreferences. Each getInstance call constructs a new broadcaster,
 * and each construction registers that instance with the DownloadManager.
 */
package app.download.notify

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.media.Utils
import androidx.core.app.NotificationManagerCompat
import com.lorbevel.browser.downloader.report.ReportStructure
import com.lorbevel.browser.ui.BrowserMainActivity
import com.superfast.video.downloader.R
import database.DatabaseHelper
import app.helpers.AppUtils
import listener.DownloadListener
import app.download.notify.DownloadManager
import model.Chunk
import model.DownloadRecord
import model.DownloadTask
import app.browser.AppPreferences
import app.download.ui.ValueHelpers
import java.io.File
import java.io.IOException

class DownloadBroadcaster private constructor(private val context: Context) : DownloadListener {

    internal val refreshRunnable: Runnable = RefreshRunnable(this)
    private val handler: Handler
    private val downloadManager: DownloadManager
    private val settings: AppPreferences

    /**
     * Handler() binds to the current thread's Looper and throws on a thread that has none, so one
     * is prepared first when missing.
     */
    init {
        // the handler needs a looper on the creating thread
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
        handler = Handler()
        downloadManager = DownloadManager.getInstance(context)
        settings = AppPreferences.getInstance(context)
        downloadManager.addListener(ListenerKey.get(), this)
    }

    companion object {

        /**
         * Holds the ids of tasks that restoreTasks(false) stopped, so a later restoreTasks(true)
         * can start them again; ended, removed and record-clearing removals drop an id by its
         * first occurrence.
         */
        private val pausedTaskIds: ArrayList<Int> = ArrayList()

        @Synchronized
        fun getInstance(context: Context): DownloadBroadcaster {
            return DownloadBroadcaster(context)
        }

        /**
         * Clear download cache folder
         * @param context application's context reference
         */
        fun clearCache(context: Context) {
            val settings = AppPreferences.getInstance(context)
            // The download location and "temp" are joined with no separator, so the location must
            // already end with one for the folder to sit inside it.
            val outputDirPath = settings.getDownloadLocation() + "temp"
            try {
                DatabaseHelper(context).use { dbHelper ->
                    dbHelper.writableDatabase.let {
                        it.execSQL("DROP TABLE IF EXISTS " + "tasks")
                        it.execSQL("DROP TABLE IF EXISTS " + "chunks")
                        it.execSQL("DROP TABLE IF EXISTS " + "task_slice")
                        it.execSQL("DROP TABLE IF EXISTS " + "file_info")
                        it.execSQL("DROP TABLE IF EXISTS " + "convert_file_info")
                        dbHelper.onCreate(it)
                    }
                }
            } catch (ex: Exception) {
                Utils.logError(ex, "CLEAN_CACHE", "c", android.util.Log.WARN)
            }

            Utils.deleteFolder(File(outputDirPath))
        }
    }

     override fun onDownloadStarted(task: DownloadTask?) {
        if (task == null) return
        // Sends action 1 with id and name after a zero-progress notification; a null task is
        // ignored with no notification or broadcast.
        val name = getTaskName(task)
        AppUtils.showDownloadNotification(context, name, "", "",
            0.0, "DownloadStarted", task.id.toLong())
        broadcastAction(1, task.id.toLong(), name)
    }

    @Synchronized
    override fun onDownloadRunning(reportStructure: ReportStructure) {
        // Both size texts stay empty unless downloaded and total sizes are positive and the file
        // name does not end in ".m3u8".
        val downloadedText = if (reportStructure.downloadedSize > 0 && reportStructure.totalSize > 0 &&
            !reportStructure.fileName.endsWith(".m3u8")) {
                AppUtils.formatFileSize(reportStructure.downloadedSize)
            } else {
                ""
            }
        val totalText = if (reportStructure.downloadedSize > 0 && reportStructure.totalSize > 0 &&
            !reportStructure.fileName.endsWith(".m3u8")) {
                AppUtils.formatFileSize(reportStructure.totalSize)
            } else {
                ""
            }
        // The notification is refreshed only while the task's status is 2, but action 3 with the
        // whole report is broadcast on every call.
        if (getTaskStatus(reportStructure.taskId) == 2) {
            AppUtils.showDownloadNotification(context,
                getTaskName(getTaskById(reportStructure.taskId)),
                downloadedText,
                totalText,
                reportStructure.progress.toInt().toDouble(),
                "DownloadRunning",
                reportStructure.taskId.toLong())
        }
        broadcastAction(3, reportStructure.taskId.toLong(), report = reportStructure)
    }

    override fun onDownloadPaused(task: DownloadTask, percent: Double) {
        val name = getTaskName(task)
        // Paused progress is truncated the same way, and action 2 carries the id and display name.
        AppUtils.showDownloadNotification(context, name, "", "",
            percent.toInt().toDouble(), "DownloadPause", task.id.toLong())
        broadcastAction(2, task.id.toLong(), name)
    }

    override fun onDownloadComplete(task: DownloadTask) {
        AppUtils.showDownloadNotification(context, getTaskName(task), "", "",
            100.0, "DownloadComplete", task.id.toLong())
        broadcastAction(7, task.id.toLong())
    }

    override fun onDownloadEnded(task: DownloadTask?) {
        if (task == null) return
        // An ended task no longer needs to be restarted by restoreTasks, so its id leaves the
        // shared paused list.
        if (pausedTaskIds.contains(task.id.toString().toInt())) {
            pausedTaskIds.removeAt(pausedTaskIds.indexOf(task.id.toString().toInt()))
        }
        val name = getTaskName(task)
        AppUtils.showDownloadNotification(context, name, "", "",
            100.0, "DownloadEnd", task.id.toLong())
        // The saved path avoids a doubled slash: directory "/dl/" or "/dl" with file "a.mp4" both
        // give "/dl/a.mp4", sent with name and url under action 8.
        broadcastAction(8, task.id.toLong(), name, (if (task.directory.endsWith("/"))
            task.directory.substring(0, task.directory.length - 1) else task.directory) + "/" + task.fileName,
            task.url)
    }

    /**
     * Perform removal of task from download list
     * @param task removed task
     */
    override fun onDownloadRemoved(task: DownloadTask) {
        if (pausedTaskIds.contains(task.id.toString().toInt())) {
            pausedTaskIds.removeAt(pausedTaskIds.indexOf(task.id.toString().toInt()))
        }
        // A removal sends no notification, only action 10 with the raw file name rather than the
        // display name.
        broadcastAction(10, task.id.toLong(), task.fileName)
    }

     override fun onDownloadRebuild(task: DownloadTask?) {
        if (task == null) {
            return
        }
        // Rebuild and rebuilt both show the same 100% notification tag; only the broadcast
        // differs, action 5 versus 6.
        AppUtils.showDownloadNotification(context, getTaskName(task), "", "",
            100.0, "DownloadRebuild", task.id.toLong())
        broadcastAction(5, task.id.toLong())
    }

    override fun onDownloadRebuilt(task: DownloadTask?) {
        if (task == null) {
            return
        }
        AppUtils.showDownloadNotification(context, getTaskName(task), "", "",
            100.0, "DownloadRebuild", task.id.toLong())
        broadcastAction(6, task.id.toLong())
    }

    /**
     * Falls back to the downloading_indicator_text string when the task or its file name is null
     * or a NullPointerException occurs; otherwise the name has its extension replaced by
     * fileExtension() when that is non-null, and is then passed through ensureMp4Extension.
     */
    private fun getTaskName(task: DownloadTask?): String {
        return try {
            if (task == null || task.fileName == null) {
                context.getString(R.string.downloading_indicator_text)
            } else if (task.fileExtension() != null) {
                AppUtils.ensureMp4Extension(
                    AppUtils.replaceFileExtension(task.fileName, task.fileExtension()))
            } else {
                AppUtils.ensureMp4Extension(task.fileName)
            }
        } catch (ex: NullPointerException) {
            Utils.logError(ex, "ERROR_DOWNLOAD_FILE_NAME", "c", android.util.Log.WARN)
            context.getString(R.string.downloading_indicator_text)
        }
    }

    /**
     * Every intent carries "action"; the extras added depend on the code, and a code matching none
     * of the branches carries only the action. Unset parameters fall back to 0 or null, so callers
     * pass just what their action uses.
     */
    private fun broadcastAction(action: Int,
                                taskId: Long = 0,
                                taskName: String? = null,
                                taskSaved: String? = null,
                                taskUrl: String? = null,
                                report: ReportStructure? = null) {
        val intent = Intent()
        intent.action = "com.lorbevel.browser.download"

        intent.putExtra("action", action)
        when (action) {
            0, 1, 2, 5, 10 -> {
                intent.putExtra("taskId", taskId)
                intent.putExtra("taskName", taskName)
            }
            3, 12 -> {
                intent.putExtra("taskId", taskId)
                intent.putExtra("report", report)
            }
            6, 7, 9, 11 -> {
                intent.putExtra("taskId", taskId)
            }
            8 -> {
                intent.putExtra("taskId", taskId)
                intent.putExtra("taskName", taskName)
                intent.putExtra("taskSaved", taskSaved)
                intent.putExtra("taskUrl", taskUrl)
            }
        }
        AppUtils.sendLocalBroadcast(context, intent)
    }

    /**
     * Save download task's identifier for this session
     * @param taskId task's identifier
     */
    private fun recordTaskId(taskId: Long) {
        var found = false
        val taskIds = settings.getSessionTaskIds().split(",")
        for (id in taskIds) {
            if (id.trim() == "") {
                continue
            }
            if (id == taskId.toString()) {
                found = true
                break
            }
        }
        if (!found) {
            settings.setSessionTaskIds(settings.getSessionTaskIds() + "," + taskId)
        }
        settings.getSessionTaskIds()
    }

    fun notifyAllCleared() {
        broadcastAction(11)
    }

    /**
     * Perform removal of tasks from list
     * @param reports task's download reports
     */
    fun removeTasks(reports: List<ReportStructure>) {
        for (report in reports) {
            val taskId = report.taskId.toLong()
            // Both notification ids, taskId and taskId + 100, are cancelled for each report before
            // the manager removes the tasks.
            val notifyMgr = NotificationManagerCompat.from(context)
            notifyMgr.cancel(taskId.toInt())
            notifyMgr.cancel((taskId + 100).toInt())
        }
        downloadManager.removeTasks(reports)
    }

    /**
     * Set / replace download tasks
     * @param reports task's download reports
     */
    fun clearTasks(reports: ArrayList<ReportStructure>) {
        downloadManager.clearTasks(reports)
    }

    /**
     * With clearRecord the session list is rebuilt twice: first keeping only ids that still have a
     * report, ordered by report, then dropping this task's id and blank entries. Example: session
     * "4,9,12", reports for 9 and 12, taskId 9 leaves only 12. Either way the task is stopped
     * afterwards.
     */
    fun removeTask(taskId: Long, clearRecord: Boolean) {
        if (clearRecord) {
            val downloadTaskList = getReports()
            val sessionTaskIds = settings.getSessionTaskIds().split(",")

            var taskIdsTxt = ""
            for (report in downloadTaskList) {
                for (sessionTaskId in sessionTaskIds) {
                    if (sessionTaskId == report.taskId.toString()) {
                        // ValueHelpers.joinThree builds the text from the accumulated ids, a comma
                        // and the matching id; a session id listed twice is kept twice.
                        taskIdsTxt = ValueHelpers.joinThree(taskIdsTxt, ",", sessionTaskId)
                    }
                }
            }
            settings.setSessionTaskIds(taskIdsTxt)
            settings.getSessionTaskIds()
            taskIdsTxt = ""
            for (sessionTaskId in settings.getSessionTaskIds().split(",")) {
                if (sessionTaskId != taskId.toString() && sessionTaskId.trim() != "") {
                    taskIdsTxt = ValueHelpers.joinThree(taskIdsTxt, ",", sessionTaskId)
                }
            }
            settings.setSessionTaskIds(taskIdsTxt)
            settings.getSessionTaskIds()
        }

        // Only record-clearing removals forget the paused id; restoreTasks calls removeTask with
        // false so its ids survive the stop.
        if (clearRecord) {
            if (pausedTaskIds.contains(taskId.toString().toInt())) {
                pausedTaskIds.removeAt(pausedTaskIds.indexOf(taskId.toString().toInt()))
            }
        }

        downloadManager.stopTask(taskId.toInt())
    }

    /**
     * Start download tasks again
     * @param sessionOnly if true - start only tasks recorded for this session,
     * otherwise - start all tasks
     */
    fun resumeTasks(sessionOnly: Boolean) {
        val downloadTaskList = getReports()
        if (downloadTaskList.size > 0) {
            for (report in downloadTaskList) {
                if (sessionOnly) {
                    var found = false
                    for (id in settings.getSessionTaskIds().split(",")) {
                        if (id == report.taskId.toString()) {
                            found = true
                            break
                        }
                    }
                    if (found) {
                        val activity = BrowserMainActivity.getOrCreateInstance()
                        DownloadManager.getInstance(activity).startTask(report.taskId, "")
                        continue
                    }
                }
                if (!sessionOnly) {
                    val activity = BrowserMainActivity.getOrCreateInstance()
                    DownloadManager.getInstance(activity).startTask(report.taskId, "")
                }
            }
        }
    }

    /**
     * Deletes existing task
     * @param taskId task's identifier
     */
    fun deleteTask(taskId: Int) {
        // If cancelling or deletion throws IOException the trace is printed and the id is not
        // recorded in the session list.
        try {
            val notifyMgr = NotificationManagerCompat.from(context)
            notifyMgr.cancel(taskId)
            notifyMgr.cancel(taskId + 100)

            downloadManager.deleteTask(taskId)
            recordTaskId(taskId.toLong())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Remove existing task from download list
     * @param taskId task's identifier
     */
    fun removeTaskById(taskId: Long) {
        removeTask(taskId, true)

        downloadManager.removeTask(taskId.toInt())

        val notifyMgr = NotificationManagerCompat.from(context)
        notifyMgr.cancel(taskId.toInt())
        notifyMgr.cancel((taskId + 100).toInt())
    }

    /**
     * Perform task's renaming the specified identifier
     * @param taskId task's identifier
     * @param filename new name for task
     */
    fun renameTask(taskId: Int, filename: String) {
        // The id is recorded in the session list only when renaming does not throw IOException.
        try {
            downloadManager.renameTask(taskId, filename)
            recordTaskId(taskId.toLong())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Set download task's state
     * @param record task's group
     */
    fun saveTaskGroup(record: DownloadRecord) {
        downloadManager.saveTaskGroup(record)
    }

    /** The records of downloads of url in this resolution (the size sheet's saved sizes). */
    fun getRecords(url: String, resolution: String): ArrayList<DownloadRecord> {
        return downloadManager.getRecords(url, resolution)
    }

    /**
     * Gives a task that is not running and has no slices yet the slices found for it (the size
     * sheet's HLS sizes); the caller then starts it. A running task reads its playlist itself.
     */
    fun restartTask(taskId: Int, slices: List<Chunk>) {
        // Slices are saved only when the status is not 2 and the manager holds none for the task,
        // so repeated calls do not add a second set.
        if (getTaskStatus(taskId) != 2 && getSlices(taskId).isEmpty()) {
            saveSlicesFor(taskId, slices)
        }
    }

    /**
     * Get download task's report
     * @param taskId task's identifier
     * @return task's report
     */
    fun getReport(taskId: Int): ReportStructure {
        return downloadManager.getReport(taskId)
    }

    /**
     * Get download task's status for the specified identifier
     * @param taskId task's identifier
     * @return task's status
     */
    fun getTaskStatus(taskId: Int): Int {
        val task = downloadManager.getTask(taskId)
        var taskStatus = -1
        if (task != null) {
            taskStatus = task.state
        }
        return taskStatus
    }

    /**
     * Get download task's info
     * @param taskId task's identifier
     * @return task's info
     */
    fun getTask(taskId: Int): DownloadTask? {
        return downloadManager.getTask(taskId)
    }

    /**
     * Save download task's state
     * @param task task's data instance
     */
    fun updateTask(task: DownloadTask) {
        downloadManager.updateTask(task)
    }

    /**
     * Add new task to the download list
     * @param url task's url
     * @param dirPath task's folder path
     * @param name task's name
     * @return task's identifier
     */
    fun addTask(url: String, dirPath: String, name: String, cookies: String): Int {
        // The stored download location is passed along with the caller's directory; a positive id
        // counts as added.
        val taskId = downloadManager.addTask(
            url,
            dirPath,
            name,
            cookies,
            settings.getDownloadLocation()
        )
        // On success the tab badge is refreshed and a zero-progress "DownloadStarted" notification
        // is shown with the display name.
        if (taskId > 0) {
            BrowserMainActivity.getOrCreateInstance().updateTabBadge()
            AppUtils.showDownloadNotification(context,
                getTaskName(getTaskById(taskId)),
                "",
                "",
                0.0,
                "DownloadStarted",
                taskId.toLong())
        }
        return taskId
    }

    /**
     * Perform task's restoring and re-run
     * @param restoreAll if true - start again the tasks stopped earlier,
     * otherwise - stop running or paused tasks and remember them
     */
    fun restoreTasks(restoreAll: Boolean) {
        val downloadTaskList = getReports()
        if (downloadTaskList.size > 0) {
            for (report in downloadTaskList) {
                val taskId = report.taskId
                val taskStatus = report.status

                if (restoreAll && taskStatus == 3 && pausedTaskIds.contains(taskId)) {
                    val activity = BrowserMainActivity.getOrCreateInstance()
                    val manager = DownloadManager.getInstance(activity)
                    manager.startTask(report.taskId, "")
                } else if (!restoreAll) {
                    if (report.status == 2 ||
                        report.status == 3 &&
                        report.state == "Paused") {
                        // The contains check keeps an id from being listed twice when
                        // restoreTasks(false) runs more than once.
                        if (!pausedTaskIds.contains(report.taskId)) {
                            pausedTaskIds.add(report.taskId)
                        }
                        // false keeps the session list and pausedTaskIds intact so a later
                        // restoreTasks(true) can find the id.
                        removeTask(report.taskId.toLong(), false)
                    }
                }
            }
        }
    }

    /**
     * Get reports of all download tasks
     */
    fun getReports(): ArrayList<ReportStructure> {
        return downloadManager.getReports()
    }

     override fun getTaskCount(): Int {
        return downloadManager.getTaskCount()
    }

     override fun updateTaskFile(path: String, name: String) {
        downloadManager.updateTaskFile(path, name)
    }

     override fun getSlices(taskId: Int): ArrayList<Chunk> {
        return downloadManager.getSlices(taskId)
    }

     /**
      * Each chunk is given the task id before it is saved, which changes the caller's objects; an
      * exception ends the loop, keeping the slices already saved.
      */
     override fun saveSlicesFor(taskId: Int, slices: List<Chunk>) {
        try {
            for (slice in slices) {
                slice.taskId = taskId
                downloadManager.saveSlice(slice)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     fun getRunningCount(): Int {
        return downloadManager.getRunningCount()
    }

     override fun deleteSlices(taskId: Long) {
        downloadManager.deleteSlices(taskId)
    }

     override fun getTaskChunks(cid: Int): ArrayList<Chunk> {
        return downloadManager.getTaskChunks(cid)
    }

     override fun getTasksByUrl(url: String): ArrayList<DownloadTask> {
        return downloadManager.getTasksByUrl(url)
    }

     override fun getTasksByUrlAndName(url: String, filename: String): ArrayList<DownloadTask> {
        return downloadManager.getTasksByUrlAndName(url, filename)
    }

     override fun getTasksByPath(path: String): ArrayList<DownloadTask> {
        return downloadManager.getTasksByPath(path)
    }

     override fun getTaskGroup(taskId: String): DownloadRecord? {
        return downloadManager.getTaskGroup(taskId)
    }

     /**
      * Same lookup as getTask, exposed as a listener override for callers that hold only the
      * listener.
      */
     override fun getTaskById(taskId: Int): DownloadTask? {
        return downloadManager.getTask(taskId)
    }

    /**
     * Internal, so only code in the same module reaches the handler and context.
     */
    internal fun getHandler(): Handler {
        return handler
    }

    internal fun getContext(): Context {
        return context
    }
}
