package tasks;

/** What a task's work is handed to report its result; ConfirmCallbackImpl is the one kind. */
public interface ConfirmCallback {
}
