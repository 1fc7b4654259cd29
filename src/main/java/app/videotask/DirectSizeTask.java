package app.videotask;

import android.os.AsyncTask;

import com.lorbevel.browser.videodownloader.VideoDownloaderUtils;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import app.download.ui.DeleteCompleteCallback;
import app.download.ui.VideoSizeAdapter;

/**
 * Measures a direct file (MP4, MP3) of the size sheet from the server's Content-Length, then
 * refreshes that row and hands the size to the callback; an unknown length leaves the size as it
 * was.
 */
public final class DirectSizeTask extends AsyncTask<Void, Void, Void> {
    private final VideoSizesBean size;
    private final VideoSizeAdapter adapter;
    private final int position;
    private final DeleteCompleteCallback callback;

    public DirectSizeTask(VideoSizesBean size, VideoSizeAdapter adapter, int position, DeleteCompleteCallback callback) {
        this.size = size;
        this.adapter = adapter;
        this.position = position;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String length = VideoDownloaderUtils.getDownloadFileSize(size.getBaseUrl().toString());
            // The helper reports failure as the text "INVALID" or "NULL", and then the size keeps
            // its earlier value.
            if (!length.equals("INVALID") && !length.equals("NULL")) {
                size.setSize(length);
            }
        } catch (Exception e) {
            // Any failure is logged, and the row still refreshes with the size it had.
            android.support.v4.media.Utils.logError(e, "DIRECT_SIZE", "DirectSizeTask", android.util.Log.WARN);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This runs on the main thread, so the adapter can be told of the change. The row and
        // callback get the size even when it is unchanged, and the executor is told the task is
        // done.
        adapter.notifyItemChanged(position);
        callback.onResult(size);
        TaskExecutors.getInstance().onTaskFinished();
    }
}
