/*
 * Fills the slice list of an existing VideoDownloaderBean from the playlist at a VideoSizesBean's
 * base URL. It downloads the playlist with the web view's cookies into a cache file named by
 * hashing the URL, following the same naming scheme as HlsParseTask. It then parses the file with
 * the m3u8 library and appends a numbered Chunk for each .ts or .m4s entry of a media playlist.
 * Other entries, including nested .m3u8 files, are ignored, and a master playlist adds nothing.
 * The caller must pass a non-null bean for any parsing to happen, and onPostExecute only hides the
 * progress indicator.
 */
package app.videotask;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.CookieManager;

import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import app.helpers.AppUtils;
import app.helpers.FileOpener;

import model.Chunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;

import app.download.ui.ValueHelpers;

/**
 * Slices are appended to the caller's bean from the background thread. Existing slices are kept,
 * and new ones are numbered after them.
 */
public final class HlsSliceTask extends AsyncTask<Void, Void, Void> {

    private final File cacheDir;
    private final VideoSizesBean sizeBean;
    private final VideoDownloaderBean bean;

    public HlsSliceTask(File cacheDir, VideoSizesBean sizeBean, VideoDownloaderBean bean) {
        this.cacheDir = cacheDir;
        this.sizeBean = sizeBean;
        this.bean = bean;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Looper.prepare throws if the thread already has a looper, hence the check before calling
        // it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The full URL, query included, is hashed for the cache name, so URLs that differ only in
        // their query get separate files.
        String baseUrl = sizeBean.getBaseUrl().toString();
        Uri uri = Uri.parse(baseUrl);

        if (uri.getHost() != null && uri.getScheme() != null) {
            if (!"file://".startsWith(uri.getScheme()) && !baseUrl.equals("")) {
                if (baseUrl.startsWith("http") || baseUrl.endsWith(".m3u8") || baseUrl.contains(".m3u8")) {
                    String filePath = ValueHelpers.joinTwo(String.valueOf(baseUrl.hashCode()), ".m3u8");
                    File file = new File(cacheDir, filePath);
                    if (!file.exists()) {
                        HttpURLConnection conn = null;
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        try {
                            URL url = new URL(uri.toString());
                            conn = (HttpURLConnection) url.openConnection();
                            String cookieString = CookieManager.getInstance().getCookie(uri.toString());
                            conn.setDoInput(true);
                            conn.setConnectTimeout(1000);
                            conn.setReadTimeout(1000);
                            // The cookies stored for this URL are sent with the request, and the
                            // header is omitted when the store has none.
                            if (cookieString != null && !cookieString.isEmpty()) {
                                conn.addRequestProperty("Cookie", cookieString);
                            }
                            conn.connect();
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                inputStream = conn.getInputStream();
                                outputStream = new FileOutputStream(file);
                                int j;
                                while ((j = inputStream.read()) != -1) {
                                    outputStream.write(j);
                                }
                                outputStream.flush();
                            }
                        } catch (Exception e) {
                            // A copy cut short leaves no cache file, so the next run asks again.
                            file.delete();
                        } finally {
                            // Both streams are closed in finally whether or not the copy finished.
                            AppUtils.closeStream(inputStream);
                            AppUtils.closeStream(outputStream);
                        }
                    }

                    try (FileInputStream fileStream = new FileInputStream(file)) {
                        // If no cache file exists because the download failed, opening it throws
                        // FileNotFoundException, which the catch below prints. A null bean, or a
                        // URL without .m3u8, leaves the opened stream unused.
                        if (bean != null && baseUrl.contains(".m3u8")) {
                            PlaylistParser parser = new PlaylistParser(fileStream, Format.EXT_M3U, Encoding.UTF_8);
                            Playlist playlist = parser.parse();
                            // Tracks are read only from a media playlist, so a master playlist
                            // adds no slices.
                            if (playlist.hasMediaPlaylist()) {
                                for (TrackData item : playlist.getMediaPlaylist().getTracks()) {
                                    URI segmentUri = new URI(item.getUri());
                                    Chunk chunk;
                                    // An absolute http segment URL is used directly. Root-relative
                                    // and relative paths are resolved against the playlist URL in
                                    // the next two branches, and each chunk's index is one more
                                    // than the current slice count.
                                    if (item.getUri().startsWith("http") && (segmentUri.getRawPath().endsWith(".ts") || segmentUri.getRawPath().endsWith(".m4s"))) {
                                        chunk = new Chunk(item.getUri(), FileOpener.stripQueryAndFragment(item.getUri()));
                                        chunk.index = bean.getSlices().size() + 1;
                                        bean.getSlices().add(chunk);
                                        bean.getVideoTitle();
                                        uri.getLastPathSegment();
                                    } else if (item.getUri().startsWith("/") && (segmentUri.getRawPath().endsWith(".ts") || segmentUri.getRawPath().endsWith(".m4s"))) {
                                        String segmentPath = uri.getScheme() + "://" + uri.getAuthority() + item.getUri();
                                        chunk = new Chunk(segmentPath, FileOpener.stripQueryAndFragment(item.getUri()));
                                        chunk.index = bean.getSlices().size() + 1;
                                        bean.getSlices().add(chunk);
                                        bean.getVideoTitle();
                                        uri.getLastPathSegment();
                                    } else if (segmentUri.getRawPath().endsWith(".ts") || segmentUri.getRawPath().endsWith(".m4s")) {
                                        // A relative segment is joined to the playlist's
                                        // directory: path /v/720/index.m3u8 with entry seg1.ts
                                        // gives /v/720/seg1.ts after scheme and authority.
                                        String segmentPath = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath().replace(uri.getLastPathSegment(), "") + item.getUri();
                                        chunk = new Chunk(segmentPath, FileOpener.stripQueryAndFragment(item.getUri()));
                                        chunk.index = bean.getSlices().size() + 1;
                                        bean.getSlices().add(chunk);
                                        bean.getVideoTitle();
                                        uri.getLastPathSegment();
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The progress indicator is hidden on every completion, whether or not any slices were
        // added.
        TaskExecutors.getInstance().hideProgress();
    }
}
