package async;

import java.util.concurrent.Executor;

import completion.CompletionCallback;
import tasks.ActionCallback;
import tasks.ConfirmCallbackImpl;

/** Starts its action on the subscribing thread; the action confirms when it is done, maybe later. */
public final class DeferredTask {
    private final ActionCallback action;
    /**
     * By default the result is delivered on whichever thread confirms.
     */
    private Executor deliverOn = Runnable::run;

    public DeferredTask(ActionCallback action) {
        this.action = action;
    }

    /**
     * Set this before subscribe: a subscription already made keeps the executor it was given.
     */
    public void deliverOn(Executor executor) {
        this.deliverOn = executor;
    }

    /**
     * Each call runs the action again, starting on the caller's thread.
     */
    public void subscribe(CompletionCallback subscriber) {
        action.onReady(new ConfirmCallbackImpl(deliverOn, subscriber));
    }
}
