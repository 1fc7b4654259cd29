/*
 * Each task runs as one job on the shared executor. start marks the task running (state 2), stores
 * a ReportStructure and submits download, keeping its Future in running so that fail can cancel
 * it. For playlists, download stores the parsed segments as slices through TaskSliceDao before
 * fetching them, so a restart reuses those rows and skips slices already finished on disk. The
 * running map decides who ends a task: finish completes it only while the task's entry is still
 * there. Map changes happen under this instance's lock, both in the public methods and in the
 * worker threads.
 */
package app.download.m3u8;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.PlaylistData;
import com.iheartradio.m3u8.data.TrackData;
import com.lorbevel.browser.downloader.report.ReportStructure;

import app.browser.AppPreferences;
import app.database.DownloadDao;
import app.database.ProgressDao;
import app.database.SegmentDao;
import app.database.TaskDao;
import app.database.TaskSliceDao;
import app.helpers.AppUtils;
import listener.DownloadListener;
import model.Chunk;
import model.DownloadRecord;
import model.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads the tasks the engine does not split into byte ranges: an m3u8 playlist has its media
 * segments fetched in order as slices and joined into one file; a video with a separate audio
 * stream (the audio URL in pageUrl) has both parts fetched; a test audio URL is fetched whole.
 */
public final class M3u8Downloader {
    private final TaskDao taskDao;
    private final TaskSliceDao chunkDao;
    private final DownloadDao recordDao;
    private final ExecutorService executor;
    private final AppPreferences preferences;
    /**
     * Download job of each started task, keyed by task id; while an entry exists, that job may
     * still complete the task.
     */
    private final HashMap<Integer, Future> running = new HashMap<>();
    /**
     * Last report of each started task, read by fail to report the progress reached so far.
     */
    private final HashMap<Integer, ReportStructure> reports = new HashMap<>();
    /**
     * Set by the latest start call and shared by all jobs, so a later start changes where earlier
     * tasks report.
     */
    private DownloadListener listener;

    public M3u8Downloader(TaskDao taskDao, SegmentDao segmentDao, TaskSliceDao chunkDao, DownloadDao recordDao, ProgressDao progressDao, ExecutorService executor, AppPreferences preferences) {
        this.taskDao = taskDao;
        this.chunkDao = chunkDao;
        this.recordDao = recordDao;
        this.executor = executor;
        this.preferences = preferences;
    }

    public final synchronized void start(DownloadTask task, DownloadListener listener) {
        this.listener = listener;
        task.state = 2;
        this.taskDao.updateTask(task);
        ReportStructure report = new ReportStructure();
        // The report is filled from stored slices before the job runs, so a resumed playlist shows
        // its earlier parts at once.
        report.populate(task, null, this.chunkDao.listSlicesByTask(task.id));
        this.reports.put(task.id, report);
        listener.onDownloadStarted(task);
        this.running.put(task.id, this.executor.submit(() -> download(task, report)));
    }

    /**
     * Stops the task's download, keeping the slices already on disk, and reports it paused.
     */
    public final synchronized void fail(DownloadTask task, String failReason) {
        // Removing the entry first makes finish ignore a job that still completes after this call.
        Future future = this.running.remove(task.id);
        if (future != null) {
            // cancel(true) interrupts the worker thread; fetch notices the flag between reads, and
            // download then returns without touching the state written here.
            future.cancel(true);
        }
        task.state = 3;
        task.failReason = failReason;
        this.taskDao.updateTask(task);
        ReportStructure report = this.reports.get(task.id);
        if (this.listener != null) {
            this.listener.onDownloadPaused(task, report == null ? 0 : report.progress);
        }
    }

    private void download(DownloadTask task, ReportStructure report) {
        try {
            // A video with separate audio applies only when both URLs carry the host marker; the
            // audio is saved under the task's file name with its extension replaced by m4a.
            if (task.url.contains("fna.fbcdn.net") && task.pageUrl != null && task.pageUrl.contains("fna.fbcdn.net")) {
                fetch(task.url, new File(task.directory, task.fileName));
                fetch(task.pageUrl, new File(task.directory, AppUtils.replaceFileExtension(task.fileName, "m4a")));
            } else if (task.url.contains("_testaudio")) {
                fetch(task.url, new File(task.directory, task.fileName));
            } else {
                // A task without stored slices parses the playlist once; the list is read again
                // after the inserts, so the loop works on the stored rows.
                ArrayList<Chunk> slices = this.chunkDao.listSlicesByTask(task.id);
                if (slices.isEmpty()) {
                    for (Chunk chunk : readPlaylist(task.url)) {
                        chunk.taskId = task.id;
                        this.chunkDao.insertSlice(chunk);
                    }
                    slices = this.chunkDao.listSlicesByTask(task.id);
                }
                // The counters restart at zero on each run; slices skipped below still count, so a
                // resumed task picks up its progress from the finished ones.
                report.chunks = slices;
                report.totalParts = slices.size();
                report.completedChunks = 0;
                report.downloadedBytes = 0;
                for (Chunk chunk : slices) {
                    chunk.path = android.support.v4.media.Utils.slicePath(task.directory, task.fileName, String.valueOf(chunk.index), chunk.url);
                    // A slice is fetched again unless it is marked done (5) and its file exists; a
                    // partial file is never continued, because fetch rewrites it whole.
                    if (chunk.state != 5 || !new File(chunk.path).exists()) {
                        chunk.total = fetch(chunk.url, android.support.v4.media.Utils.fileWithFolder(chunk.path));
                        chunk.downloaded = chunk.total;
                        chunk.state = 5;
                        this.chunkDao.updateSlice(chunk);
                    }
                    report.completedChunks++;
                    report.completedParts = report.completedChunks;
                    report.downloadedBytes += chunk.downloaded;
                    // Progress counts slices, not bytes: 3 of 12 done gives 25.0.
                    report.progress = report.completedChunks * 100.0d / slices.size();
                    this.listener.onDownloadRunning(report);
                }
                // Completion is reported before joining, then rebuild, the join and rebuilt follow
                // in that order.
                this.listener.onDownloadComplete(task);
                this.listener.onDownloadRebuild(task);
                String joinedName = AppUtils.replaceFileExtension(task.fileName, "ts");
                File output = android.support.v4.media.Utils.outputFile(task.directory, joinedName, Boolean.FALSE);
                byte[] buffer = new byte[65536];
                // Slices are appended in list order, which is playlist order, into a .ts file
                // opened for overwrite.
                try (OutputStream out = new FileOutputStream(output, false)) {
                    for (Chunk chunk : slices) {
                        try (InputStream in = new FileInputStream(chunk.path)) {
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                        }
                    }
                }
                // The folder of the first slice is removed with all the slices in it; an empty
                // slice list throws here, and the task ends paused.
                android.support.v4.media.Utils.deleteFolder(new File(slices.get(0).path).getParentFile());
                this.listener.onDownloadRebuilt(task);
                // The name changes only after the join, so finish measures and records the joined
                // file.
                task.fileName = joinedName;
            }
            finish(task);
        } catch (Exception e) {
            // A cancelled job leaves the state that fail already wrote.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            android.support.v4.media.Utils.logError(e, "M3U8_DOWNLOAD", "M3u8Downloader", android.util.Log.WARN);
            synchronized (this) {
                // The task is paused with the exception message as its reason, or Error when the
                // exception has no message.
                this.running.remove(task.id);
                task.state = 3;
                task.failReason = e.getMessage() == null ? "Error" : e.getMessage();
                this.taskDao.updateTask(task);
                this.listener.onDownloadPaused(task, report.progress);
            }
        }
    }

    private void finish(DownloadTask task) {
        synchronized (this) {
            // Only a job still listed completes the task; the check runs under the lock, while the
            // database and listener calls after it do not.
            if (this.running.remove(task.id) == null) {
                return;
            }
        }
        task.state = 5;
        task.finishTime = Calendar.getInstance().getTime().getTime();
        task.totalBytes = android.support.v4.media.Utils.fileLength(task.directory, task.fileName);
        this.taskDao.updateTask(task);
        // The download record with the same URL is pointed at the final path.
        DownloadRecord record = this.recordDao.findFileInfoByUrl(task.url);
        if (record != null) {
            record.setFileKey(task.directory + task.fileName);
            record.touch();
            this.recordDao.updateFileInfo(record);
        }
        this.listener.onDownloadEnded(task);
        // The keep-alive time is set to five minutes (300000 ms) from now.
        this.preferences.setKeepAliveUntil(System.currentTimeMillis() + 300000);
    }

    /**
     * The media segments of the playlist at url, in order; a master playlist is followed to its
     * variant with the highest bandwidth.
     */
    private List<Chunk> readPlaylist(String url) throws Exception {
        Playlist playlist;
        try (InputStream in = open(url)) {
            playlist = new PlaylistParser(in, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT).parse();
        }
        // The first variant is the starting choice; another replaces it only when both have stream
        // info and its bandwidth is higher, e.g. 800000 then 2500000 picks the second.
        if (playlist.hasMasterPlaylist() && !playlist.getMasterPlaylist().getPlaylists().isEmpty()) {
            PlaylistData best = null;
            for (PlaylistData variant : playlist.getMasterPlaylist().getPlaylists()) {
                if (best == null || (variant.hasStreamInfo() && best.hasStreamInfo() && variant.getStreamInfo().getBandwidth() > best.getStreamInfo().getBandwidth())) {
                    best = variant;
                }
            }
            // Variant URIs are resolved against the playlist URL, so relative paths work; the
            // chosen variant is read recursively.
            return readPlaylist(new URL(new URL(url), best.getUri()).toString());
        }
        ArrayList<Chunk> chunks = new ArrayList<>();
        for (TrackData track : playlist.getMediaPlaylist().getTracks()) {
            // Each slice keeps the absolute URL for fetching and the raw URI as given in the
            // playlist.
            Chunk chunk = new Chunk(new URL(new URL(url), track.getUri()).toString(), track.getUri());
            // Indexes start at 1 in track order and are used in the slice file paths.
            chunk.index = chunks.size() + 1;
            chunks.add(chunk);
        }
        return chunks;
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        // Any status of 400 or above throws with the status and the URL; lower codes return the
        // body stream.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        return connection.getInputStream();
    }

    /**
     * Writes the body at url into file, replacing it, and returns its length.
     */
    private static long fetch(String url, File file) throws IOException {
        long length = 0;
        byte[] buffer = new byte[65536];
        // Opening the file truncates it, so a repeated fetch starts from an empty file.
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(file, false)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                // The check runs between reads, so a cancel stops the copy within one 64 KiB
                // buffer once the blocked read returns.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("interrupted");
                }
                out.write(buffer, 0, read);
                length += read;
            }
        }
        return length;
    }
}
