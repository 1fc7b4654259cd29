/*
 * Runs in the background. It fetches the playlist once into the cache, parses it and, when it is a
 * media playlist and the size has no slices yet, appends one Chunk per track and sets the size to
 * their summed content length. Any failure is logged and leaves the size as it was. onPostExecute
 * then runs on the main thread either way.
 */
package app.videotask;

import android.os.AsyncTask;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.download.ui.DeleteCompleteCallback;
import app.download.ui.ValueHelpers;
import app.download.ui.VideoSizeAdapter;
import app.helpers.FileOpener;
import model.Chunk;

/**
 * Measures an HLS size of the size sheet: reads its media playlist (kept in the cache under the
 * name HlsSliceTask looks for), gives the size its slices and, from them, its length in bytes,
 * then refreshes that row and hands the size to the callback.
 */
public final class SizeProbeTask extends AsyncTask<Void, Void, Void> {
    private final File cacheDir;
    private final VideoSizesBean size;
    private final VideoSizeAdapter adapter;
    private final int position;
    private final DeleteCompleteCallback callback;

    public SizeProbeTask(File cacheDir, VideoSizesBean size, VideoSizeAdapter adapter, int position, DeleteCompleteCallback callback) {
        this.cacheDir = cacheDir;
        this.size = size;
        this.adapter = adapter;
        this.position = position;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = size.getBaseUrl().toString();
        // Names the cache file after the url's hashCode plus ".m3u8"; for example, a hashCode of
        // -123 gives "-123.m3u8".
        File file = new File(cacheDir, ValueHelpers.joinTwo(String.valueOf(url.hashCode()), ".m3u8"));
        try {
            // A cached file is reused as it is, so the network is read only on the first probe of
            // this url.
            if (!file.exists()) {
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Playlist playlist;
            try (InputStream in = new FileInputStream(file)) {
                // Lenient mode accepts playlists that strict parsing would reject.
                playlist = new PlaylistParser(in, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT).parse();
            }
            // The empty check keeps a second probe of the same size from appending the tracks
            // again.
            if (playlist.hasMediaPlaylist() && size.getSlices().isEmpty()) {
                for (TrackData track : playlist.getMediaPlaylist().getTracks()) {
                    String sliceUrl = new URL(new URL(url), track.getUri()).toString();
                    Chunk chunk = new Chunk(sliceUrl, FileOpener.stripQueryAndFragment(track.getUri()));
                    // Indexes start at 1 and follow track order: the first slice gets 1, the
                    // second 2.
                    chunk.index = size.getSlices().size() + 1;
                    size.getSlices().add(chunk);
                }
                size.setSize(String.valueOf(FileOpener.getTotalContentLength(size.getSlices())));
            }
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "SIZE_PROBE", "SizeProbeTask", android.util.Log.WARN);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The row is refreshed and the size reported whether or not the probe succeeded.
        adapter.notifyItemChanged(position);
        callback.onResult(size);
        TaskExecutors.getInstance().onTaskFinished();
    }
}
