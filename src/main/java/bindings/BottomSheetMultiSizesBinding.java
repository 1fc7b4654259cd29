/*
 * Holds the size sheet's views, already found and passed in by the caller; nothing is looked up
 * here.
 */
package bindings;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of the size sheet (bottom_sheet_multi_sizes); imageView is the thumbnail too.
 */
public final class BottomSheetMultiSizesBinding {
    private final ConstraintLayout rootView;
    public final Button btnDownload;
    public final RecyclerView downloadingRecyclerView;
    public final AppCompatImageView ivBack;
    public final AppCompatImageView ivThumbnail;
    /**
     * This is not a separate view: the constructor stores the same thumbnail in both fields, so a
     * change through either shows on the same image.
     */
    public final AppCompatImageView imageView;
    public final ConstraintLayout layout;
    public final AppCompatTextView tvRename;
    public final AppCompatTextView tvTitle;

    public BottomSheetMultiSizesBinding(ConstraintLayout rootView, Button btnDownload, RecyclerView downloadingRecyclerView,
                                        AppCompatImageView ivBack, AppCompatImageView ivThumbnail, ConstraintLayout layout,
                                        AppCompatTextView tvRename, AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.btnDownload = btnDownload;
        this.downloadingRecyclerView = downloadingRecyclerView;
        this.ivBack = ivBack;
        this.ivThumbnail = ivThumbnail;
        // Assigns the thumbnail parameter a second time, so imageView and ivThumbnail are always
        // one object.
        this.imageView = ivThumbnail;
        this.layout = layout;
        this.tvRename = tvRename;
        this.tvTitle = tvTitle;
    }

    public View getRoot() {
        return this.rootView;
    }
}
