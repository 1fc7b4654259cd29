package androidx.core.app;

/**
 * The title source of com.google.android.material.tabs.TabLayoutMediator: with a == 4, b is the
 * array of tab titles; otherwise b is the SitesActivity whose titles the tabs take.
 */
public final class i_2 {
    public final int a;
    public final Object b;

    public i_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
