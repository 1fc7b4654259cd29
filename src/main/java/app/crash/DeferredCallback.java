package app.crash;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Runnable that resumes the given task on the stored dispatcher when it runs.
 */
public final class DeferredCallback implements Runnable {
    final Continuation<Unit> target;
    final CoroutineDispatcher argument;

    /**
     * The target must be a CancellableContinuation, since run casts it back to that type.
     */
    public DeferredCallback(CancellableContinuation<Unit> target, CoroutineDispatcher argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        ((CancellableContinuation<Unit>) this.target).resumeUndispatched(this.argument, Unit.INSTANCE);
    }
}
