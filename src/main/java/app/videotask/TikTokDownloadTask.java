package app.videotask;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.d_2;
import android.widget.Toast;

import app.download.ui.ValueHelpers;
import app.helpers.AppUtils;
import butterknife.internal.a_2;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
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

import m8.n_2;
import m8.v_2;

import yd.k0_2;
import yd.l0_2;
import yd.n0_2;
import yd.o0_2;
import yd.t0_2;

public final class TikTokDownloadTask extends AsyncTask<Void, Void, Void> {
    public static final int defaultMode = 0;

    private final File cacheDir;
    private String url;

    public TikTokDownloadTask(File cacheDir, String url) {
        this.url = url;
        this.cacheDir = cacheDir;
    }

    @Override
    protected final Void doInBackground(Void[] nil) {

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The request URL is built before any checks, so the checks below test the full API URL,
        // which always starts with "https"; the scheme and prefix guards cannot reject it.
        url = ValueHelpers.appendTwoTo(new StringBuilder("https://tiktok-download-video-no-watermark.p.rapidapi.com/tiktok/info?url="), this.url, "&hd=1");
        Uri uri = Uri.parse(url);

        if (uri.getHost() == null || uri.getScheme() == null || "file://".startsWith(uri.getScheme()))
            return null;

        if (url == null || url.equals("") || !Boolean.valueOf(url.startsWith("http")))
            return null;

        // hashCode can repeat across URLs and can be negative, so two requests may share one cache
        // file; a name like "-12345" is still a valid file name.
        String cacheFileName = String.valueOf(url.hashCode());

        // the API response is cached in a file named after the request URL's hash
        File outputFile = new File(cacheDir, cacheFileName);
        // A cached file is reused without any expiry, so a stored error body keeps being parsed
        // until the cache is cleared.
        if (!outputFile.exists()) {
            k0_2 httpClientBuilder = new k0_2();
            httpClientBuilder.d(30000L, TimeUnit.MILLISECONDS);
            l0_2 httpClient = new l0_2(httpClientBuilder);
            n0_2 requestBuilder = new n0_2();
            requestBuilder.i(url);
            requestBuilder.f("GET", null);
            requestBuilder.d("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY");
            requestBuilder.d("X-RapidAPI-Host", "tiktok-download-video-no-watermark.p.rapidapi.com");
            o0_2 request = requestBuilder.b();
            // Only a 200 response with a body is written; otherwise no file is created and the
            // read below fails and leaves the response empty.
            try (t0_2 response = httpClient.t(request).g()) {
                if (response.i() == 200) {
                    if (response.a() != null) {
                        String responseBody = response.a().p();
                        try (InputStream inputStream = new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.UTF_8))) {
                            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                                // Write contents of inputStream to outputStream
                                int read;
                                // Copies one byte per call; the body is already fully in memory.
                                while ((read = inputStream.read()) != -1) {
                                    outputStream.write(read);
                                }
                                outputStream.flush();
                            }
                        } catch (IOException ex) {
                            d_2.i1(ex, "STREAM_READ_WRITE", "d", 5);
                        }
                    }
                }
            } catch (IOException e) {
                d_2.i1(e, "CALL_RAPID_API", "d", 5);
            }
        }

        StringBuilder apiResponse = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(outputFile))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                apiResponse.append(line);
            }
        } catch (IOException e) {
            // A missing cache file ends up here, and parsing then runs on an empty string.
            e.toString();
        }

        try {
            n_2 jsonParser = new n_2();
            // The parsed result is only checked, never used, so a parse failure (v_2) is the main
            // way this block exits early.
            ValueHelpers.requireNullObject(jsonParser.b(apiResponse.toString()));
            // With no current tab the task ends without touching the video list.
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab() == null)
                return null;
            VideoDownloaderBean videoDownloaderBean = new VideoDownloaderBean();
            String key = String.valueOf(new Date().getTime());
            videoDownloaderBean.setBaseUrl(new URI(url));
            videoDownloaderBean.setVideoTitle(buildVideoTitle());
            // the bean is never stored; this path always ends in the handler below
            throw new NullPointerException();
        } catch (v_2 | NullPointerException | URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }


    private static String buildVideoTitle() {
        return "vid_" + AppUtils.getSiteShortName("tiktok.com") + "_" + new Date().getTime() + ".mp4";
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // Success is judged from the shared video list, not from this task's own result.
            if (VideoDownloaderItem.getVideoList().size() > 0) {
                new Handler().postDelayed(new a_2(1), 100L);
            } else {
                BrowserMainActivity instance = BrowserMainActivity.getOrCreateInstance();
                String instructions = BrowserMainActivity.getOrCreateInstance().getString(R.string.parsing_url_failed);
                AppUtils.dismissDialog();
                Toast.makeText(instance, instructions, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always reached, even after a caught exception, so the executor's count of running tasks
        // stays balanced.
        TaskExecutors taskManager = TaskExecutors.getInstance();
        taskManager.onTaskFinished();
    }
}
