/*
 * Turns the query field's Enter key and its keyboard actions into one search step, and hides the
 * soft keyboard when the field loses focus. Both key paths end in search, which reads the trimmed
 * text, closes the overlay, marks search inactive in the controller's settings, hands the query to
 * the activity and then empties the field.
 */
package app.search;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The query field's keys while the overlay shows: Enter or the keyboard's action opens the typed
 * address or searches the words in the current tab.
 */
final class SearchKeyListener implements View.OnKeyListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private final SuggestionController controller;

    SearchKeyListener(SuggestionController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Keys other than Enter return false, so the field still handles them itself.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Enter is consumed on both down and up, but the search runs only on up, so one press
        // searches once rather than twice.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            search();
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Go, Search, Done and Next all submit the query; any other action returns false and keeps
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void search() {
        String query = SuggestionController.getSearchView(controller).getText().toString().trim();
        // A blank or whitespace-only query does nothing: the overlay stays open and the text stays
        // in the field.
        if (query.isEmpty()) {
            return;
        }
        controller.hideSearch();
        SuggestionController.getSettings(controller).setSearchActive(false);
        SuggestionController.getActivity(controller).performSearch(query);
        // The field is emptied only after the query string has been taken from it and handed to
        // the activity.
        SuggestionController.getSearchView(controller).getText().clear();
    }
}
