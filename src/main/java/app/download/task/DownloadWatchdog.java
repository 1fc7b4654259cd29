/*
 * A background thread that adds interval milliseconds to elapsed after each sleep and calls the
 * task's onTimeout once more than timeout milliseconds have built up; the task calls reset on each
 * received block and interrupts the thread to stop it.
 */
package app.download.task;

public final class DownloadWatchdog extends Thread {
    protected int interval = 100;
    private int elapsed = 0;
    private final int timeout = 5000;
    private final SegmentDownloadTask task;

    public DownloadWatchdog(SegmentDownloadTask task) {
        this.task = task;
    }

    public final synchronized void reset() {
        elapsed = 0;
    }

    // Notifies the task whenever no data was received for longer than the timeout
    @Override
    public final void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt during sleep clears the interrupt flag, so the loop check alone
                // would miss it; returning here ends the thread.
                return;
            }

            // Holds the same monitor as reset, so a reset cannot land between the add and the
            // check; once past 5000 ms, onTimeout repeats every tick until a reset.
            synchronized (this) {
                elapsed += interval;
                if (elapsed > timeout)
                    task.onTimeout();
            }
        }
    }
}
