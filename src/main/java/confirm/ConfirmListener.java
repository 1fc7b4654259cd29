package confirm;

import tasks.ConfirmCallback;

/** Work that a Task runs on its background executor; it reports through the callback. */
public interface ConfirmListener {
    /**
     * This runs off the main thread, so anything that touches views must be posted back to it.
     */
    void onConfirm(ConfirmCallback callback);
}
