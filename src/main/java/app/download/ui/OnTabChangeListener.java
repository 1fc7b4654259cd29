package app.download.ui;

/**
 * Implemented by the downloads screen that hosts the DownloadingFragment pages.
 */
public interface OnTabChangeListener {
}
