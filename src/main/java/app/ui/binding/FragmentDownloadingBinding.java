/*
 * Holds the views of whichever layout built it, and each constructor fills only its own layout's
 * fields, leaving the rest null, so a caller must read only the fields of the layout it bound. The
 * two public constructors take views already found, while bind looks up a list screen's views by
 * id itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.superfast.video.downloader.R;

/**
 * One binding for several layouts: a status row (item_whatsapp_status), the folder access sheet
 * (bottom_sheet_wa_permission) and, through bind, a list screen (fragment_pririrel_saver). The
 * row's download button and the sheet's allow button are the primaryButton, the row's delete
 * icon and the sheet's close icon the secondaryIcon.
 */
public final class FragmentDownloadingBinding {
    private final View rootView;
    /**
     * Typed as Object because it holds a CardView for a status row and a Button for the sheet;
     * callers cast it to their layout's type.
     */
    public Object primaryButton;
    /**
     * Holds the row's delete icon or the sheet's close icon, both AppCompatImageView.
     */
    public Object secondaryIcon;
    public Object groupOptions;
    public Object ivPlayMedia;
    public Object ivShare;
    public Object ivThumbnail;
    public Object viewBgBottom;
    public Object frameInfo;
    public Object tvMessage;
    public Object tvTitle;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public View groupNoFileFound;
    public View btnAction;

    public FragmentDownloadingBinding(ConstraintLayout root, CardView btnDownload, Group groupOptions,
            AppCompatImageView ivDelete, AppCompatImageView ivPlayMedia, AppCompatImageView ivShare,
            AppCompatImageView ivThumbnail, View viewBgBottom) {
        this.rootView = root;
        this.primaryButton = btnDownload;
        this.groupOptions = groupOptions;
        this.secondaryIcon = ivDelete;
        this.ivPlayMedia = ivPlayMedia;
        this.ivShare = ivShare;
        this.ivThumbnail = ivThumbnail;
        this.viewBgBottom = viewBgBottom;
    }

    public FragmentDownloadingBinding(ConstraintLayout root, Button btnAllow, FrameLayout frameInfo,
            Guideline guidelineEnd, Guideline guidelineStart, AppCompatImageView ivClose,
            AppCompatTextView tvMessage, AppCompatTextView tvTitle) {
        this.rootView = root;
        this.primaryButton = btnAllow;
        this.frameInfo = frameInfo;
        this.secondaryIcon = ivClose;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    /**
     * Sets only the root and leaves every view field null for bind to fill.
     */
    private FragmentDownloadingBinding(View root) {
        this.rootView = root;
    }

    public static FragmentDownloadingBinding bind(View view) {
        FragmentDownloadingBinding binding = new FragmentDownloadingBinding(view);
        // findViewById returns null for an id the layout lacks, so that field stays null.
        binding.recyclerView = view.findViewById(R.id.recycler_view);
        binding.swipeRefresh = view.findViewById(R.id.swipe_refresh);
        binding.groupNoFileFound = view.findViewById(R.id.group_no_file_found);
        binding.btnAction = view.findViewById(R.id.btn_action);
        return binding;
    }

    public View getRoot() {
        return this.rootView;
    }
}
