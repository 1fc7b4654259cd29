package loader;

/** Told when a load starts, then handed what it loaded. */
public abstract class LoadCallback {
    public abstract void onLoadStarted();

    /**
     * result is untyped; the receiver casts it to what its loader produces.
     */
    public abstract void onLoadFinished(Object result);
}
