/*
 * Inflates the search-engine picker dialog and keeps its action button and radio group. inflate
 * checks nine children in a fixed order: the button, six radio button ids, the group and the
 * title. It stores only the button and the group, and it throws an exception naming the first
 * child that is absent. The CardView root is returned through getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;

import com.superfast.video.downloader.R;

public final class SelectSearchEngineDialogBinding {
    public final Button btnAction;

    public final RadioGroup searchEngineRadioGroup;

    private final CardView rootView;

    private SelectSearchEngineDialogBinding(CardView cardView, Button btnAction, RadioGroup searchEngineRadioGroup) {

        this.rootView = cardView;
        this.btnAction = btnAction;
        this.searchEngineRadioGroup = searchEngineRadioGroup;
    }

    /**
     * The id variable follows the walk, so a null lookup leaves it on the missing child. For
     * example, if the group is missing, the message ends with search_engine_radio_group's resource
     * name.
     */
    public static SelectSearchEngineDialogBinding inflate(LayoutInflater inflater) {
        int id;
        // With no parent passed, the root's layout attributes from the XML are not applied against
        // any container.
        View root = inflater.inflate(R.layout.select_search_engine_dialog, null, false);
        id = R.id.btn_action;
        Button btnAction = (Button) android.support.v4.media.Utils.findView(root, R.id.btn_action);
        if (btnAction != null) {
            id = R.id.radioButton_default;
            // All six radio buttons must exist in the layout even though the binding keeps none of
            // them.
            if (android.support.v4.media.Utils.findView(root, R.id.radioButton_default) != null) {
                id = R.id.radioButton_duck;
                if (android.support.v4.media.Utils.findView(root, R.id.radioButton_duck) != null) {
                    id = R.id.radioButton_google;
                    if (android.support.v4.media.Utils.findView(root, R.id.radioButton_google) != null) {
                        id = R.id.radioButton_microsoft;
                        if (android.support.v4.media.Utils.findView(root, R.id.radioButton_microsoft) != null) {
                            id = R.id.radioButton_yahoo;
                            if (android.support.v4.media.Utils.findView(root, R.id.radioButton_yahoo) != null) {
                                id = R.id.radioButton_yandax;
                                if (android.support.v4.media.Utils.findView(root, R.id.radioButton_yandax) != null) {
                                    id = R.id.search_engine_radio_group;
                                    RadioGroup searchEngineRadioGroup = (RadioGroup) android.support.v4.media.Utils.findView(root, R.id.search_engine_radio_group);
                                    if (searchEngineRadioGroup != null) {
                                        id = R.id.tv_title;
                                        // The title is checked last. After it succeeds, the root
                                        // is cast to CardView, which throws ClassCastException if
                                        // the layout's top element is of another type.
                                        if (android.support.v4.media.Utils.findView(root, R.id.tv_title) != null)
                                            return new SelectSearchEngineDialogBinding((CardView) root, btnAction, searchEngineRadioGroup);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands the integer id into its full resource name for the exception
        // message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final CardView getRootView() {
        return this.rootView;
    }
}
