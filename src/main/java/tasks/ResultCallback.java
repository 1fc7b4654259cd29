package tasks;

/** Receives a task's result and then its completion, on the task's delivery executor. */
public interface ResultCallback {
    /**
     * Not called for work that only confirms; onComplete still is.
     */
    void onResult(Object result);

    void onComplete();
}
