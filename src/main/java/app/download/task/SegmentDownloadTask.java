/*
 * Downloads one segment of a download on an AsyncTask worker thread and reports the bytes it
 * writes to the DownloadManager. When a chunk list is given, each unfinished chunk is first
 * fetched from its own URL into its own file; then, in every case, the target URL is fetched into
 * the segment file. A DownloadWatchdog runs during the segment transfer and is reset on each
 * received block. A socket timeout repeats the whole pass; any other failure makes reportStatus
 * mark the task "Paused" and return 1, and a result of 0 lets onPostExecute ask the manager to
 * merge.
 */
package app.download.task;

import android.os.AsyncTask;

import model.Chunk;
import model.DownloadTask;
import model.Segment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class SegmentDownloadTask extends AsyncTask {
    private final DownloadTask target;
    private final Segment segment;
    private final List parts;
    private final DownloadManager manager;
    /**
     * Bytes read but not yet written to disk. Both transfer loops share it, each write empties it,
     * and a timeout retry clears it.
     */
    private byte[] buffer = new byte[0];
    private DownloadWatchdog watchdog;
    /**
     * Each read fills at most 512,000 bytes, which is just under the 524,288-byte flush threshold,
     * so a flush needs at least two reads.
     */
    private final byte[] readBuffer = new byte[(8 * 64) * 1000];

    public SegmentDownloadTask(DownloadTask target, Segment segment, ArrayList parts,
                        DownloadManager manager) {
        this.target = target;
        this.segment = segment;
        this.parts = parts;
        this.manager = manager;
    }

    /**
     * Stops the watchdog, if one was started, and then hands the task id and the reason to the
     * manager as a failure.
     */
    private void reportStatus(String reason) {
        if (watchdog != null)
            watchdog.interrupt();

        manager.failTask(target.id, reason);
    }

    public final void onTimeout() { }

    @Override
    protected final Object doInBackground(Object[] params) {
        List parts = this.parts;
        boolean retry = true;
        // Only a SocketTimeoutException leads to another pass. A full pass sets retry to false,
        // and every other exception returns 1. A task cancelled before a pass returns 0.
        while (retry && !isCancelled()) {
            try {
                int size = parts.size();
                final Segment segment = this.segment;
                DownloadManager manager = this.manager;
                final DownloadTask target = this.target;
                byte[] readBuffer = this.readBuffer;
                if (size > 0) {
                    // Walks the chunk indexes from downloaded to end, inclusive, both cast to int,
                    // so parts must hold at least end + 1 entries. With downloaded 2 and i 5,
                    // position becomes 7 and skipped becomes 3.
                    for (int i = (int)segment.downloaded; i <= (int)segment.end; i++) {
                        Chunk chunk = (Chunk)parts.get(i);
                        segment.position = i + segment.downloaded;
                        segment.skipped = i - segment.downloaded;
                        // Chunks at state 4 or above are skipped; a chunk that finishes below is
                        // set to 5, so a retried pass does not fetch it again.
                        if (chunk.state >= 4)
                            continue;
                        // An unfinished chunk is fetched from scratch, so its state and byte count
                        // go back to zero first.
                        chunk.state = 0;
                        chunk.downloaded = 0;
                        chunk.path = android.support.v4.media.Utils.slicePath(target.directory,
                                target.fileName,
                                String.valueOf(chunk.index),
                                chunk.url);
                        File file = android.support.v4.media.Utils.fileWithFolder(chunk.path);

                        // Each attempt asks for the whole chunk, so its file is written anew.
                        try (FileOutputStream fos = new FileOutputStream(file, false);) {
                            HttpURLConnection connection = (HttpURLConnection) new URL(chunk.url)
                                    .openConnection();
                            connection.setConnectTimeout(30000);
                            connection.setReadTimeout(30000);
                            connection.connect();
                            chunk.state = 1;
                            // The body of a 416 response is read from the error stream, because
                            // getInputStream throws for error codes.
                            try (InputStream responseStream = connection.getResponseCode() == 416
                                    ? connection.getErrorStream()
                                    : connection.getInputStream()) {
                                try {
                                    // getContentLength gives -1 when the length is unknown. If the
                                    // call throws, the header is parsed instead, and a missing or
                                    // non-numeric header gives -1.
                                    chunk.total = connection.getContentLength();
                                } catch (Exception ex) {
                                    ex.getMessage();
                                    try {
                                        chunk.total = Long.parseLong(connection.getHeaderField("Content-Length"));
                                    } catch (NumberFormatException ex1) {
                                        chunk.total = -1;
                                    }
                                }
                                int length = 0;
                                // Reading stops on cancellation or when read returns 0 or -1 at
                                // the end of the stream.
                                while (!isCancelled()) {
                                    length = responseStream.read(readBuffer);
                                    if (length > 0) {
                                        chunk.state = 2;
                                        // Appends the new bytes to buffer by copying both into a
                                        // fresh array. If every read is full, two reads give
                                        // 1,024,000 bytes, and that is written in one go.
                                        byte[] newBuffer = new byte[buffer.length + length];
                                        System.arraycopy(buffer,
                                                0,
                                                newBuffer,
                                                0,
                                                buffer.length);
                                        System.arraycopy(readBuffer,
                                                0,
                                                newBuffer,
                                                buffer.length,
                                                length);
                                        buffer = newBuffer.clone();
                                        // Flush to disk once enough data has been collected
                                        if (65536 * 8 <= buffer.length) {
                                            fos.write(buffer, 0, buffer.length);
                                            manager.addChunkBytes(
                                                    segment,
                                                    buffer.length,
                                                    chunk);

                                            buffer = new byte[0];
                                        }
                                    } else
                                        break;
                                }

                                // Writes what is left, even zero bytes, then sets state 5 and
                                // sends a zero-byte report so the manager sees the chunk finished.
                                fos.write(buffer, 0, buffer.length);
                                manager.addChunkBytes(segment, buffer.length, chunk);
                                buffer = new byte[0];
                                chunk.state = 5;
                                manager.addChunkBytes(segment, 0, chunk);
                                fos.flush();
                                connection.disconnect();
                            } catch (Exception ex) {
                                // A failure ends the task below; only a cancelled task's is dropped.
                                if (!isCancelled())
                                    throw ex;
                            }
                        } catch (IOException ex) {
                            // Failures while opening the chunk file follow the same rule: they are
                            // dropped only when the task is cancelled.
                            if (!isCancelled())
                                throw ex;
                        }
                    }
                }

                HttpURLConnection connection = (HttpURLConnection) new URL(target.url)
                        .openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // The Range header is sent only when there is no chunk list and an end is set. It
                // covers position to end inclusive: position 100 and end 199 give "bytes=100-199".
                // Only such a request continues the segment file; any other writes it anew.
                if (segment.end != 0 && parts.size() == 0)
                    connection.setRequestProperty("Range", "bytes="
                            + segment.position
                            + "-"
                            + segment.end);

                connection.connect();
                // The segment file sits in the target directory and is named after the segment id.
                File file = android.support.v4.media.Utils.segmentFile(target.directory, String.valueOf(segment.id));
                try (InputStream responseStream = connection.getResponseCode() == 416
                        ? connection.getErrorStream()
                        : connection.getInputStream();
                     FileOutputStream fos = new FileOutputStream(file, segment.end != 0 && parts.size() == 0)) {
                    // A new watchdog starts on every pass, after the connection is made; reset is
                    // called for each non-empty read below.
                    watchdog = new DownloadWatchdog(this);
                    watchdog.start();
                    int length;
                    while (!isCancelled()) {
                        length = responseStream.read(readBuffer);
                        if (length > 0) {
                            watchdog.reset();
                            byte[] newBuffer = new byte[buffer.length + length];
                            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                            System.arraycopy(readBuffer, 0, newBuffer, buffer.length, length);
                            buffer = newBuffer.clone();
                            if (65536 * 8 <= buffer.length) {
                                fos.write(buffer, 0, buffer.length);
                                manager.addSegmentBytes(segment, buffer.length);
                                buffer = new byte[0];
                            }
                        } else
                            break;
                    }

                    // Writes the rest of the buffer and reports it before the watchdog is stopped.
                    fos.write(buffer, 0, buffer.length);
                    manager.addSegmentBytes(segment, buffer.length);
                    watchdog.interrupt();
                    fos.flush();
                    connection.disconnect();
                } catch (Exception ex) {
                    // Errors from the segment transfer propagate to the outer handlers unless the
                    // task was cancelled.
                    if (!isCancelled())
                        throw ex;
                }

                retry = false;
            } catch (SocketTimeoutException ex) {
                ex.printStackTrace();
                if (watchdog != null)
                    watchdog.interrupt();
                // The retry continues after the bytes written; those still pending are fetched again.
                buffer = new byte[0];
                // With start 1000 and 300 bytes downloaded, the next pass asks for "bytes=1300-"
                // followed by end.
                segment.position = segment.start + segment.downloaded;
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                String message = ex.getMessage();
                if (message != null && message.contains("interrupted")) {
                    if (watchdog != null)
                        watchdog.interrupt();
                    reportStatus("Paused");
                    return 1;
                } else
                    reportStatus("Paused");

                return 1;
            } catch (IOException ex) {
                ex.printStackTrace();
                String message = ex.getMessage();
                if (message != null && message.contains("interrupted")) {
                    if (watchdog != null)
                        watchdog.interrupt();
                    reportStatus("Paused");
                } else
                    reportStatus("Paused");

                return 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                if (watchdog != null)
                    watchdog.interrupt();
                reportStatus("Paused");
                return 1;
            }
        }

        return 0;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is the boxed Integer from doInBackground, and only 0 counts as success. A
        // cancelled task gets onCancelled instead of this method.
        boolean succeeded = ((Integer) result).equals(0);
        if (succeeded) {
            manager.mergeSegments(segment, this.parts);
        }
    }

    @Override
    protected final void onPreExecute() { }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Expects Long values. One value is segment bytes. Two values are bytes plus a chunk
        // index, so {4096, 3} adds 4096 bytes to the chunk at index 3. Arrays of any other length
        // are ignored.
        Long[] progress = (Long[])values;
        if (progress.length == 1)
            manager.addSegmentBytes(this.segment, progress[0]);
        else if (progress.length == 2) {
            manager.addChunkBytes(
                    this.segment,
                    progress[0],
                    (Chunk)parts.get(Integer.parseInt(progress[1].toString())));
        }
    }
}
