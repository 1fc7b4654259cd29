package app.adapters;

import com.lorbevel.browser.beans.HistoryBean;

/**
 * Receives a tap on a row of the search overlay's recent history.
 */
public interface HistoryClickCallback {

    /**
     * Called with the tapped row's history entry.
     */
    void onHistoryClick(HistoryBean item);

    /** The theme or search engine changed: the overlay's colours and icons are drawn again. */
    void onThemeChanged();
}
