/*
 * Holds a ScrollView root, six text views and a divider, all handed in by the caller. It does no
 * inflation or lookups of its own, so callers must pass the views in the constructor's order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

public final class ScrollContentBinding {
    public final View dividerView;

    public final AppCompatTextView textView1;

    public final AppCompatTextView textView2;

    public final AppCompatTextView textView3;

    public final AppCompatTextView textView4;

    public final AppCompatTextView textView5;

    public final AppCompatTextView textView6;

    private final ScrollView rootView;

    /**
     * Arguments are stored as given with no null checks, so a null view only fails later, at its
     * first use.
     */
    public ScrollContentBinding(ScrollView scrollView, AppCompatTextView textView1, AppCompatTextView textView2, AppCompatTextView textView3, AppCompatTextView textView4, AppCompatTextView textView5, AppCompatTextView textView6, View dividerView, int id) {

        this.rootView = scrollView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.dividerView = dividerView;
    }

    public final ScrollView getRootView() {
        return this.rootView;
    }
}
