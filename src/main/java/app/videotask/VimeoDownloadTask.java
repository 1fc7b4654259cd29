/*
 * Reads a Vimeo player configuration JSON and registers its downloadable video variants for one
 * tab position. doInBackground fetches the JSON into a cache file named by the URL hash unless
 * that file exists, then reads request.files. Progressive entries become one VideoDownloaderBean,
 * with one size per entry, through addVimeoVideos. An empty or absent progressive list instead
 * passes the first HLS CDN master URL to a new HlsParseTask through parseHlsCdns. onPostExecute
 * shows the download float on BrowserMainActivity when the position's list has entries, and it
 * always reports completion to TaskExecutors.
 */
package app.videotask;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import app.helpers.AppUtils;
import com.lorbevel.browser.beans.VimeoProgressive;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VimeoDownloadTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final String sdUrl;
    /**
     * Supplies the cache directory and, when it is a BrowserMainActivity, receives the
     * download-float update.
     */
    private final Activity activity;
    /**
     * Tab position whose video list this task and any HLS task it starts clear and fill.
     */
    private final int position;
    /**
     * Stored as the domain name token just before the list is filled, and passed on to the HLS
     * task.
     */
    private final String domainName;

    public VimeoDownloadTask(String url, Activity ta, int position, String sdUrl, String domainName) {
        this.url = url;
        this.activity = ta;
        this.position = position;
        this.sdUrl = sdUrl;
        this.domainName = domainName;
    }

    @Override
    protected final Void doInBackground(Void[] nil) {

        // Prepared only when missing, since Looper.prepare throws on a thread that already has a
        // Looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        File cacheDir = activity.getCacheDir();
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getScheme() == null || "file://".startsWith(uri.getScheme()))
            return null;

        if (url.equals("") || !Boolean.valueOf(url.startsWith("http")))
            return null;

        // Equal URLs share one file, so a stored configuration is reused on every later run and
        // never refreshed here.
        String cacheFileName = String.valueOf(url.hashCode());

        // the response is cached in a file named after the URL's hash
        File outputFile = new File(cacheDir, cacheFileName);
        if (!outputFile.exists()) {
            try {
                URL url = new URL(uri.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Connect and read each time out after one second; a timeout lands in the silent
                // catch below and leaves no cache file.
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(1000);
                conn.connect();
                // A status other than 200 writes nothing, so the next run fetches again.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream inputStream = conn.getInputStream()) {
                        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                            // Write contents of inputStream to outputStream
                            int read;
                            while ((read = inputStream.read()) != -1) {
                                outputStream.write(read);
                            }
                            outputStream.flush();
                        }
                    } catch (IOException ex) {
                        // A copy cut short leaves no cache file, so the next run asks again.
                        outputFile.delete();
                    }
                }
                conn.disconnect();
            } catch (Exception ignored) {
            }
        }

        StringBuilder apiResponse = new StringBuilder();
        // A missing file makes FileReader throw; the text stays empty, new JSONObject("") then
        // throws into the final catch, and nothing is added.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(outputFile))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                apiResponse.append(line);
            }
        } catch (Exception e) {
        }

        try {

            ArrayList<VimeoProgressive> progressiveList = new ArrayList<>();
            final JSONObject config = new JSONObject(apiResponse.toString());
            if (config.has("request")) {
                final JSONObject request = config.getJSONObject("request");
                if (request.has("files")) {
                    JSONObject files = request.getJSONObject("files");
                    if (files.has("progressive")) {
                        final JSONArray progressive = files.getJSONArray("progressive");
                        final int progressiveCount = progressive.length();
                        // Every entry must carry height, width, url and profile; one missing field
                        // throws and discards the whole list, not just that entry.
                        for (int i = 0; i < progressive.length(); i++) {
                            VimeoProgressive vp = new VimeoProgressive();
                            JSONObject json_data = (JSONObject) progressive.get(i);
                            vp.setHeight(json_data.getInt("height"));
                            vp.setWidth(json_data.getInt("width"));
                            vp.setUrl(json_data.getString("url"));
                            vp.setProfile(json_data.getString("profile"));
                            progressiveList.add(vp);
                        }
                        // An empty progressive array falls back to HLS only when files has hls;
                        // otherwise the task ends with nothing added.
                        if (progressiveList.size() == 0) {
                            if (files.has("hls")) {
                                parseHlsCdns(files);
                                return null;
                            }
                            return null;
                        }
                        addVimeoVideos(progressiveList, uri);
                        return null;
                    } else {
                        // Without a progressive key the HLS route is tried; parseHlsCdns checks
                        // for hls itself.
                        parseHlsCdns(files);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Starts a single HlsParseTask for the first object-valued entry the hls.cdns iterator yields,
     * using its url as the master playlist; later CDNs are ignored and all errors are swallowed.
     */
    private void parseHlsCdns(JSONObject files) {
        try {
            if (files.has("hls")) {
                JSONObject hls = files.getJSONObject("hls");
                if (hls.has("cdns")) {
                    JSONObject cdns = hls.getJSONObject("cdns");
                    Iterator<String> keys = cdns.keys();
                    // The position's list is cleared before any entry is checked, so if no CDN
                    // entry is an object the list simply ends up empty.
                    VideoDownloaderItem.cleanVideoList(position);
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (cdns.get(key) instanceof JSONObject) {
                            JSONObject videoDetail = (JSONObject) cdns.get(key);
                            String masterUrl = videoDetail.getString("url");
                            // The HLS task inherits position, sdUrl and domainName and runs on the
                            // TaskExecutors executor independently of this task.
                            new HlsParseTask(masterUrl, activity, position, sdUrl, domainName).executeOnExecutor(TaskExecutors.getInstance());
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Builds one bean holding every progressive variant and makes it the only entry for the
     * position.
     */
    private void addVimeoVideos(final ArrayList<VimeoProgressive> progressiveList, Uri uri) {
        final int position = this.position;
        final String sdUrl = this.sdUrl;

        try {
            VideoDownloaderBean bean = new VideoDownloaderBean();
            bean.setBaseUrl(new URI(uri.getScheme() + "://" + uri.getHost()));
            bean.setVideoTitle(buildVideoTitle());
            bean.setSdurl(sdUrl);
            for (int j = 0; j < progressiveList.size(); j++) {
                VimeoProgressive vp = progressiveList.get(j);
                // Labels come from the width, so a 640-wide variant shows as "640p", and each size
                // starts as "0".
                VideoSizesBean videoUrl = new VideoSizesBean(sdUrl, null, vp.getWidth() + "p", "0", new URI(vp.getUrl()));
                bean.getSizes().add(videoUrl);
            }
            // The list is cleared only after every URI has parsed, so a bad variant URL throws
            // into the silent catch and leaves the previous list in place.
            VideoDownloaderItem.setDomainNameToken(domainName);
            VideoDownloaderItem.cleanVideoList(position);
            VideoDownloaderItem.addInVideoList(bean, position, sdUrl);


        } catch (Exception e) {
        }
    }

    public String buildVideoTitle() {
        // Yields vid_<short name of sdUrl>_<milliseconds>.mp4.
        return "vid_" + AppUtils.getSiteShortName(sdUrl) + "_" + new Date().getTime() + ".mp4";
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Activity activity = this.activity;
        // Only a BrowserMainActivity has the download float, and updateDownloadFloat(true, false)
        // is called only when this position's list has entries.
        if (activity instanceof BrowserMainActivity) {
            if (VideoDownloaderItem.getVideoList(position).size() > 0) {
                BrowserMainActivity act = (BrowserMainActivity) activity;
                act.updateDownloadFloat(true, false);
            }
        }
        // Runs for every activity type and whether or not anything was found.
        TaskExecutors taskManager = TaskExecutors.getInstance();
        taskManager.onTaskFinished();
    }
}
