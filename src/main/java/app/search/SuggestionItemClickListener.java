/*
 * Forwards a picked autocomplete row to the controller, together with the field it came from, the
 * row's view and its position; it keeps only those two references.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * A row picked in the query field's autocomplete list.
 */
final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    private final SuggestionController controller;
    private final AutoCompleteTextView searchView;

    SuggestionItemClickListener(SuggestionController controller, AutoCompleteTextView searchView) {
        this.controller = controller;
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuggestionController.onSuggestionItemClick(controller, searchView, view, position);
    }
}
