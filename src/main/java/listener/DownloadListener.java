/*
 * Declares the callbacks a download engine makes as a task goes through start, progress, pause,
 * completion, end, removal and rebuild. It also declares the reads and writes the screens make on
 * stored tasks, their slices and their file records.
 */
package listener;

import com.lorbevel.browser.downloader.report.ReportStructure;

import java.util.ArrayList;
import java.util.List;

import model.Chunk;
import model.DownloadRecord;
import model.DownloadTask;

/**
 * What the download engine reports to, and the task lookups the screens make through it.
 */
public interface DownloadListener {
    void onDownloadStarted(DownloadTask task);

    void onDownloadRunning(ReportStructure reportStructure);

    void onDownloadPaused(DownloadTask task, double percent);

    void onDownloadComplete(DownloadTask task);

    void onDownloadEnded(DownloadTask task);

    void onDownloadRemoved(DownloadTask task);

    void onDownloadRebuild(DownloadTask task);

    void onDownloadRebuilt(DownloadTask task);

    int getTaskCount();

    void updateTaskFile(String path, String name);

    ArrayList<Chunk> getSlices(int taskId);

    void saveSlicesFor(int taskId, List<Chunk> slices);

    /**
     * Unlike the other slice methods, deleteSlices takes the task id as a long.
     */
    void deleteSlices(long taskId);

    ArrayList<Chunk> getTaskChunks(int cid);

    ArrayList<DownloadTask> getTasksByUrl(String url);

    ArrayList<DownloadTask> getTasksByUrlAndName(String url, String filename);

    ArrayList<DownloadTask> getTasksByPath(String path);

    /**
     * This lookup takes its task id as a String, while getTaskById takes an int.
     */
    DownloadRecord getTaskGroup(String taskId);

    DownloadTask getTaskById(int taskId);
}
