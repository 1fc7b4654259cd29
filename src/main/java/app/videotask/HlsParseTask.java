/*
 * Downloads an HLS playlist into the activity's cache directory, names the cache file after the
 * hash of its URL, and turns it into a VideoDownloaderBean that is registered in the shared
 * VideoDownloaderItem list at listIndex. A master playlist yields one VideoSizesBean per
 * resolution, each pointing at its variant URL. A media playlist yields numbered Chunk slices for
 * its .ts and .m4s segments. Entries in a media playlist that name another .m3u8 spawn a fresh
 * task through start on the main thread, and that task reuses the parent's activity, list index,
 * page URL and domain token. Background work only fills shared state; onPostExecute updates the UI
 * afterwards.
 */
package app.videotask;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import app.helpers.AppUtils;
import app.helpers.FileOpener;

import model.Chunk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;

import app.download.ui.ValueHelpers;

/**
 * Every field is final and copied into each child task, so a whole tree of nested playlists
 * reports into the same list slot under the same domain token.
 */
public final class HlsParseTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final String baseUrl;
    private final int listIndex;
    private final String pageUrl;
    /**
     * Stored into VideoDownloaderItem whenever a bean is added; a media playlist is skipped once
     * the stored token already equals this one.
     */
    private final String domainToken;

    public HlsParseTask(String baseUrl, Activity activity, int listIndex, String pageUrl, String domainToken) {
        this.baseUrl = baseUrl;
        this.activity = activity;
        this.listIndex = listIndex;
        this.pageUrl = pageUrl;
        this.domainToken = domainToken;
    }

    /**
     * Strips query and fragment from the child entry and runs it on the shared TaskExecutors
     * executor. The child does any work only if the stripped URI still has a scheme and host,
     * because doInBackground checks for both.
     */
    public static void start(HlsParseTask task, TrackData child) {
        new HlsParseTask(FileOpener.stripQueryAndFragment(child.getUri()), task.activity, task.listIndex, task.pageUrl, task.domainToken).executeOnExecutor(TaskExecutors.getInstance());
    }

    @Override
    protected Void doInBackground(Void... params) {
        File cacheDir = activity.getCacheDir();
        // The same URL always maps to the same cache file, which persists, so a playlist fetched
        // once is read from disk on later runs rather than downloaded again.
        String uid = String.valueOf(baseUrl.hashCode());
        Uri uri = Uri.parse(baseUrl);

        if (uri.getHost() != null && uri.getScheme() != null) {
            if (!"file://".startsWith(uri.getScheme()) && !baseUrl.equals("")) {
                // Accepts any http or https URL, plus any other URL whose text contains .m3u8.
                if (baseUrl.startsWith("http") || baseUrl.endsWith(".m3u8") || baseUrl.contains(".m3u8")) {
                    String filePath = ValueHelpers.joinTwo(uid, ".m3u8");
                    File file = new File(cacheDir, filePath);
                    // Only a missing cache file triggers a download; a read that fails leaves none.
                    if (!file.exists()) {
                        HttpURLConnection conn = null;
                        try {
                            URL url = new URL(uri.toString());
                            conn = (HttpURLConnection) url.openConnection();
                            CookieManager.getInstance().getCookie(uri.toString());
                            conn.setDoInput(true);
                            // One-second connect and read timeouts; on a slow host the partial file
                            // is deleted, and the FileReader below then throws.
                            conn.setConnectTimeout(1000);
                            conn.setReadTimeout(1000);
                            conn.connect();
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                // Bytes are copied one at a time; a response other than 200 writes
                                // no file at all.
                                try (InputStream inputStream = conn.getInputStream();
                                     FileOutputStream outputStream = new FileOutputStream(file)) {
                                    int j;
                                    while ((j = inputStream.read()) != -1) {
                                        outputStream.write(j);
                                    }
                                    outputStream.flush();
                                }
                            }
                        } catch (Exception e) {
                            file.delete();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                    try {
                        if (baseUrl.contains(".m3u8")) {
                            baseUrl.contains("manifest");
                        }

                        VideoDownloaderBean bean = new VideoDownloaderBean();
                        // The base URL keeps only scheme and host, while sdurl holds the full
                        // playlist URL and is the key used by the isInVideoList duplicate checks.
                        bean.setBaseUrl(new URI(uri.getScheme() + "://" + uri.getHost()));
                        bean.setVideoTitle(generateTitle());
                        bean.setSdurl(uri.toString());
                        boolean hasStreamInf = false;
                        boolean hasResolution = false;
                        // BANDWIDTH must come before RESOLUTION on the line. A stream info line
                        // without both in that order sets hasStreamInf but not hasResolution, so
                        // the URL line after it is ignored. For example,
                        // "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720" gives bandwidth
                        // "800000" and resolution "1280x720".
                        Pattern pattern = Pattern.compile("^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*RESOLUTION=([\\dx]+).*");
                        String bandwidth = "";
                        String resolution = "";

                        // Master playlist: each stream info line is followed by the URL of its variant
                        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                if (line.startsWith("#EXT-X-STREAM-INF")) {
                                    hasStreamInf = true;
                                    Matcher matcher = pattern.matcher(line);
                                    if (matcher.find()) {
                                        bandwidth = matcher.group(1);
                                        resolution = matcher.group(2);
                                        if (resolution != null && resolution.contains("x")) {
                                            // Keeps the height after the first x, so "1280x720"
                                            // becomes "720p".
                                            resolution = resolution.substring(resolution.indexOf("x") + 1) + "p";
                                        }
                                        hasResolution = true;
                                    }
                                } else if (hasResolution) {
                                    // The single line after a matched stream info line, whatever
                                    // it holds, is taken as the variant URL, and hasResolution is
                                    // then cleared so later lines are not.
                                    String videoPath = line;
                                    if (videoPath.startsWith("/")) {
                                        videoPath = uri.getScheme() + "://" + uri.getAuthority() + videoPath;
                                    } else if (!videoPath.startsWith("http")) {
                                        videoPath = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath().replace(uri.getLastPathSegment(), "") + videoPath;
                                    }
                                    boolean matched = false;
                                    // A repeated resolution does not add an entry; the later
                                    // variant URL replaces secUrl on the matching entry, and the
                                    // first entry's bandwidth is kept.
                                    for (int i = 0; i < bean.getSizes().size(); i++) {
                                        VideoSizesBean entry = bean.getSizes().get(i);
                                        if (entry.getResolution().equals(resolution)) {
                                            entry.setSecUrl(new URI(videoPath));
                                            bean.getSizes().set(i, entry);
                                            matched = true;
                                        }
                                    }
                                    if (!matched) {
                                        bean.getSizes().add(new VideoSizesBean(pageUrl, bandwidth, resolution, "", new URI(videoPath)));
                                    }
                                    hasResolution = false;
                                }
                            }
                        } catch (IOException e) {
                        }

                        // Any stream info line marks a master playlist, and processing ends here
                        // whether or not a variant was found. The bean is added only when its
                        // playlist URL is not already listed, with its size computed from
                        // bean.getSlices(), which this path never fills.
                        if (hasStreamInf) {
                            if (!VideoDownloaderItem.isInVideoList(bean.getSdurl(), listIndex)) {
                                bean.setSdurlSize(String.valueOf(FileOpener.getTotalContentLength(bean.getSlices())));
                                // Pages whose URL does not contain this host string have the slot
                                // cleared first, so the new master playlist replaces earlier
                                // entries there.
                                if (!pageUrl.contains("twitter.com")) {
                                    VideoDownloaderItem.cleanVideoList(listIndex);
                                }
                                VideoDownloaderItem.setDomainNameToken(domainToken);
                                VideoDownloaderItem.addInVideoList(bean, listIndex, pageUrl);
                                bean.getVideoTitle();
                                bean.getSdurl();
                            }
                            return null;
                        }

                        // A media playlist is not parsed once a bean with this domain token has
                        // been registered, whether by this task or another.
                        if (VideoDownloaderItem.getDomainNameToken().equals(domainToken)) {
                            bean.getVideoTitle();
                            bean.getSdurl();
                            return null;
                        }
                        bean.getVideoTitle();
                        bean.getSdurl();

                        // Media playlist: collect the .ts / .m4s segments as slices
                        try (FileInputStream fileStream = new FileInputStream(file)) {
                            // The m3u8 library parses the cached file again. Parse failures other
                            // than IOException fall through to the outer catch, which prints the
                            // stack trace.
                            PlaylistParser parser = new PlaylistParser(fileStream, Format.EXT_M3U, Encoding.UTF_8);
                            Playlist playlist = parser.parse();
                            boolean hasSegments = false;
                            // Segments are read only when the parsed playlist is a media playlist.
                            if (playlist.hasMediaPlaylist()) {
                                Iterator<TrackData> iter = playlist.getMediaPlaylist().getTracks().iterator();
                                while (iter.hasNext()) {
                                    TrackData item = iter.next();
                                    URI segmentUri = new URI(item.getUri());
                                    Chunk chunk;
                                    // Segments are built in three ways: an absolute http URL is
                                    // used as is, a root-relative path is joined to scheme and
                                    // authority, and anything else is joined to the playlist's
                                    // directory. Each chunk's index is one more than the current
                                    // slice count, so the first segment gets 1.
                                    if (item.getUri().startsWith("http") && (segmentUri.getRawPath().endsWith(".ts") || segmentUri.getRawPath().endsWith(".m4s"))) {
                                        chunk = new Chunk(item.getUri(), FileOpener.stripQueryAndFragment(item.getUri()));
                                        chunk.index = bean.getSlices().size() + 1;
                                        bean.getSlices().add(chunk);
                                    } else if (item.getUri().startsWith("/") && (segmentUri.getRawPath().endsWith(".ts") || segmentUri.getRawPath().endsWith(".m4s"))) {
                                        String segmentPath = uri.getScheme() + "://" + uri.getAuthority() + item.getUri();
                                        chunk = new Chunk(segmentPath, FileOpener.stripQueryAndFragment(item.getUri()));
                                        chunk.index = bean.getSlices().size() + 1;
                                        bean.getSlices().add(chunk);
                                    } else if (segmentUri.getRawPath().endsWith(".ts") || segmentUri.getRawPath().endsWith(".m4s")) {
                                        String segmentPath = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath().replace(uri.getLastPathSegment(), "") + item.getUri();
                                        chunk = new Chunk(segmentPath, FileOpener.stripQueryAndFragment(item.getUri()));
                                        chunk.index = bean.getSlices().size() + 1;
                                        bean.getSlices().add(chunk);
                                    } else {
                                        // Entries that are not segments never set hasSegments.
                                        // Only those whose path ends in .m3u8 start a child task,
                                        // and it is posted to the main looper because AsyncTask
                                        // execution has to be started from the main thread.
                                        String path = FileOpener.stripQueryAndFragment(item.getUri());
                                        if (Uri.parse(path).getPath().endsWith(".m3u8")) {
                                            // Nested playlist: parse it in its own task
                                            new Handler(Looper.getMainLooper()).post(() -> start(this, item));
                                        }
                                        continue;
                                    }
                                    hasSegments = true;
                                }
                            }
                            // A media playlist is registered only if at least one segment was
                            // collected and its URL is not already listed. Unlike the master path,
                            // the list slot is not cleared first.
                            if (hasSegments) {
                                if (!VideoDownloaderItem.isInVideoList(bean.getSdurl(), listIndex)) {
                                    VideoDownloaderItem.setDomainNameToken(domainToken);
                                    VideoDownloaderItem.addInVideoList(bean, listIndex, pageUrl);
                                    bean.getVideoTitle();
                                    bean.getSdurl();
                                }
                            }
                        } catch (IOException e2) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Produces a name such as "vid_<site short name>_<epoch milliseconds>.m3u8", so the name
     * changes on every call.
     */
    private String generateTitle() {
        return "vid_" + AppUtils.getSiteShortName(pageUrl) + "_" + new Date().getTime() + ".m3u8";
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Activity activity = this.activity;
        // The floating download control is shown only when the activity is a BrowserMainActivity
        // and the slot holds at least one entry, which any earlier task may have added.
        if (activity instanceof BrowserMainActivity && VideoDownloaderItem.getVideoList(listIndex).size() > 0) {
            ((BrowserMainActivity) activity).updateDownloadFloat(true, false);
        }
        // The progress indicator is hidden after every run, including runs that found nothing or
        // failed.
        TaskExecutors.getInstance().hideProgress();
    }
}
