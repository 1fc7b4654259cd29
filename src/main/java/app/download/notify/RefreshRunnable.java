/*
 * Reads the broadcaster's current reports and passes those with status 2 back to its
 * onDownloadRunning; nothing is kept between runs, so each run reflects the reports as they stand
 * then.
 */
package app.download.notify;

import com.lorbevel.browser.downloader.report.ReportStructure;

/**
 * Sends the progress of every running task again through its broadcaster.
 */
final class RefreshRunnable implements Runnable {
    private final DownloadBroadcaster broadcaster;

    RefreshRunnable(DownloadBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public final void run() {
        for (ReportStructure report : this.broadcaster.getReports()) {
            if (report.status == 2) {
                this.broadcaster.onDownloadRunning(report);
            }
        }
    }
}
