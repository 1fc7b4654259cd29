/*
 * Maps a click on an overlay control to a controller step, using the fixed action code given at
 * construction, so each control has its own listener instance.
 */
package app.search;

import android.view.View;

/**
 * The overlay's clicks, one action code per control (codes set in SuggestionController).
 */
final class SearchOverlayClickListener implements View.OnClickListener {

    private final SuggestionController controller;
    /**
     * Codes 0 to 10 are handled; a click with any other code does nothing.
     */
    private final int action;

    SearchOverlayClickListener(SuggestionController controller, int action) {
        this.controller = controller;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            // Cancel and back share one step, closing the overlay.
            case 0: // cancel
            case 1: // back
                controller.hideSearch();
                break;
            case 2: // clear the query
                SuggestionController.clearSearchText(controller);
                break;
            case 3: // the clipboard row
                SuggestionController.submitCopiedUrl(controller);
                break;
            // Both engine icons open the same engine chooser on the activity.
            case 4: // the search engine icons
            case 5:
                SuggestionController.getActivity(controller).showSearchEngineDialog();
                break;
            case 6:
                SuggestionController.searchFromSuggestion(controller);
                break;
            case 7:
                SuggestionController.showClearHistoryDialog(controller);
                break;
            // Codes 6 to 10 each call one controller step with no other work here.
            case 8:
                SuggestionController.showAdBlockDialog(controller);
                break;
            case 9:
                SuggestionController.openTabs(controller);
                break;
            case 10:
                SuggestionController.openBrowserSettings(controller);
                break;
        }
    }
}
