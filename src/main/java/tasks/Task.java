/*
 * Wraps a ConfirmListener. subscribe builds a ConfirmCallbackImpl bound to the delivery executor
 * and the subscriber, then runs the work with it on the run executor. Both executors run inline on
 * the calling thread by default. subscribeOn and observeOn must be called before subscribe,
 * because it reads both executors at the time of the call.
 */
package tasks;

import java.util.concurrent.Executor;

import confirm.ConfirmListener;

/** Runs its work on one executor and delivers what the work reports on another. */
public final class Task {
    private final ConfirmListener work;
    private Executor runOn = Runnable::run;
    private Executor deliverOn = Runnable::run;

    public Task(ConfirmListener work) {
        this.work = work;
    }

    public void subscribeOn(Executor executor) {
        this.runOn = executor;
    }

    public void observeOn(Executor executor) {
        this.deliverOn = executor;
    }

    public void subscribe(ResultCallback subscriber) {
        ConfirmCallbackImpl callback = new ConfirmCallbackImpl(deliverOn, subscriber);
        runOn.execute(() -> work.onConfirm(callback));
    }
}
