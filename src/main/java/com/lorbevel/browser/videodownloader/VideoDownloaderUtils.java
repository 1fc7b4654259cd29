package com.lorbevel.browser.videodownloader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Size probes for detected video URLs. The request runs on its own thread, so callers on the main
 * thread or on a task executor can wait for it.
 */
public final class VideoDownloaderUtils {

    private VideoDownloaderUtils() {
    }

    /**
     * The file's Content-Length as text; "NULL" when the server gives no length, "INVALID" when it
     * does not answer with a success status. A failed request throws ExecutionException.
     */
    public static String getDownloadFileSize(String url) throws InterruptedException, ExecutionException {
        FutureTask<String> probe = new FutureTask<>(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status outside 200 to 299 gives INVALID; for example 404 / 100 is 4. A
                // redirect left unfollowed, such as http to https, lands here too.
                if (connection.getResponseCode() / 100 != 2) {
                    return "INVALID";
                }
                long length = connection.getContentLengthLong();
                // A length of -1 means the server sent none.
                return length < 0 ? "NULL" : String.valueOf(length);
            } finally {
                connection.disconnect();
            }
        });
        // Each call starts its own thread; the caller blocks in get until the request ends.
        new Thread(probe).start();
        return probe.get();
    }

    /**
     * Runs the same probe as getDownloadFileSize; the result is the size text, not the file's
     * content.
     */
    public static String getDownloadFileData(String url) throws InterruptedException, ExecutionException {
        return getDownloadFileSize(url);
    }
}
