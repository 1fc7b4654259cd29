/*
 * Inflates the custom popup layout and holds its action button, cancel button and title view. The
 * static inflate method looks up each required child in turn and throws an exception naming the
 * first one that is absent. When all three are found it wraps the root, and the as-accessors
 * return that root cast to one of three container classes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.superfast.video.downloader.R;

public final class CustomPopupBinding {
    /**
     * Typed as Object, so callers must cast it before use; inflate always stores a Button here.
     */
    public final Object btnAction;

    public final View btnCancel;

    public final TextView tvTitle;

    private final ViewGroup rootView;

    public CustomPopupBinding(ViewGroup layout, Object btnAction, View btnCancel, TextView tvTitle) {
        this.rootView = layout;
        this.btnAction = btnAction;
        this.btnCancel = btnCancel;
        this.tvTitle = tvTitle;
    }

    /**
     * Each lookup first sets id to the child it is about to find, so a null result leaves id
     * naming that child. For example, if btn_cancel is absent, the title lookup never runs and the
     * thrown message ends with btn_cancel's full resource name.
     */
    public static CustomPopupBinding inflate(LayoutInflater inflater) {
        int id;
        View root = inflater.inflate(R.layout.new_custom_popup_item, null, false);
        id = R.id.btn_action;
        Button btnAction = (Button) android.support.v4.media.Utils.findView(root, R.id.btn_action);
        if (btnAction != null) {
            id = R.id.btn_cancel;
            Button btnCancel = (Button) android.support.v4.media.Utils.findView(root, R.id.btn_cancel);
            if (btnCancel != null) {
                id = R.id.tv_title;
                AppCompatTextView tvTitle = (AppCompatTextView) android.support.v4.media.Utils.findView(root, R.id.tv_title);
                if (tvTitle != null)
                    return new CustomPopupBinding((CardView) root, btnAction, btnCancel, tvTitle);
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * All three accessors cast the same root, and only the one matching its real class succeeds;
     * the others throw ClassCastException. A root built by inflate is a CardView.
     */
    public final RelativeLayout asRelativeLayout() {
        return (RelativeLayout) this.rootView;
    }

    public final CardView asCardView() {
        return (CardView) this.rootView;
    }

    public final ConstraintLayout asConstraintLayout() {
        return (ConstraintLayout) this.rootView;
    }
}
