/*
 * Passes a click in the search overlay's dialogs to SuggestionController when the action code is
 * 16, with the owner and target cast to the controller and the dialog.
 */
package app.adapters;

import android.app.Dialog;
import android.view.View;

import app.search.SuggestionController;

/**
 * Clicks of the search overlay's dialogs, by action code: 16 clears the history.
 */
public final class ClearHistoryClickListener implements View.OnClickListener {

    private final int action;
    private final Object owner;
    private final Object target;

    public ClearHistoryClickListener(int action, Object owner, Object target) {
        this.action = action;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Any other action code leaves the click with no effect.
        if (action == 16) {
            SuggestionController.clearHistoryAndDismiss((SuggestionController) owner, (Dialog) target);
        }
    }
}
