package completion;

import tasks.ResultCallback;

/** A subscriber that only needs to know that the work is done. */
public abstract class CompletionCallback implements ResultCallback {
    /**
     * The result is ignored; subclasses only say what to do on completion.
     */
    @Override
    public void onResult(Object result) {
    }

    @Override
    public abstract void onComplete();
}
