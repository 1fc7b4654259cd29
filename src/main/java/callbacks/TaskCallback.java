package callbacks;

/** Gets each item of a TaskBuilder's result on the main thread, then openTab once. */
public abstract class TaskCallback {
    /**
     * Called once per item, in list order, on the main executor, before openTab.
     */
    public abstract void applyTabState(Object state);

    public abstract void openTab();
}
