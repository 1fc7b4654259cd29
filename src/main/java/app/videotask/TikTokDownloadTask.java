/*
 * Looks up a TikTok video through a download web service and registers its playable address in the
 * shared video list. doInBackground builds the service request and fetches the JSON answer into a
 * cache file unless one already exists. It then reads the file back and turns data.hdplay or
 * data.play into a VideoDownloaderBean filed under the current tab. onPostExecute either schedules
 * the follow-up VideoLookupDone or shows a failure toast. In both cases it then reports completion
 * to TaskExecutors.
 */
package app.videotask;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.Utils;
import android.widget.Toast;

import app.download.ui.ValueHelpers;
import app.browser.ui.ErrorLogger;
import app.helpers.AppUtils;
import butterknife.internal.VideoLookupDone;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.videodownloader.VideoSizesBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.superfast.video.downloader.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class TikTokDownloadTask extends AsyncTask<Void, Void, Void> {
    public static final int defaultMode = 0;

    private final File cacheDir;
    /**
     * Starts as the video page address and is replaced in doInBackground by the full request URL,
     * which later also becomes the bean's base URL.
     */
    private String url;

    public TikTokDownloadTask(File cacheDir, String url) {
        this.url = url;
        this.cacheDir = cacheDir;
    }

    @Override
    protected final Void doInBackground(Void[] nil) {

        // Gives the worker thread a Looper if it lacks one; the check matters because pool threads
        // are reused and Looper.prepare throws when a thread already has one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The request URL is built before any checks, so the checks below test the full API URL,
        // which always starts with "http"; the scheme and prefix guards cannot reject it.
        url = ValueHelpers.appendTwoTo(new StringBuilder(getApiUrl()), this.url, "&hd=1");
        Uri uri = Uri.parse(url);

        if (uri.getHost() == null || uri.getScheme() == null || "file://".startsWith(uri.getScheme()))
            return null;

        if (url == null || url.equals("") || !Boolean.valueOf(url.startsWith("http")))
            return null;

        // A String hash can be negative, giving names like "-123"; equal URLs always map to the
        // same file, so a stored answer is reused on every later run with that URL and never
        // refreshed here.
        String cacheFileName = String.valueOf(url.hashCode());

        // the API response is cached in a file named after the request URL's hash
        File outputFile = new File(cacheDir, cacheFileName);
        if (!outputFile.exists()) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // Only the connect phase gets the 30-second limit; reads and writes keep OkHttp's
            // default timeouts.
            httpClientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("GET", null);
            requestBuilder.addHeader("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY");
            requestBuilder.addHeader("X-RapidAPI-Host", "tiktok-download-video-no-watermark.p.rapidapi.com");
            Request request = requestBuilder.build();
            try (Response response = httpClient.newCall(request).execute()) {
                // A status other than 200, or a missing body, writes no cache file, so the read
                // below finds nothing and the next run asks again.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // string() loads the whole body into memory; it is re-encoded as UTF-8 and
                        // copied one byte at a time into the cache file.
                        String responseBody = response.body().string();
                        try (InputStream inputStream = new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.UTF_8))) {
                            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                                // Write contents of inputStream to outputStream
                                int read;
                                while ((read = inputStream.read()) != -1) {
                                    outputStream.write(read);
                                }
                                outputStream.flush();
                            }
                        } catch (IOException ex) {
                            Utils.logError(ex, "STREAM_READ_WRITE", "d", android.util.Log.WARN);
                        }
                    }
                }
            } catch (IOException e) {
                Utils.logError(e, "CALL_RAPID_API", "d", android.util.Log.WARN);
            }
        }

        StringBuilder apiResponse = new StringBuilder();
        // With no cache file the FileReader throws, the catch swallows it and the text stays
        // empty; readLine drops line breaks, which the JSON parse does not need.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(outputFile))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                apiResponse.append(line);
            }
        } catch (IOException e) {
            e.toString();
        }

        try {
            JsonParser jsonParser = new JsonParser();
            // The video is the answer's data.hdplay (asked for with hd=1), else data.play; an
            // answer without data (the service found no video) ends here.
            JsonObject data = jsonParser.parse(apiResponse.toString()).getAsJsonObject().getAsJsonObject("data");
            String playUrl = data.has("hdplay") ? data.get("hdplay").getAsString() : data.get("play").getAsString();
            // Without a current tab there is no tab id to file the video under, so nothing is
            // added and onPostExecute judges by whatever the list already holds.
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab() == null)
                return null;
            VideoDownloaderBean videoDownloaderBean = new VideoDownloaderBean();
            // The current time in milliseconds serves as this entry's domain name token.
            String key = String.valueOf(new Date().getTime());
            // The base URL is the full service request URL, not the page address; a malformed one
            // throws URISyntaxException into the catch below.
            videoDownloaderBean.setBaseUrl(new URI(url));
            videoDownloaderBean.setVideoTitle(buildVideoTitle());
            videoDownloaderBean.setSdurl(playUrl);
            // Size falls back from hd_size to size to an empty string, so an answer carrying only
            // size 1024 gives "1024".
            String size = data.has("hd_size") ? data.get("hd_size").getAsString() : data.has("size") ? data.get("size").getAsString() : "";
            videoDownloaderBean.getSizes().add(new VideoSizesBean("tiktok.com", null, "Video", size, new URI(playUrl)));
            VideoDownloaderItem.setDomainNameToken(key);
            VideoDownloaderItem.addInVideoList(videoDownloaderBean, BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab().getTabId(), "tiktok.com");
        } catch (JsonParseException | IllegalStateException | NullPointerException | URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }


    /** The download service's address: the manifest's TikTok:ApiURL setting, else the service's own. */
    private static String getApiUrl() {
        try {
            Context context = BrowserApplication.getAppContext();
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString("TikTok:ApiURL") != null) {
                return meta.getString("TikTok:ApiURL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "https://tiktok-download-video-no-watermark.p.rapidapi.com/tiktok/info?url=";
    }

    private static String buildVideoTitle() {
        // Yields vid_<short name>_<milliseconds>.mp4, so two lookups made in different
        // milliseconds get different titles.
        return "vid_" + AppUtils.getSiteShortName("tiktok.com") + "_" + new Date().getTime() + ".mp4";
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // A non-empty list counts as success, and VideoLookupDone(1) is posted 100 ms later on
            // the main thread's Handler; otherwise the progress dialog closes and a
            // parsing-failure toast appears.
            if (VideoDownloaderItem.getVideoList().size() > 0) {
                new Handler().postDelayed(new VideoLookupDone(1), 100L);
            } else {
                BrowserMainActivity instance = BrowserMainActivity.getOrCreateInstance();
                String instructions = BrowserMainActivity.getOrCreateInstance().getString(R.string.parsing_url_failed);
                ErrorLogger.dismissProgressDialog();
                Toast.makeText(instance, instructions, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so TaskExecutors hears of completion even when the UI step throws.
        TaskExecutors taskManager = TaskExecutors.getInstance();
        taskManager.onTaskFinished();
    }
}
