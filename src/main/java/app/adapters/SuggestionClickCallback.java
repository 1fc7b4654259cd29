package app.adapters;

/**
 * Receives a tap on a tile of the search overlay's trending grid.
 */
public interface SuggestionClickCallback {

    /**
     * Receives the tile's getUrl value, a query or an address.
     */
    void onSuggestionClick(String queryOrUrl);
}
