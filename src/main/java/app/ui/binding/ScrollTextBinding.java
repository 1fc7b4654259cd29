/*
 * Pairs a ScrollView root with one text view supplied by the caller and stores both without any
 * lookups or checks; getRootView returns the root.
 */
package app.ui.binding;

import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

public final class ScrollTextBinding {
    public final AppCompatTextView textView;
    private final ScrollView rootView;
    public ScrollTextBinding(ScrollView scrollView, AppCompatTextView appCompatTextView, int id) {

        this.rootView = scrollView;
        this.textView = appCompatTextView;
    }

    public final ScrollView getRootView() {
        return this.rootView;
    }
}
