/*
 * Coordinates segmented downloads. startTask builds a ReportStructure for a task, then either
 * starts one SegmentDownloadTask per unfinished segment on a shared 12-thread pool, or hands
 * playlist-style tasks to a lazily created M3u8Downloader. Running segment tasks call back into
 * addSegmentBytes or addChunkBytes, which update the stored rows and the shared report and send
 * throttled progress through the listener. When a segment finishes, mergeSegments checks that
 * every segment is done and starts a SegmentMergeTask, which ends in completeTask or failTask. The
 * byte counter and the two throttle timestamps are shared by all tasks this manager runs.
 */
package app.download.task;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.downloader.report.ReportStructure;

import app.database.SegmentDao;
import app.database.ProgressDao;
import app.database.DownloadDao;
import app.database.TaskSliceDao;
import app.database.TaskDao;
import listener.DownloadListener;
import app.download.m3u8.M3u8Downloader;
import model.Chunk;
import model.DownloadRecord;
import model.DownloadTask;
import model.Segment;
import app.helpers.AppUtils;
import app.browser.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
    private final TaskDao taskDao;
    private final SegmentDao segmentDao;
    private final TaskSliceDao chunkDao;
    private final DownloadDao recordDao;
    private final ProgressDao progressDao;
    /**
     * Replaced on each startTask call; SegmentMergeTask reads it directly to send
     * onDownloadRebuild.
     */
    public DownloadListener listener;
    /**
     * Segment id to its running SegmentDownloadTask. An entry is removed when the segment is
     * cancelled in failTask or finishes in mergeSegments, so its presence means the segment still
     * counts as running.
     */
    private final HashMap segmentTasks;
    /**
     * Task id to the ReportStructure built in startTask; byte callbacks for a task with no entry
     * are dropped.
     */
    private final HashMap reportStructures;
    private final AppPreferences preferences;
    /**
     * Created on the first playlist-style start and reused afterwards, sharing this manager's
     * pool.
     */
    private M3u8Downloader m3u8Downloader;
    /**
     * Segments of the most recently started or failed task; each startTask and failTask call
     * overwrites it.
     */
    private ArrayList segments;
    /**
     * One pool for all segment tasks and the m3u8 downloader, so at most 12 of them run at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(12);
    /** Per segment id, open until the thread of its last segment task has left doInBackground. */
    private final java.util.Map<Integer, java.util.concurrent.CountDownLatch> segmentRuns = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Ids of tasks started through the m3u8 downloader; forgetM3u8Task removes one.
     */
    private final ArrayList m3u8TaskIds = new ArrayList();
    /**
     * Bytes received since the last progress report, summed over every task, and reset to zero
     * when a report goes out.
     */
    private int pendingBytes = 0;
    /**
     * After each report this is set one second ahead, and a new report needs it to be in the past,
     * so reports are at least a second apart.
     */
    private long lastSpeedTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Set two seconds ahead after each speed text update, so the text changes at most every two
     * seconds even when progress is reported more often.
     */
    private long lastNotifyTime = Calendar.getInstance().getTimeInMillis();

    /**
     * The DAOs and preferences are only stored here; nothing is read until startTask.
     */
    public DownloadManager(TaskDao taskDao, SegmentDao segmentDao, TaskSliceDao chunkDao, DownloadDao recordDao, ProgressDao progressDao, AppPreferences preferences) {
        this.taskDao = taskDao;
        this.segmentDao = segmentDao;
        this.chunkDao = chunkDao;
        this.recordDao = recordDao;
        this.progressDao = progressDao;
        this.preferences = preferences;
        this.segmentTasks = new HashMap();
        this.reportStructures = new HashMap();
    }

    /** The pool, noting when the segment's task has really stopped (a cancel doesn't wait for it). */
    private java.util.concurrent.Executor segmentExecutor(int segmentId) {
        // A new latch per call replaces any earlier one for the segment, so awaitSegmentStopped
        // waits only for the latest run.
        java.util.concurrent.CountDownLatch run = new java.util.concurrent.CountDownLatch(1);
        segmentRuns.put(segmentId, run);
        // Each command runs on the shared pool and counts the latch down whether it returns or
        // throws.
        return command -> this.executor.execute(() -> {
            try {
                command.run();
            } finally {
                run.countDown();
            }
        });
    }

    /**
     * Waits at most ten seconds. A segment that was never run, or whose task is still listed as
     * running, returns at once.
     */
    private void awaitSegmentStopped(int segmentId) {
        java.util.concurrent.CountDownLatch run = segmentRuns.get(segmentId);
        try {
            // Only a cancelled task has left segmentTasks while its thread may still run.
            if (run != null && !this.segmentTasks.containsKey(segmentId)) run.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restoring the flag lets callers further up still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Cancels every running segment of the task, marks it and its report failed (state 3) and
     * reports it through onDownloadPaused with the last known progress; playlist-style tasks are
     * handed to the m3u8 downloader instead. Unknown task ids are ignored.
     */
    public final void failTask(int taskId, String failReason) {
        DownloadTask downloadTask = this.taskDao.getTaskById(taskId);
        if (downloadTask == null) {
            return;
        }
        // Playlists, test audio and Facebook CDN streams are handled by the m3u8 downloader
        if ((downloadTask.fileName == null || !downloadTask.fileName.contains(".m3u8")) && (downloadTask.url == null || (!downloadTask.url.contains("_testaudio") && (!downloadTask.url.contains("fna.fbcdn.net") || downloadTask.pageUrl == null || !downloadTask.pageUrl.contains("fna.fbcdn.net"))))) {
            // The list is reloaded from storage, so every segment of this task is looked up, not
            // only those of an earlier start.
            this.segments = this.segmentDao.listSegments(downloadTask.id);
            for (Segment next : (ArrayList<Segment>) this.segments) {
                if (next != null) {
                    SegmentDownloadTask segmentTask = (SegmentDownloadTask) this.segmentTasks.get(next.id);
                    if (segmentTask != null) {
                        // cancel(true) does not wait for the thread; startTask later waits through
                        // awaitSegmentStopped before it reads the segment's file length.
                        segmentTask.cancel(true);
                        // Removing the entry lets mergeSegments and awaitSegmentStopped treat the
                        // segment as no longer running.
                        this.segmentTasks.remove(Integer.valueOf(next.id));
                    }
                }
            }
            downloadTask.state = 3;
            downloadTask.failReason = failReason;
            // The failure is stored before the listener call, so a listener that rereads the task
            // sees the new state and reason.
            this.taskDao.updateTask(downloadTask);
            ReportStructure reportStructure = (ReportStructure) this.reportStructures.get(taskId);
            if (reportStructure != null) {
                // A segment's last block, written after the cancel, is reported with this state.
                reportStructure.status = downloadTask.state;
                // A task with no report structure here is only stored, and the listener is not
                // called.
                this.listener.onDownloadPaused(downloadTask, reportStructure.progress);
            }
        } else {
            // Only a manager that has started a playlist task has a downloader; otherwise nothing
            // further happens.
            M3u8Downloader m3u8Downloader = this.m3u8Downloader;
            if (m3u8Downloader != null) {
                m3u8Downloader.fail(downloadTask, failReason);
            }
        }
    }

    /**
     * Called for each block a segment task receives. A task without a report structure is ignored
     * entirely, so the segment row is not updated either.
     */
    public final void addSegmentBytes(Segment segment, long receivedBytes) {
        ReportStructure reportStructure = (ReportStructure) this.reportStructures.get(segment.taskId);
        if (reportStructure == null) {
            return;
        }
        // The task-wide count and the segment's own count both grow by the block, and the segment
        // row is saved on every call.
        long downloadedTotal = reportStructure.downloadedBytes + receivedBytes;
        reportStructure.downloadedBytes = downloadedTotal;
        segment.downloaded += receivedBytes;
        this.segmentDao.updateSegment(segment);
        // index is the segment's position in the report's segment list and is used for the same
        // position in segmentProgress; e.g. the third segment at 250 of 1000 bytes sets position 2
        // to 25.
        int index = 0;
        for (Segment next : (ArrayList<Segment>) reportStructure.segments) {
            if (segment.id != next.id) {
                index++;
                continue;
            }
            next.downloaded = segment.downloaded;
            // An empty segmentProgress or a total of zero or less leaves the percentage as it is,
            // which also keeps the division safe.
            if (reportStructure.segmentProgress.size() > 0 && segment.total > 0) {
                reportStructure.segmentProgress.set(index, Integer.parseInt(String.valueOf((segment.downloaded * 100) / segment.total)));
            }
            break;
        }
        int pending = (int) (((long) this.pendingBytes) + receivedBytes);
        this.pendingBytes = pending;
        // Throttle progress reports: at least 512 KiB and one second between updates
        if (pending > 524288 && this.lastSpeedTime < Calendar.getInstance().getTimeInMillis()) {
            try {
                if (this.lastNotifyTime < Calendar.getInstance().getTimeInMillis()) {
                    // lastSpeedTime is one second past the last report, so that second is added back.
                    double elapsedMillis = Calendar.getInstance().getTimeInMillis() - this.lastSpeedTime + 1000;
                    // Bytes per millisecond, with one added to the divisor to avoid dividing by
                    // zero. For example, 600000 bytes over 1199 ms gives 500, shown as 500000 bytes
                    // a second.
                    double bytesPerMilli = this.pendingBytes / (elapsedMillis + 1.0d);
                    if (bytesPerMilli > 0.0d) {
                        // The remaining bytes divided by the per-millisecond rate give the time
                        // left; e.g. 10,000,000 bytes left at 500 bytes/ms gives 20000.
                        double timeLeft = (reportStructure.totalBytes - downloadedTotal) / bytesPerMilli;
                        // A finished or overshot download gives a zero or negative remainder,
                        // which is raised to 1 so a positive time is shown.
                        if (timeLeft < 1.0d) {
                            timeLeft = 1.0d;
                        }
                        reportStructure.statusText = AppUtils.formatFileSize((long) (bytesPerMilli * 1000.0d)) + "/s - " + AppUtils.formatDuration((int) timeLeft) + " left";
                    }
                    this.lastNotifyTime = Calendar.getInstance().getTimeInMillis() + 2000L;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The counter and the one-second gate are reset whether or not the text changed.
            this.pendingBytes = 0;
            this.lastSpeedTime = Calendar.getInstance().getTimeInMillis() + 1000;
            // A percentage is set only when the size is known; the count is capped at the total,
            // so 1,050 of 1,000 bytes shows 100.
            if (reportStructure.sizeKnown) {
                long total = reportStructure.totalBytes;
                reportStructure.progress = ((double) (downloadedTotal > total ? total : downloadedTotal) / total) * 100.0d;
            }
            this.listener.onDownloadRunning(reportStructure);
        }
    }

    /**
     * Chunk counterpart of addSegmentBytes. Each block adds to the task count and to the chunk. A
     * chunk whose count reaches its total is stored as state 5 and adds one to the segment's
     * downloaded value, so for chunked segments that value counts chunks, not bytes. Nothing
     * happens for a null segment or chunk, or for a task without a report.
     */
    public final void addChunkBytes(Segment segment, long receivedBytes, Chunk chunk) {
        if (segment != null && chunk != null) {
            ReportStructure reportStructure = (ReportStructure) this.reportStructures.get(segment.taskId);
            if (reportStructure != null) {
                long downloadedTotal = reportStructure.downloadedBytes += receivedBytes;
                this.pendingBytes = (int) (((long) this.pendingBytes) + receivedBytes);
                chunk.downloaded += receivedBytes;
                ((Chunk) reportStructure.chunks.get(chunk.index - 1)).downloaded = chunk.downloaded;
                // Only a positive total that the count matches exactly marks the chunk finished.
                if (chunk.total > 0 && chunk.total == chunk.downloaded) {
                    chunk.state = 5;
                    this.chunkDao.updateSlice(chunk);
                    // The finished chunk object replaces the report's entry, so its state 5 shows
                    // in the report.
                    reportStructure.chunks.set(chunk.index - 1, chunk);
                    reportStructure.completedChunks++;
                    segment.downloaded++;
                    this.segmentDao.updateSegment(segment);
                    int index = 0;
                    for (Segment next : (ArrayList<Segment>) reportStructure.segments) {
                        if (segment.id != next.id) {
                            index++;
                        } else {
                            next.downloaded = segment.downloaded;
                            if (reportStructure.segmentProgress.size() > 0 && segment.total > 0) {
                                reportStructure.segmentProgress.set(index, Integer.parseInt(String.valueOf((segment.downloaded * 100) / segment.total)));
                            }
                            break;
                        }
                    }
                }
                // Same throttle as addSegmentBytes, sharing its counter and timestamps.
                if (this.pendingBytes > 524288 && this.lastSpeedTime < Calendar.getInstance().getTimeInMillis()) {
                    // Progress from finished chunks alone; e.g. 3 of 8 chunks gives 37.5.
                    double size = (double) ((((float) reportStructure.completedChunks) / reportStructure.chunks.size()) * 100.0f);
                    try {
                        if (this.lastNotifyTime < Calendar.getInstance().getTimeInMillis()) {
                            double elapsedMillis = Calendar.getInstance().getTimeInMillis() - this.lastSpeedTime + 1000;
                            double bytesPerMilli = this.pendingBytes / (elapsedMillis + 1.0d);
                            if (bytesPerMilli > 0.0d) {
                                double timeLeft = (reportStructure.totalBytes - downloadedTotal) / bytesPerMilli;
                                if (timeLeft < 1.0d) {
                                    timeLeft = 1.0d;
                                }
                                reportStructure.statusText = AppUtils.formatFileSize((long) (bytesPerMilli * 1000.0d)) + "/s - " + AppUtils.formatDuration((int) timeLeft) + " left";
                            }
                            this.lastNotifyTime = Calendar.getInstance().getTimeInMillis() + 2000L;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    this.pendingBytes = 0;
                    this.lastSpeedTime = Calendar.getInstance().getTimeInMillis() + 1000;
                    // For example, with 8 chunks, 3 finished and the current one half done,
                    // progress is 0.5 × 12.5 + 37.5 = 43.75.
                    if (chunk.total > 0) {
                        // Finished chunks plus the current chunk's share of the whole
                        reportStructure.progress = ((double) chunk.downloaded / chunk.total) * ((1.0f / reportStructure.chunks.size()) * 100.0f) + size;
                    }
                    this.listener.onDownloadRunning(reportStructure);
                }
            }
        }
    }

    /**
     * Deletes the stored row and the file of each finished segment. Then it marks the task state 5
     * with a finish time, saves it, links any record with the same URL to the output path and
     * tells the listener the download ended. A null task returns before anything is deleted.
     */
    public final void completeTask(DownloadTask downloadTask, List finishedSegments) {
        if (downloadTask == null) {
            return;
        }
        Iterator it = finishedSegments.iterator();
        while (it.hasNext()) {
            Segment segment = (Segment) it.next();
            this.segmentDao.deleteSegment(segment.id);
            String segmentPath = android.support.v4.media.Utils.segmentPath(String.valueOf(segment.id));
            BrowserApplication.getInstance().getApplicationContext();
            android.support.v4.media.Utils.deleteFile(segmentPath);
        }
        // Sent before the state changes, so the listener still sees the state the task had before
        // completion.
        this.listener.onDownloadRebuilt(downloadTask);
        downloadTask.state = 5;
        downloadTask.finishTime = Calendar.getInstance().getTime().getTime();
        // A playlist whose size was unknown (-1) takes the length of the written file as its
        // total.
        if (downloadTask.mimeType != null && downloadTask.mimeType.contains("m3u8") && downloadTask.totalBytes == -1) {
            downloadTask.totalBytes = android.support.v4.media.Utils.fileLength(downloadTask.directory, downloadTask.fileName);
        }
        downloadTask.paused = false;
        downloadTask.getStateLabel().toString();
        DownloadRecord record = this.recordDao.findFileInfoByUrl(downloadTask.url);
        this.taskDao.updateTask(downloadTask);
        if (record != null) {
            // Directory and file name are joined as they are, with no separator added.
            record.setFileKey(downloadTask.directory + downloadTask.fileName);
            record.touch();
            this.recordDao.updateFileInfo(record);
        }
        this.listener.onDownloadEnded(downloadTask);
        if (this.preferences != null) {
            // Sets the keep-alive deadline five minutes (300000 ms) from now.
            this.preferences.setKeepAliveUntil(System.currentTimeMillis() + 300000);
        }
    }

    /**
     * Called when a segment finishes. It drops that segment from the running map. Only if every
     * stored segment of the task is neither running nor short of its total does it mark the task
     * state 4, report completion and start the merge; otherwise nothing else happens.
     */
    public final void mergeSegments(Segment segment, List chunks) {
        boolean allDone = false;
        // Removing the entry first keeps the calling segment from counting as running in the check
        // below.
        this.segmentTasks.remove(Integer.valueOf(segment.id));
        ArrayList<Segment> listSegments = this.segmentDao.listSegments(segment.taskId);
        Iterator<Segment> segments = listSegments.iterator();
        // Merge only when no segment is still running or incomplete
        while (true) {
            if (!segments.hasNext()) {
                allDone = true;
                break;
            }
            Segment next = segments.next();
            // A segment is unfinished while its task is listed or its downloaded value is below
            // its total, and one such segment ends the scan with allDone still false.
            if (this.segmentTasks.get(next.id) != null || next.total > next.downloaded) {
                break;
            }
        }
        if (allDone) {
            DownloadTask task = this.taskDao.getTaskById(segment.taskId);
            if (task != null) {
                task.state = 4;
                this.taskDao.updateTask(task);
                this.listener.onDownloadComplete(task);
                // The merge runs as an AsyncTask after onDownloadComplete and ends in completeTask
                // or failTask.
                new SegmentMergeTask(task, listSegments, chunks, this).execute();
            }
        }
    }

    /**
     * Removes the matching id by value and returns at once, so the iterator is never advanced
     * after the list changes. An id not in the list leaves it unchanged.
     */
    public final void forgetM3u8Task(int taskId) {
        if (!this.m3u8TaskIds.isEmpty()) {
            Iterator it = this.m3u8TaskIds.iterator();
            while (it.hasNext()) {
                if (((Integer) it.next()).intValue() == taskId) {
                    this.m3u8TaskIds.remove(Integer.valueOf(taskId));
                    return;
                }
            }
        }
    }

    /**
     * Sets the listener and builds the task's report from its stored segments and chunk slices.
     * For direct downloads it then marks the task state 2 and starts a SegmentDownloadTask for
     * each segment that still needs data. Playlist-style tasks go to the m3u8 downloader. With no
     * stored segment list nothing is started and no listener call is made.
     */
    public final void startTask(DownloadTask downloadTask, DownloadListener listener) {
        this.listener = listener;
        this.segments = this.segmentDao.listSegments(downloadTask.id);
        ArrayList slices = this.chunkDao.listSlicesByTask(downloadTask.id);
        ReportStructure reportStructure = new ReportStructure();
        reportStructure.populate(downloadTask, this.segments, slices);
        // The new report replaces any earlier one for the task, so the byte callbacks add to the
        // fresh counts set by populate.
        this.reportStructures.put(downloadTask.id, reportStructure);
        // Same routing test as failTask, so a task is failed along the same path that runs it.
        if ((downloadTask.fileName == null || !downloadTask.fileName.contains(".m3u8")) && (downloadTask.url == null || (!downloadTask.url.contains("_testaudio") && (!downloadTask.url.contains("fna.fbcdn.net") || downloadTask.pageUrl == null || !downloadTask.pageUrl.contains("fna.fbcdn.net"))))) {
            if (this.segments != null) {
                downloadTask.state = 2;
                downloadTask.getStateLabel().toString();
                this.taskDao.updateTask(downloadTask);
                Iterator it = this.segments.iterator();
                boolean allComplete = true;
                while (it.hasNext()) {
                    Segment segment = (Segment) it.next();
                    // A paused segment's thread may still be writing its last block: the
                    // resume offset is read once it has stopped.
                    awaitSegmentStopped(segment.id);
                    // The length of the segment file on disk, not the stored count, is taken as
                    // the bytes already downloaded.
                    long storedBytes = android.support.v4.media.Utils.segmentLength(String.valueOf(segment.id));
                    segment.downloaded = storedBytes;
                    // A segment file larger than its range is discarded
                    if (segment.downloaded > segment.total + 1 && !downloadTask.fileName.contains(".m3u8")) {
                        String segmentPath = android.support.v4.media.Utils.segmentPath(String.valueOf(segment.id));
                        BrowserApplication.getInstance().getApplicationContext();
                        android.support.v4.media.Utils.deleteFile(segmentPath);
                        storedBytes = 0;
                    }
                    // Without resume, every segment restarts from its start offset, whatever is on
                    // disk.
                    if (!downloadTask.resume) {
                        segment.position = segment.start;
                        segment.skipped = 0;
                        SegmentDownloadTask segmentDownloadTask = new SegmentDownloadTask(downloadTask, segment, slices, this);
                        this.segmentTasks.put(segment.id, segmentDownloadTask);
                        segmentDownloadTask.executeOnExecutor(segmentExecutor(segment.id), new Void[0]);
                        allComplete = false;
                    } else if (storedBytes < segment.total || downloadTask.fileName.contains(".m3u8")) {
                        if (!downloadTask.fileName.contains(".m3u8")) {
                            segment.position = segment.start + storedBytes;
                        }
                        SegmentDownloadTask segmentDownloadTask = new SegmentDownloadTask(downloadTask, segment, slices, this);
                        this.segmentTasks.put(segment.id, segmentDownloadTask);
                        segmentDownloadTask.executeOnExecutor(segmentExecutor(segment.id), new Void[0]);
                        allComplete = false;
                    }
                }
                // When no segment needed data, the merge is started directly through the first
                // segment, as no segment task was started here.
                if (allComplete && this.segments != null && !this.segments.isEmpty()) {
                    mergeSegments((Segment) this.segments.get(0), slices);
                }
                // When nothing needed downloading, onDownloadStarted comes after the merge has
                // been started.
                this.listener.onDownloadStarted(downloadTask);
                return;
            }
            return;
        }
        // Routed tasks are remembered and share the pool with segment tasks.
        this.m3u8TaskIds.add(downloadTask.id);
        if (this.m3u8Downloader == null) {
            this.m3u8Downloader = new M3u8Downloader(this.taskDao, this.segmentDao, this.chunkDao, this.recordDao, this.progressDao, this.executor, this.preferences);
        }
        this.m3u8Downloader.start(downloadTask, listener);
    }
}
