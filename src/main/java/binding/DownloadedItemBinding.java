/*
 * Finds the row's views by id once, in bind, and keeps them for reuse. The root must be a
 * LinearLayout, or the cast in bind throws ClassCastException.
 */
package binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.superfast.video.downloader.R;

/**
 * Binding for a row of the downloaded list (adapter_downloaded_item_new).
 */
public final class DownloadedItemBinding {
    private final LinearLayout rootView;
    public final CardView cardPreview;
    public final CheckBox checkBox;
    public final ImageView ivOptions;
    public final ImageView ivPlayMedia;
    public final ImageView ivThumbnail;
    public final TextView tvSize;
    public final TextView tvTitle;

    private DownloadedItemBinding(LinearLayout rootView, CardView cardPreview, CheckBox checkBox, ImageView ivOptions,
            ImageView ivPlayMedia, ImageView ivThumbnail, TextView tvSize, TextView tvTitle) {
        this.rootView = rootView;
        this.cardPreview = cardPreview;
        this.checkBox = checkBox;
        this.ivOptions = ivOptions;
        this.ivPlayMedia = ivPlayMedia;
        this.ivThumbnail = ivThumbnail;
        this.tvSize = tvSize;
        this.tvTitle = tvTitle;
    }

    public static DownloadedItemBinding bind(View root) {
        // Each generic findViewById result is cast to its parameter's type. An id missing from the
        // layout gives null, and a view of a different type fails here with ClassCastException.
        return new DownloadedItemBinding((LinearLayout) root, root.findViewById(R.id.card_preview),
                root.findViewById(R.id.checkBox), root.findViewById(R.id.iv_options), root.findViewById(R.id.iv_play_media),
                root.findViewById(R.id.iv_thumbnail), root.findViewById(R.id.tv_size), root.findViewById(R.id.tv_title));
    }

    /**
     * Returns the row's root typed as LinearLayout, not as a plain View.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
