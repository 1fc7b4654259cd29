/*
 * Measures one video variant's byte length from its HTTP Content-Length header and shows it in
 * that variant's list row. doInBackground opens a direct connection that bypasses any proxy and
 * stores the length in the VideoSizesBean. onPostExecute refreshes the adapter at the given
 * position and reports completion to TaskExecutors.
 */
package app.videotask;

import app.download.ui.VideoSizeAdapter;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorbevel.browser.videodownloader.VideoSizesBean;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public final class VideoSizeFetchTask extends AsyncTask<Void, Void, Void> {
    private final VideoSizesBean video;
    private final VideoSizeAdapter adapter;
    private final int position;

    public VideoSizeFetchTask(VideoSizesBean video, VideoSizeAdapter adapter, int position) {
        this.video = video;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    protected final Void doInBackground(Void[] nil) {

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        String url = video.getBaseUrl().toString();
        String videoSize;
        Uri uri = Uri.parse(url);
        if (uri.getHost() != null && uri.getScheme() != null && !"file://".startsWith(uri.getScheme())) {
            if (!url.trim().isEmpty() && Boolean.valueOf(url.startsWith("http"))) {
        try {
        URL parsedUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) parsedUrl.openConnection(Proxy.NO_PROXY);
            // getContentLength connects implicitly and returns -1 when the header is absent, so
            // the size becomes "-1"; any failure keeps the old size and is swallowed.
            videoSize = String.valueOf(urlConnection.getContentLength());
            video.setSize(videoSize);
        } catch (Exception e) {
            e.toString();
        }
    }
}

        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            adapter.notifyItemChanged(position);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when the adapter calls throw.
        TaskExecutors tm = TaskExecutors.getInstance();
        tm.onTaskFinished();
    }
}
