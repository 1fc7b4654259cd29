/*
 * Wraps a popup root that has already been built; it does no inflation or lookups and returns the
 * root cast to either of two layout classes.
 */
package app.ui.binding;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class PopupRootBinding {

    private final ViewGroup rootView;

    public PopupRootBinding(ViewGroup layout, AppCompatTextView appCompatTextView) {
        this.rootView = layout;
    }

    /**
     * The cast succeeds only if the root really is a RelativeLayout; otherwise it throws
     * ClassCastException.
     */
    public final RelativeLayout asRelativeLayout() {
        return (RelativeLayout) this.rootView;
    }


    public final ConstraintLayout asConstraintLayout() {
        return (ConstraintLayout) this.rootView;
    }
}
