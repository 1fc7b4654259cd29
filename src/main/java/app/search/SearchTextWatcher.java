package app.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

/**
 * Follows the query: an empty field offers a copied URL from the clipboard; text shows the clear
 * and cancel buttons, and typed text hides the trending grid.
 */
final class SearchTextWatcher implements TextWatcher {

    private final SuggestionController controller;

    SearchTextWatcher(SuggestionController controller) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace counts as empty, so spaces alone keep the clear and cancel buttons hidden.
        boolean empty = s.toString().trim().isEmpty();
        SuggestionController.getClearButton(controller).setVisibility(empty ? View.GONE : View.VISIBLE);
        SuggestionController.getCancelButton(controller).setVisibility(empty ? View.GONE : View.VISIBLE);
        // The current page's address put in when the overlay opens keeps the grid; typing hides it.
        boolean typing = !empty && SuggestionController.getSearchView(controller).hasFocus();
        SuggestionController.getTrendingLayout(controller).setVisibility(typing ? View.GONE : View.VISIBLE);
        // The clipboard is read only while the field is empty, so any text hides the clipboard
        // row.
        String copiedUrl = empty ? copiedUrl(SuggestionController.getActivity(controller)) : null;
        if (copiedUrl != null) {
            controller.copiedUrlView.setText(copiedUrl);
            SuggestionController.getClipDataLayout(controller).setVisibility(View.VISIBLE);
        } else {
            SuggestionController.getClipDataLayout(controller).setVisibility(View.GONE);
        }
    }

    /** The clipboard's text when it is a web address, else null. */
    private static String copiedUrl(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // A missing clipboard service, no clip, no items, or a first item without text all give
        // null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        // Only the first item counts, trimmed, and all of it must be a web address; text that
        // merely contains one gives null.
        return Patterns.WEB_URL.matcher(text).matches() ? text : null;
    }
}
