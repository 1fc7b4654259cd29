/*
 * Inflates one row of a RecyclerView download list and exposes its progress bar, four image views,
 * progress container and four text views. The static inflate walks the row's required children in
 * a fixed order, storing most of them and only checking that the preview card and the checkbox
 * exist. Any absent child stops the walk and raises an exception that names it. The row root is a
 * CardView, kept privately and returned by getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

public final class DownloadingItemBinding {
    public final ProgressBar progressBar;

    public final AppCompatImageView ivDelete;

    public final AppCompatImageView ivPauseResume;

    public final AppCompatImageView ivPlayMedia;

    public final AppCompatImageView ivThumbnail;

    public final LinearLayout layoutProgressBars;

    public final AppCompatTextView tvFullSize;

    public final AppCompatTextView tvSize;

    public final AppCompatTextView tvTimeLeft;

    public final AppCompatTextView tvTitle;

    /**
     * Root of the inflated row; inflate casts it to CardView, so the layout's top element must be
     * one.
     */
    private final CardView rootView;

    private DownloadingItemBinding(CardView cardView, ProgressBar progressBar, AppCompatImageView ivDelete, AppCompatImageView ivPauseResume, AppCompatImageView ivPlayMedia, AppCompatImageView ivThumbnail, LinearLayout layoutProgressBars, AppCompatTextView tvFullSize, AppCompatTextView tvSize, AppCompatTextView tvTimeLeft, AppCompatTextView tvTitle) {

        this.rootView = cardView;
        this.progressBar = progressBar;
        this.ivDelete = ivDelete;
        this.ivPauseResume = ivPauseResume;
        this.ivPlayMedia = ivPlayMedia;
        this.ivThumbnail = ivThumbnail;
        this.layoutProgressBars = layoutProgressBars;
        this.tvFullSize = tvFullSize;
        this.tvSize = tvSize;
        this.tvTimeLeft = tvTimeLeft;
        this.tvTitle = tvTitle;
    }

    /**
     * Each nested test sets id before its lookup, so when control falls through to the throw, id
     * names the child that failed. For example, if iv_pause_resume is missing, the walk stops
     * there, the message ends with its resource name, and no later children are examined.
     */
    public static DownloadingItemBinding inflate(LayoutInflater inflater, RecyclerView parent) {
        int id;
        // Passing the RecyclerView as parent with attachToRoot false lets the row's layout
        // parameters be built for the list while leaving the RecyclerView to add the view itself.
        View root = inflater.inflate(R.layout.adapter_downloading_item_new, parent, false);
        id = R.id.card_download_preview;
        // The preview card only has to exist; the binding does not store it.
        if (android.support.v4.media.Utils.findView(root, R.id.card_download_preview) != null) {
            // This checkbox id is taken from a different R class than the other ids, so the row
            // layout must declare that same id for the lookup to match.
            id = com.ironsource.sdk.mediation.R.id.checkbox;
            if (android.support.v4.media.Utils.findView(root, com.ironsource.sdk.mediation.R.id.checkbox) != null) {
                id = R.id.downloading_progress_bar;
                ProgressBar progressBar = (ProgressBar) android.support.v4.media.Utils.findView(root, R.id.downloading_progress_bar);
                if (progressBar != null) {
                    id = R.id.iv_delete;
                    AppCompatImageView ivDelete = (AppCompatImageView) android.support.v4.media.Utils.findView(root, R.id.iv_delete);
                    if (ivDelete != null) {
                        id = R.id.iv_pause_resume;
                        AppCompatImageView ivPauseResume = (AppCompatImageView) android.support.v4.media.Utils.findView(root, R.id.iv_pause_resume);
                        if (ivPauseResume != null) {
                            id = R.id.iv_play_media;
                            AppCompatImageView ivPlayMedia = (AppCompatImageView) android.support.v4.media.Utils.findView(root, R.id.iv_play_media);
                            if (ivPlayMedia != null) {
                                id = R.id.iv_thumbnail;
                                AppCompatImageView ivThumbnail = (AppCompatImageView) android.support.v4.media.Utils.findView(root, R.id.iv_thumbnail);
                                if (ivThumbnail != null) {
                                    // The cast sits partway through the chain: a root that is not
                                    // a CardView throws ClassCastException here, before the
                                    // remaining children are checked.
                                    CardView cardView = (CardView) root;
                                    id = R.id.layout_progress_bars;
                                    LinearLayout layoutProgressBars = (LinearLayout) android.support.v4.media.Utils.findView(root, R.id.layout_progress_bars);
                                    if (layoutProgressBars != null) {
                                        id = R.id.tv_full_size;
                                        AppCompatTextView tvFullSize = (AppCompatTextView) android.support.v4.media.Utils.findView(root, R.id.tv_full_size);
                                        if (tvFullSize != null) {
                                            id = R.id.tv_size;
                                            AppCompatTextView tvSize = (AppCompatTextView) android.support.v4.media.Utils.findView(root, R.id.tv_size);
                                            if (tvSize != null) {
                                                id = R.id.tv_time_left;
                                                AppCompatTextView tvTimeLeft = (AppCompatTextView) android.support.v4.media.Utils.findView(root, R.id.tv_time_left);
                                                if (tvTimeLeft != null) {
                                                    id = R.id.tv_title;
                                                    AppCompatTextView tvTitle = (AppCompatTextView) android.support.v4.media.Utils.findView(root, R.id.tv_title);
                                                    // Only when all eleven lookups succeed is the
                                                    // binding built; a failure at any level drops to the
                                                    // throw below.
                                                    if (tvTitle != null)
                                                        return new DownloadingItemBinding(cardView, progressBar, ivDelete, ivPauseResume, ivPlayMedia, ivThumbnail, layoutProgressBars, tvFullSize, tvSize, tvTimeLeft, tvTitle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null. getResourceName turns the integer id into
        // its full resource name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final CardView getRootView() {
        return this.rootView;
    }
}
