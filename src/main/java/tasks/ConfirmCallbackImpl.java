package tasks;

import java.util.concurrent.Executor;

/** Hands what the work reports to its subscriber on the delivery executor. */
public final class ConfirmCallbackImpl implements ConfirmCallback {
    private final Executor deliverOn;
    private final ResultCallback subscriber;

    public ConfirmCallbackImpl(Executor deliverOn, ResultCallback subscriber) {
        this.deliverOn = deliverOn;
        this.subscriber = subscriber;
    }

    /** The work is done and has no result. */
    public void confirm() {
        // Only onComplete reaches the subscriber; onResult is never called.
        onComplete();
    }

    public void onResult(Object result) {
        // Each report is its own task on deliverOn, so delivery order is the executor's order.
        deliverOn.execute(() -> subscriber.onResult(result));
    }

    public void onComplete() {
        deliverOn.execute(subscriber::onComplete);
    }
}
