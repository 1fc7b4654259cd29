/*
 * Serves two layouts. inflate builds the tutorial screen and finds its back icon, tabs and pager
 * by id. The public constructor wraps an already found size-sheet row and leaves the three
 * tutorial views null. For a tutorial binding, the size-row fields stay null and kind stays 0.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.animation.DotProgressBar;
import com.superfast.video.downloader.R;

/**
 * Binding for the tutorial screen (activity_talva_tro): back icon, tabs and the pager.
 */
public final class TalvaTroBinding {
    public final ImageView ivBack;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    private final View rootView;

    private TalvaTroBinding(View root) {
        this.rootView = root;
        this.ivBack = root.findViewById(R.id.iv_back);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.viewPager = root.findViewById(R.id.view_pager);
    }

    public static TalvaTroBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and without attaching, so the caller must place the root itself
        // for it to show.
        return new TalvaTroBinding(inflater.inflate(R.layout.activity_talva_tro, null, false));
    }

    public View getRoot() {
        return this.rootView;
    }

    public Barrier barrier;

    public DotProgressBar loadingDots;

    public ConstraintLayout container;

    public AppCompatRadioButton rbResolution;

    public AppCompatTextView tvSize;

    /**
     * Set only by the row constructor; a tutorial binding keeps the int default of 0.
     */
    public int kind;

    /** Kind 5: a row of the size sheet (item_download_size). */
    public TalvaTroBinding(ConstraintLayout root, Barrier barrier, DotProgressBar loadingDots, ConstraintLayout container,
                           AppCompatRadioButton rbResolution, AppCompatTextView tvSize, int kind) {
        this.rootView = root;
        // Final fields must be assigned in every constructor, so the tutorial views are set to
        // null explicitly.
        this.ivBack = null;
        this.tabLayout = null;
        this.viewPager = null;
        this.barrier = barrier;
        this.loadingDots = loadingDots;
        this.container = container;
        this.rbResolution = rbResolution;
        this.tvSize = tvSize;
        this.kind = kind;
    }
}
