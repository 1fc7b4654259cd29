/*
 * Holds up to three untyped arguments and an action code, and on click casts them to the types the
 * chosen static handler takes, so the creator must pass objects of exactly those types for its
 * action or the cast fails.
 */
package app.download.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.browser.AppPreferences;
import app.search.SuggestionController;

/**
 * Clicks by action code: 0 renames in the size sheet, 3 flips the search overlay's ad-block toggle.
 */
public final class ConfirmDeleteListener implements View.OnClickListener {

    private final Object owner;
    private final Object first;
    private final Object second;
    private final Object third;
    private final int action;

    public ConfirmDeleteListener(Object owner, Object first, Object second, Object third, int action) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 3) {
            SuggestionController.toggleAdBlock((SuggestionController) owner, (ImageView) first, (AppPreferences) second, (Context) third);
        } else if (action == 0) {
            // For action 0 the clicked view is passed on as well; an action other than 0 or 3 does
            // nothing.
            com.lorbevel.browser.ui.Download.MultiSizesBottomSheet.applyRename((com.lorbevel.browser.ui.Download.MultiSizesBottomSheet) owner, (app.ui.binding.DownloadDialogBinding) first, (String) second, (android.app.Dialog) third, view);
        }
    }
}
