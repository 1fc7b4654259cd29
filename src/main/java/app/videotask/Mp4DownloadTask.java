package app.videotask;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;

/**
 * Adds a direct MP4 file seen among a page's resources to its tab's video list, with the file's
 * size from the server's Content-Length.
 */
public final class Mp4DownloadTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final Activity activity;
    private final int position;
    private final String domainName;

    public Mp4DownloadTask(String url, Activity activity, int position, String domainName) {
        this.url = url;
        this.activity = activity;
        this.position = position;
        this.domainName = domainName;
    }

    @Override
    protected final Void doInBackground(Void[] nil) {
        // A url already in this tab's list is skipped, so a resource seen again is neither probed
        // nor listed twice.
        if (VideoDownloaderItem.isInVideoList(url, position)) {
            return null;
        }
        // The bean's size is the Content-Length probe's answer, or empty when there is none.
        VideoDownloaderBean bean = VideoDownloaderItem.setOnLoadResourceUrl(url);
        VideoDownloaderItem.addInVideoList(bean, position, domainName);
        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The download button is updated only when the host is a BrowserMainActivity and this
        // tab's list holds at least one video.
        if (activity instanceof BrowserMainActivity && VideoDownloaderItem.getVideoList(position).size() > 0) {
            ((BrowserMainActivity) activity).updateDownloadFloat(true, false);
        }
        // Reported whether or not a video was added.
        TaskExecutors.getInstance().onTaskFinished();
    }
}
