package tasks;

/** Work that reports through the callback it is handed, now or later. */
public interface ActionCallback {
    /**
     * May call back on this thread or keep the callback for later.
     */
    void onReady(ConfirmCallback callback);
}
