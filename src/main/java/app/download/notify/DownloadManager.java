package app.download.notify;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.downloader.DownloadWorker;
import com.lorbevel.browser.downloader.report.ReportStructure;

import app.browser.AppPreferences;
import database.DatabaseHelper;
import app.database.DownloadDao;
import app.database.ProgressDao;
import app.database.SegmentDao;
import app.database.TaskDao;
import app.database.TaskSliceDao;
import app.videotask.TaskExecutors;
import listener.DownloadListener;
import storage.LegacyDatabaseHelper;
import vault.PrivateFileInfo;
import model.Chunk;
import model.DownloadRecord;
import model.DownloadTask;
import model.Segment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The downloads as the screens see them: adds tasks to the database, splits them into byte-range
 * segments, starts, pauses, resumes and deletes them through the engine, and keeps one
 * DownloadWorker per started task. The screens call it DownloadManager, DownloadController and
 * manager.DownloadManager.
 */
public final class DownloadManager {
    /** Segments are at least this long; a file gets at most MAX_SEGMENTS of them. */
    private static final long MIN_SEGMENT = 1024 * 1024;
    private static final int MAX_SEGMENTS = 4;
    private static DownloadManager instance;
    private final Context context;
    private final TaskDao taskDao = new TaskDao();
    private final SegmentDao segmentDao = new SegmentDao();
    private final TaskSliceDao chunkDao = new TaskSliceDao();
    private final DownloadDao recordDao = new DownloadDao(0);
    private final ProgressDao progressDao = new ProgressDao();
    private final app.download.task.DownloadManager engine;
    private final HashMap<String, DownloadListener> listeners = new HashMap<>();
    /**
     * These are the task ids this process has started; they stop repeated starts from the worker
     * from running a task twice.
     */
    private final HashSet<Integer> started = new HashSet<>();
    private DownloadListener listener;

    private DownloadManager(Context context) {
        this.context = context;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        this.taskDao.setHelper(databaseHelper);
        this.segmentDao.setHelper(databaseHelper);
        this.chunkDao.setHelper(databaseHelper);
        this.recordDao.setHelper(databaseHelper);
        this.progressDao.setHelper(databaseHelper);
        this.engine = new app.download.task.DownloadManager(this.taskDao, this.segmentDao, this.chunkDao, this.recordDao, this.progressDao, AppPreferences.getInstance(context));
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no screen's context.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public final synchronized void addListener(String key, DownloadListener listener) {
        this.listeners.put(key, listener);
        // The last listener added is the one handed to the engine for every later start.
        this.listener = listener;
    }

    /**
     * Adds a download of url into the download folder and starts it; returns its task id, 0 or
     * less when it could not be added.
     */
    public final int startDownload(String title, String url) {
        int taskId = DownloadBroadcaster.Companion.getInstance(this.context).addTask(url, AppPreferences.getInstance(this.context).getDownloadLocation(), title, "");
        if (taskId > 0) {
            startTask(taskId, "");
        }
        return taskId;
    }

    /**
     * Adds a download of a video whose audio comes as a separate stream, without starting it; the
     * audio URL is kept in the task's pageUrl.
     */
    public final int startVideoWithAudioDownload(String title, String videoUrl, String audioUrl) {
        int taskId = DownloadBroadcaster.Companion.getInstance(this.context).addTask(videoUrl, AppPreferences.getInstance(this.context).getDownloadLocation(), title, "");
        // A failed insert leaves an id with no row, so the task can be null here.
        DownloadTask task = this.taskDao.getTaskById(taskId);
        if (task != null) {
            task.pageUrl = audioUrl;
            this.taskDao.updateTask(task);
        }
        return taskId;
    }

    public final int addTask(String url, String dirPath, String name, String cookies, String downloadPath) {
        DownloadTask task = new DownloadTask();
        String directory = dirPath == null || dirPath.isEmpty() ? downloadPath : dirPath;
        // The directory always ends with a separator, so directory + fileName is the full path
        // used by getTasksByPath and delete.
        task.directory = directory.endsWith(File.separator) ? directory : directory + File.separator;
        String fileName = name.replace(File.separatorChar, '_');
        // A name with no dot, or with a dot only at the start, counts as having no extension.
        int dot = fileName.lastIndexOf('.') > 0 ? fileName.lastIndexOf('.') : fileName.length();
        // A name is taken if a task row has it or the file exists; for example, "clip.mp4" becomes
        // "clip(1).mp4", then "clip(2).mp4".
        for (int copy = 1; this.taskDao.existsByName(fileName) || new File(task.directory, fileName).exists(); copy++) {
            fileName = name.substring(0, dot).replace(File.separatorChar, '_') + "(" + copy + ")" + name.substring(dot);
        }
        task.fileName = fileName;
        task.url = url;
        task.cookies = cookies;
        // Only m3u8 names get a MIME type here; makeSegments fills it in for the others.
        task.mimeType = fileName.endsWith(".m3u8") ? "application/x-mpegurl" : null;
        // -1 marks the size as unknown until it is probed.
        task.totalBytes = -1;
        task.createTime = System.currentTimeMillis();
        // A failed insert returns -1, which callers treat as not added.
        return (int) this.taskDao.insertTask(task);
    }

    /**
     * Starts the task unless this process runs it already: its segments are made first (from the
     * size the server gives), then the engine runs them, and a DownloadWorker with taskId and size
     * keeps the download in the foreground.
     */
    public final void startTask(int taskId, String size) {
        DownloadTask task = this.taskDao.getTaskById(taskId);
        synchronized (this) {
            // Finished tasks are skipped, and tasks in state 2 or 4 are skipped only if this
            // process started them; such a state left over from an earlier process is started
            // again.
            if (task == null || task.state == 5 || ((task.state == 2 || task.state == 4) && this.started.contains(taskId))) {
                return;
            }
            // The check and the mark share one lock, so two concurrent starts cannot both pass.
            this.started.add(taskId);
            task.state = 2;
            this.taskDao.updateTask(task);
        }
        // Nothing else sets WorkManager up, so the first start does, for this app's own process.
        try {
            WorkManager.getInstance(this.context);
        } catch (IllegalStateException e) {
            WorkManager.initialize(this.context, new Configuration.Builder().setDefaultProcessName(this.context.getPackageName()).build());
        }
        WorkManager.getInstance(this.context).enqueue(new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putInt("taskId", taskId).putString("size", size).build())
                .build());
        // Probing the size needs the network, so it runs on the task executor rather than the
        // caller's thread.
        TaskExecutors.getExecutor().execute(() -> {
            // Segments are made only once per task, so a resume keeps their progress.
            if (!isPlaylistTask(task) && this.segmentDao.listSegments(taskId).isEmpty()) {
                makeSegments(task);
            }
            this.engine.startTask(task, this.listener);
        });
    }

    private static boolean isPlaylistTask(DownloadTask task) {
        // These tests match the branches in M3u8Downloader.download; a task that matches none of
        // them is split into byte ranges.
        return (task.fileName != null && task.fileName.contains(".m3u8")) || (task.url != null && (task.url.contains("_testaudio") || (task.url.contains("fna.fbcdn.net") && task.pageUrl != null && task.pageUrl.contains("fna.fbcdn.net"))));
    }

    /**
     * Asks the server for the first byte: a 206 answer gives the size and allows byte ranges, so
     * the file is split into up to four segments continued from disk on resume; otherwise one
     * segment fetches it whole and a restart begins again.
     */
    private void makeSegments(DownloadTask task) {
        long total = -1;
        boolean ranges = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Only the first byte is asked for; a range answer such as "bytes 0-0/5000000" carries
            // the full size after the slash.
            connection.setRequestProperty("Range", "bytes=0-0");
            String contentRange = connection.getHeaderField("Content-Range");
            ranges = connection.getResponseCode() == 206 && contentRange != null && contentRange.contains("/");
            // Without range support the size is the Content-Length, or -1 when the server gives
            // none.
            total = ranges ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim()) : connection.getContentLengthLong();
            task.mimeType = task.mimeType == null ? connection.getContentType() : task.mimeType;
            connection.disconnect();
        } catch (Exception e) {
            // A failed probe is only logged; the segments are made from whatever was set before
            // the failure.
            android.support.v4.media.Utils.logError(e, "PROBE_DOWNLOAD_SIZE", "DownloadManager", android.util.Log.WARN);
        }
        task.totalBytes = total;
        task.resume = ranges;
        this.taskDao.updateTask(task);
        // For example, 10 MiB gives min(4, 10) = 4 segments, 2.5 MiB gives 2, and 500 KB gives 0,
        // raised to 1.
        int count = ranges ? (int) Math.max(1, Math.min(MAX_SEGMENTS, total / MIN_SEGMENT)) : 1;
        long length = ranges ? total / count : 0;
        for (int i = 0; i < count; i++) {
            // Ranges are inclusive and the last one takes the remainder; for example, 10,000,000
            // bytes give 0–2,499,999, and so on up to 7,500,000–9,999,999.
            Segment segment = ranges ? new Segment(task.id, i * length, i == count - 1 ? total - 1 : (i + 1) * length - 1) : new Segment(task.id, 0, 0);
            if (!ranges) {
                // The single segment's total is the known length, or 0 when it is unknown.
                segment.total = Math.max(total, 0);
            }
            this.segmentDao.insertSegment(segment);
        }
    }

    public final void startDownload(long taskId, boolean resume) {
        startTask((int) taskId, "");
    }

    public final void resume(int taskId, String size) {
        startTask(taskId, size);
    }

    /**
     * Stops the task's segments; it is reported paused and resumes from the bytes on disk.
     */
    public final void pause(long taskId, boolean notify) {
        // The notify flag has no effect; every pause goes through cancelDownload.
        cancelDownload((int) taskId, "Paused");
    }

    public final void cancelDownload(int taskId, String reason) {
        synchronized (this) {
            // The id is dropped first so a later startTask is not blocked by it.
            this.started.remove(taskId);
        }
        this.engine.failTask(taskId, reason);
    }

    public final void stopTask(int taskId) {
        pause(taskId, false);
    }

    public final void pauseAll() {
        for (DownloadTask task : (ArrayList<DownloadTask>) this.taskDao.listTasksByState(2)) {
            pause(task.id, true);
        }
    }

    public final void resumeAll() {
        for (DownloadTask task : (ArrayList<DownloadTask>) this.taskDao.listUncompletedTasks()) {
            // Tasks already in state 2 or 4 are left as they are.
            if (task.state != 2 && task.state != 4) {
                startTask(task.id, "");
            }
        }
    }

    /**
     * Stops the task and removes it, its segments and slices with their files, and the part of
     * the output an unfinished task left.
     */
    public final void delete(long taskId) {
        DownloadTask task = this.taskDao.getTaskById((int) taskId);
        if (task == null) {
            return;
        }
        if (task.state != 5) {
            cancelDownload(task.id, "Deleted");
            // Only an unfinished task's output is deleted; a finished file stays on disk.
            android.support.v4.media.Utils.deleteFile(task.directory + task.fileName);
        }
        NotificationManagerCompat.from(this.context).cancel((int) taskId);
        // Both notifications tied to this task are cleared.
        NotificationManagerCompat.from(this.context).cancel((int) taskId + 100);
        removeTask(task.id);
    }

    public final void removeDownload(long taskId) {
        delete(taskId);
    }

    public final void removeDownloads(List<ReportStructure> reports) {
        for (ReportStructure report : reports) {
            delete(report.id);
        }
    }

    /**
     * Removes the task's rows and the temporary files of its segments and slices, then reports it
     * removed.
     */
    public final void removeTask(int taskId) {
        // The task is read before its row is deleted so the listener can still receive it.
        DownloadTask task = this.taskDao.getTaskById(taskId);
        for (Segment segment : this.segmentDao.listSegments(taskId)) {
            // Each segment's temporary file is named after the segment id.
            android.support.v4.media.Utils.deleteFile(android.support.v4.media.Utils.segmentPath(String.valueOf(segment.id)));
            this.segmentDao.deleteSegment(segment.id);
        }
        deleteSlices(taskId);
        this.taskDao.deleteTask(taskId);
        if (task != null && this.listener != null) {
            this.listener.onDownloadRemoved(task);
        }
    }

    public final void removeTasks(List<ReportStructure> reports) {
        for (ReportStructure report : reports) {
            removeTask(report.id);
        }
    }

    public final void clearTasks(ArrayList<ReportStructure> reports) {
        removeTasks(reports);
    }

    /**
     * Called by the task's DownloadWorker (through DownloadBroadcaster) before it watches the
     * task: makes sure the task runs.
     */
    public final void deleteTask(int taskId) {
        startTask(taskId, "");
    }

    /**
     * Called by the task's DownloadWorker (through DownloadBroadcaster) with the size it was given:
     * makes sure the task runs.
     */
    public final void renameTask(int taskId, String size) {
        startTask(taskId, size);
    }

    public final ReportStructure getReport(int taskId) {
        DownloadTask task = this.taskDao.getTaskById(taskId);
        if (task == null) {
            return null;
        }
        ReportStructure report = new ReportStructure();
        report.populate(task, this.segmentDao.listSegments(taskId), this.chunkDao.listSlicesByTask(taskId));
        return report;
    }

    /**
     * The reports of the unfinished tasks, newest first.
     */
    public final ArrayList<ReportStructure> getReports() {
        ArrayList<ReportStructure> reports = new ArrayList<>();
        for (DownloadTask task : (ArrayList<DownloadTask>) this.taskDao.listUncompletedTasks()) {
            ReportStructure report = getReport(task.id);
            // A task that reads as null now (removed since the list was read, or its read failed) is
            // left out.
            if (report != null) {
                reports.add(report);
            }
        }
        return reports;
    }

    /**
     * The reports of the tasks in the state, newest first; a state of 6 or more lists all tasks.
     */
    public final ArrayList<ReportStructure> getTaskReports(int state) {
        ArrayList<ReportStructure> reports = new ArrayList<>();
        for (DownloadTask task : (ArrayList<DownloadTask>) this.taskDao.listTasksByState(state)) {
            ReportStructure report = getReport(task.id);
            if (report != null) {
                reports.add(report);
            }
        }
        return reports;
    }

    public final DownloadTask getTask(int taskId) {
        return this.taskDao.getTaskById(taskId);
    }

    public final void updateTask(DownloadTask task) {
        this.taskDao.updateTask(task);
    }

    public final int getTaskCount() {
        return this.taskDao.countUncompletedTasks();
    }

    public final int getRunningCount() {
        return this.taskDao.listTasksByState(2).size();
    }

    /**
     * Gives the task saved as path the file name name.
     */
    public final void updateTaskFile(String path, String name) {
        for (DownloadTask task : getTasksByPath(path)) {
            task.fileName = name;
            this.taskDao.updateTask(task);
        }
    }

    public final ArrayList<Chunk> getSlices(int taskId) {
        return this.chunkDao.listSlicesByTask(taskId);
    }

    public final ArrayList<Chunk> getTaskChunks(int taskId) {
        return this.chunkDao.listSlicesByTask(taskId);
    }

    public final void saveSlice(Chunk chunk) {
        this.chunkDao.insertSlice(chunk);
    }

    public final void deleteSlices(long taskId) {
        for (Chunk chunk : (ArrayList<Chunk>) this.chunkDao.listSlicesByTask((int) taskId)) {
            if (chunk.path != null) {
                android.support.v4.media.Utils.deleteFile(chunk.path);
            }
            this.chunkDao.deleteSlice(chunk.id);
        }
    }

    /**
     * The tasks saved under this file name.
     */
    public final ArrayList<DownloadTask> getTasksByUrl(String name) {
        return this.taskDao.listTasksByName(name);
    }

    public final ArrayList<DownloadTask> getTasksByUrlAndName(String url, String name) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task : (ArrayList<DownloadTask>) this.taskDao.listTasksByName(name)) {
            if (url.equals(task.url)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public final ArrayList<DownloadTask> getTasksByPath(String path) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // State 9 is past 5, so this scans every task.
        for (DownloadTask task : (ArrayList<DownloadTask>) this.taskDao.listTasksByState(9)) {
            // The match is on the exact full path.
            if (path.equals(task.directory + task.fileName)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public final DownloadRecord getTaskGroup(String url) {
        return this.recordDao.findFileInfoByUrl(url);
    }

    /** The records of downloads of url in this resolution, oldest first. */
    public final ArrayList<DownloadRecord> getRecords(String url, String resolution) {
        return this.recordDao.queryFileInfoByUrlAndResolution(url, resolution);
    }

    public final void saveTaskGroup(DownloadRecord record) {
        // An id above 0 means the record is already stored.
        if (record.getId() > 0) {
            this.recordDao.updateFileInfo(record);
        } else {
            this.recordDao.insertFileInfo(record);
        }
    }

    /**
     * The finished downloads in the download folder (not the temp folder, hidden files or files
     * of unfinished tasks), or with privateFolder the files of the private folder.
     */
    public static List<DownloadBean> listSavedDownloads(Context context, boolean privateFolder) {
        ArrayList<DownloadBean> downloads = new ArrayList<>();
        if (privateFolder) {
            DownloadDao privateDao = new DownloadDao(1);
            privateDao.setLegacyHelper(new LegacyDatabaseHelper(context));
            for (PrivateFileInfo info : (ArrayList<PrivateFileInfo>) privateDao.listPrivateFolder()) {
                downloads.add(downloadBean(new File(info.privateFilePath)));
            }
            return downloads;
        }
        File[] files = new File(AppPreferences.getInstance(context).getDownloadLocation()).listFiles();
        DownloadManager manager = getInstance(context);
        // listFiles returns null for a missing or unreadable folder, which is treated as empty.
        for (File file : files == null ? new File[0] : files) {
            // A file with no task at all also passes, since allMatch is true for an empty stream.
            if (file.isFile() && !file.getName().startsWith(".") && manager.getTasksByPath(file.getPath()).stream().allMatch(task -> task.state == 5)) {
                downloads.add(downloadBean(file));
            }
        }
        return downloads;
    }

    private static DownloadBean downloadBean(File file) {
        DownloadBean bean = new DownloadBean();
        bean.setFileName(file.getName());
        bean.setFile_path(file.getPath());
        bean.setTotalFile_size(file.length());
        bean.setModifiedTime(file.lastModified());
        // The MIME type is null when the extension is not recognised.
        bean.setMimeType(android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName())));
        return bean;
    }
}
