package app.crash;

import coroutines.Resumable;
import coroutines.ResumableTask;

/**
 * Runnable that resumes the given task on the stored dispatcher when it runs.
 */
public final class DeferredCallback implements Runnable {
    final Resumable target;
    final Dispatcher argument;

    /**
     * The target must be a ResumableTask, since run casts it back to that type.
     */
    public DeferredCallback(ResumableTask target, Dispatcher argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        ((ResumableTask) this.target).resumeOn(this.argument);
    }
}
