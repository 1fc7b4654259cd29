/*
 * Builds the finished file from a task's segment files on a background thread. Each segment file
 * is appended in list order to the output file. For a playlist task with chunks, only the first
 * segment is copied, and its lines that name chunk URLs are rewritten to local file paths in a
 * second output file. Any I/O error is kept and turns the result into failTask with its message;
 * otherwise completeTask deletes the segments and ends the task, and the method returns 0 instead
 * of 1.
 */
package app.download.task;

import android.os.AsyncTask;

import model.Chunk;
import model.DownloadTask;
import model.Segment;
import app.helpers.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SegmentMergeTask extends AsyncTask<Void, Float, Integer> {
    /**
     * These fields are set by the constructor and read only in doInBackground.
     */
    DownloadTask task;
    List segments;
    List chunks;
    DownloadManager manager;

    public SegmentMergeTask(DownloadTask downloadTask, ArrayList segments, List chunks, DownloadManager downloadManager) {
        this.segments = segments;
        this.chunks = chunks;
        this.task = downloadTask;
        this.manager = downloadManager;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        // The listener is read from the manager, so it is the one set by the latest startTask.
        this.manager.listener.onDownloadRebuild(this.task);
        // The same helper called with TRUE below gives the second file, which receives the
        // rewritten playlist.
        File file = android.support.v4.media.Utils.outputFile(this.task.directory, this.task.fileName, Boolean.FALSE);
        // For m3u8 playlists with chunks only the first segment is copied
        boolean copySegments = true;
        // The first read or write that failed; the task then fails instead of completing.
        Exception error = null;
        FileOutputStream playlistStream = null;
        FileOutputStream outputStream;
        try {
            // Written anew, so a merge run again after a failed one starts with the first segment.
            outputStream = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            outputStream = null;
            error = e;
        }
        // Segments are copied in 1 KiB blocks, in the order the segment store listed them.
        byte[] buffer = new byte[1024];
        for (Segment segment : (List<Segment>) this.segments) {
            try {
                FileInputStream inputStream;
                try {
                    inputStream = new FileInputStream(android.support.v4.media.Utils.segmentPath(String.valueOf(segment.id)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    inputStream = null;
                    error = e;
                }
                // A missing segment file is skipped, and fails the merge.
                if (inputStream != null && copySegments) {
                    try {
                        int read;
                        // read returns -1 at end of file; a return of 0 also ends the copy.
                        while ((read = inputStream.read(buffer)) > 0) {
                            if (outputStream != null) {
                                outputStream.write(buffer, 0, read);
                            }
                        }
                    } catch (Throwable t) {
                        try {
                            inputStream.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                        throw t;
                    }
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
            }
            // Flushing after each segment puts earlier segments into the file before a later one
            // is read.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
            // After the first segment of a chunked playlist, copying stops, but later segment
            // files are still opened and closed, and a missing one still records an error.
            if (this.chunks != null && this.chunks.size() > 0 && this.task.mimeType.contains("m3u8")) {
                copySegments = false;
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
            }
        }
        try {
            if (this.chunks != null && this.chunks.size() > 0 && this.task.mimeType.contains("m3u8")) {
                // Point playlist entries at the locally stored chunks
                FileInputStream playlistInput;
                try {
                    playlistInput = new FileInputStream(file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    playlistInput = null;
                }
                String playlist = AppUtils.readStreamToString(playlistInput);
                StringBuilder builder = new StringBuilder();
                for (String line : playlist.split("\n")) {
                    for (Chunk chunk : (List<Chunk>) this.chunks) {
                        // A chunk URL that is not a valid URI throws URISyntaxException, which the
                        // outer handler records, so the merge fails.
                        URI uri = new URI(chunk.url);
                        if (line.equals(chunk.url) || line.contains(uri.getRawPath())) {
                            line = "file://" + chunk.path;
                            break;
                        }
                    }
                    builder.append(line);
                    // Every line, including the last, is followed by \n, so the rewritten file
                    // ends with a newline.
                    builder.append("\n");
                }
                String localPlaylist = builder.toString();
                File localFile = android.support.v4.media.Utils.outputFile(this.task.directory, this.task.fileName, Boolean.TRUE);
                try {
                    playlistStream = new FileOutputStream(localFile, false);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    playlistStream.write(localPlaylist.getBytes(StandardCharsets.UTF_8));
                    playlistStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        // Only a merge without I/O errors marks the task finished and deletes its segment files;
        // otherwise the task fails, keeping them for the next start.
        if (error != null) {
            // An error with no message is reported as "Error".
            this.manager.failTask(this.task.id, error.getMessage() == null ? "Error" : error.getMessage());
            return 1;
        }
        this.manager.completeTask(this.task, this.segments);
        return 0;
    }

    @Override
    protected final void onProgressUpdate(Float... values) {
    }

    @Override
    protected final void onPostExecute(Integer result) {
    }
}
