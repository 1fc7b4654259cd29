/*
 * Binds fragment_how_to_download by hand: inflate inflates the layout, and the constructor finds
 * four included tutorial layouts by id and wraps each one in a TutorialLayoutBinding. Each of
 * those looks up seven text views inside its own include. All lookups happen once, during
 * construction, and the fields are final after that. getRoot returns the view that was inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superfast.video.downloader.R;

/**
 * Binding for one tutorial page (fragment_how_to_download): the four tutorial layouts it
 * includes, each hidden until the page shows it.
 */
public final class FragmentHowToDownloadBinding {
    public final TutorialLayoutBinding layoutTalvaTroWebsite;

    public final TutorialLayoutBinding layoutTalvaTroFacebook;

    public final TutorialLayoutBinding layoutTalvaTroInstagram;

    public final TutorialLayoutBinding layoutTalvaTroWhatsapp;

    private final View rootView;

    /**
     * Each include must exist: a missing id passes null into TutorialLayoutBinding, whose
     * constructor then calls findViewById on null and throws.
     */
    private FragmentHowToDownloadBinding(View root) {
        this.rootView = root;
        this.layoutTalvaTroWebsite = new TutorialLayoutBinding(root.findViewById(R.id.layout_talva_tro_website));
        this.layoutTalvaTroFacebook = new TutorialLayoutBinding(root.findViewById(R.id.layout_talva_tro_facebook));
        this.layoutTalvaTroInstagram = new TutorialLayoutBinding(root.findViewById(R.id.layout_talva_tro_instagram));
        this.layoutTalvaTroWhatsapp = new TutorialLayoutBinding(root.findViewById(R.id.layout_talva_tro_whatsapp));
    }

    public static FragmentHowToDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns the parent instead of the layout's
        // root, so the lookups run on the parent and getRoot returns it.
        return new FragmentHowToDownloadBinding(inflater.inflate(R.layout.fragment_how_to_download, parent, attachToParent));
    }

    public View getRoot() {
        return this.rootView;
    }

    /**
     * One included tutorial layout; the step texts a layout lacks stay null (the website layout
     * has none, the WhatsApp layout only tvTitleStep3).
     */
    public static final class TutorialLayoutBinding {
        public final TextView tvMethod1;

        public final TextView tvMethod2;

        public final TextView tvTitleStep11;

        public final TextView tvTitleStep12;

        public final TextView tvTitleStep21;

        public final TextView tvTitleStep22;

        public final TextView tvTitleStep3;

        private final View rootView;

        /**
         * Lookups search only this include, so the same ids in the other includes don't clash; an
         * id this include lacks leaves its field null.
         */
        TutorialLayoutBinding(View root) {
            this.rootView = root;
            this.tvMethod1 = root.findViewById(R.id.tv_method_1);
            this.tvMethod2 = root.findViewById(R.id.tv_method_2);
            this.tvTitleStep11 = root.findViewById(R.id.tv_title_step_1_1);
            this.tvTitleStep12 = root.findViewById(R.id.tv_title_step_1_2);
            this.tvTitleStep21 = root.findViewById(R.id.tv_title_step_2_1);
            this.tvTitleStep22 = root.findViewById(R.id.tv_title_step_2_2);
            this.tvTitleStep3 = root.findViewById(R.id.tv_title_step_3);
        }

        public View getRoot() {
            return this.rootView;
        }
    }
}
