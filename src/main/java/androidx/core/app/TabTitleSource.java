package androidx.core.app;

/**
 * The title source of com.google.android.material.tabs.TabLayoutMediator: with kind == 4, data is the
 * array of tab titles; otherwise data is the SitesActivity whose titles the tabs take.
 */
public final class TabTitleSource {
    /**
     * 4 means data is a title array. Any other value means data is a SitesActivity.
     */
    public final int kind;
    public final Object data;

    public TabTitleSource(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }
}
