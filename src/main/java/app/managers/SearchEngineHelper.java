package app.managers;

import android.content.Context;

/**
 * Reads the chosen search engine's values (its name) from the settings store.
 */
public final class SearchEngineHelper {

    private static SearchEngineHelper instance;

    /**
     * One instance serves every caller, created on first use under the class lock.
     */
    public static synchronized SearchEngineHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineHelper();
        }
        return instance;
    }

    /** The stored text under the key, empty when unset. */
    public String getString(Context context, String key) {
        // Reads the private "settings" store on every call, so a value saved since is seen at
        // once.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, "");
    }
}
