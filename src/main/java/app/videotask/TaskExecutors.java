package app.videotask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's background pool and main-thread executor; as an Executor it runs on the pool. */
public final class TaskExecutors implements Executor {
    private static final TaskExecutors INSTANCE = new TaskExecutors();
    /**
     * Threads are created as needed and reused, so one task never waits for another to free a
     * thread.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Each command is posted to the main looper and runs later, never inline, even when called
     * from the main thread.
     */
    private static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return POOL;
    }

    public static Executor getMainExecutor() {
        return MAIN;
    }

    public Executor getBackgroundExecutor() {
        return POOL;
    }

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }

    /** A video task's progress needs no slot back from the pool. */
    public void hideProgress() {
    }

    /**
     * Called by each video task as it ends. It keeps no count, so extra calls change nothing.
     */
    public void onTaskFinished() {
    }
}
