package app.download.notify;

/**
 * The key DownloadBroadcaster registers itself under with the DownloadManager; one key, so the
 * newest broadcaster is the one that hears the engine.
 */
final class ListenerKey {
    private ListenerKey() {
    }

    static String get() {
        // The key is a constant, so each broadcaster that registers replaces the previous one.
        return "DownloadBroadcaster";
    }
}
