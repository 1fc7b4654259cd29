/*
 * Both executors default to running in the calling thread, so unless they are set before
 * setCallback, work and delivery run synchronously. A work exception is logged and treated as an
 * empty list, so the callback still gets openTab after zero applyTabState calls.
 */
package background;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import callbacks.TaskCallback;

/** Runs its work on the executor and hands the items it returns to the callback on the main executor. */
public final class TaskBuilder {
    private final Callable<List<?>> work;
    private Executor executor = Runnable::run;
    private Executor mainExecutor = Runnable::run;

    public TaskBuilder(Callable<List<?>> work) {
        this.work = work;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setMainExecutor(Executor mainExecutor) {
        this.mainExecutor = mainExecutor;
    }

    /** Starts the work. */
    public void setCallback(TaskCallback callback) {
        // The work starts here at once, so both executors must be set before this call.
        executor.execute(() -> {
            List<?> items;
            try {
                items = work.call();
            } catch (Exception e) {
                android.support.v4.media.Utils.logError(e, "TaskBuilder", "w", android.util.Log.WARN);
                items = java.util.Collections.emptyList();
            }
            // Holds the result in an effectively final copy so the inner lambda can capture it.
            List<?> result = items;
            mainExecutor.execute(() -> {
                for (Object item : result) {
                    callback.applyTabState(item);
                }
                callback.openTab();
            });
        });
    }
}
