package app.browser.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The sites listed for ad blocking: on a listed site the page client turns the ad-block setting
 * around. The list is read from its own preferences file and read again on reload.
 */
public final class AdBlockManager {
    private static AdBlockManager instance;

    private final SharedPreferences store;
    private Set<String> sites = Collections.emptySet();

    private AdBlockManager(Context context) {
        // The application context is used, so the singleton keeps no screen alive.
        store = context.getApplicationContext().getSharedPreferences("ad_block_sites", Context.MODE_PRIVATE);
        reload();
    }

    /**
     * The first caller's context makes the instance, and later contexts are ignored.
     */
    public static synchronized AdBlockManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdBlockManager(context);
        }
        return instance;
    }

    public boolean isSiteListed(String host) {
        // Hosts match exactly: listing a host does not cover its subdomains.
        return host != null && sites.contains(host);
    }

    public void reload() {
        // This is copied, since the set getStringSet returns must not be modified.
        sites = new HashSet<>(store.getStringSet("sites", Collections.emptySet()));
    }

    /** The listed sites, in alphabetical order. */
    public List<String> getSites() {
        return new ArrayList<>(new TreeSet<>(sites));
    }

    public void addSite(String host) {
        // Each change writes a new set and then swaps the field. The stored set is never edited in
        // place.
        Set<String> changed = new HashSet<>(sites);
        changed.add(host);
        store.edit().putStringSet("sites", changed).apply();
        sites = changed;
    }

    public void removeSite(String host) {
        Set<String> changed = new HashSet<>(sites);
        changed.remove(host);
        store.edit().putStringSet("sites", changed).apply();
        sites = changed;
    }
}
