package prefs;

/**
 * Told by AppPreferences of each boolean setting that is written.
 */
public interface PreferenceListener {

    /**
     * Gets the setting's key and the boolean value written to it.
     */
    void onPreferenceChanged(String key, boolean value);
}
