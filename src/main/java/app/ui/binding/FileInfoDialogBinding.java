/*
 * Inflates the file-info dialog layout and keeps its divider, file name, file size, close icon and
 * location views. inflate requires eleven children, checked one after another. Six of them, the
 * two guideline ids and four others, are only checked and never stored. The first absent child
 * ends the checks with an exception naming it; on success the CardView root is wrapped and
 * returned through getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.superfast.video.downloader.R;

public final class FileInfoDialogBinding {
    public final View divider;

    public final TextView fileName;

    public final TextView fileSize;

    public final ImageView ivClose;

    public final TextView location;

    private final CardView rootView;

    private FileInfoDialogBinding(CardView cardView, View divider, TextView fileName, TextView fileSize, ImageView ivClose, TextView location) {

        this.rootView = cardView;
        this.divider = divider;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.ivClose = ivClose;
        this.location = location;
    }

    /**
     * id tracks the lookup in progress, so the message names the first missing child. For example,
     * if location is absent, the checks after it never run and the text ends with location's
     * resource name.
     */
    public static FileInfoDialogBinding inflate(LayoutInflater inflater) {
        int id;
        // With no parent given, the root's layout attributes from the XML are not resolved against
        // any container here.
        View root = inflater.inflate(R.layout.layout_dialog_file_info, null, false);
        id = R.id.divider;
        View divider = android.support.v4.media.Utils.findView(root, R.id.divider);
        if (divider != null) {
            id = R.id.file_name;
            TextView fileName = (TextView) android.support.v4.media.Utils.findView(root, R.id.file_name);
            if (fileName != null) {
                id = R.id.file_size;
                TextView fileSize = (TextView) android.support.v4.media.Utils.findView(root, R.id.file_size);
                if (fileSize != null) {
                    id = R.id.guideline_end;
                    // The two guideline ids must be present, but the binding keeps no reference to
                    // either.
                    if (android.support.v4.media.Utils.findView(root, R.id.guideline_end) != null) {
                        id = R.id.guideline_start;
                        if (android.support.v4.media.Utils.findView(root, R.id.guideline_start) != null) {
                            // The close icon id comes from a different R class than its
                            // neighbours, so the dialog layout must carry that exact id.
                            id = com.ironsource.sdk.mediation.R.id.iv_close;
                            ImageView ivClose = (ImageView) android.support.v4.media.Utils.findView(root, com.ironsource.sdk.mediation.R.id.iv_close);
                            if (ivClose != null) {
                                id = R.id.location;
                                TextView location = (TextView) android.support.v4.media.Utils.findView(root, R.id.location);
                                if (location != null) {
                                    id = R.id.tvFileLocation;
                                    if (android.support.v4.media.Utils.findView(root, R.id.tvFileLocation) != null) {
                                        id = R.id.tvTimeSize;
                                        if (android.support.v4.media.Utils.findView(root, R.id.tvTimeSize) != null) {
                                            id = R.id.tv_title;
                                            if (android.support.v4.media.Utils.findView(root, R.id.tv_title) != null) {
                                                id = R.id.tvTitleName;
                                                // This is the last check. Only when all eleven
                                                // lookups succeed is the root cast to CardView and
                                                // the binding built.
                                                if (android.support.v4.media.Utils.findView(root, R.id.tvTitleName) != null)
                                                    return new FileInfoDialogBinding((CardView) root, divider, fileName, fileSize, ivClose, location);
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
        // getResourceName expands the integer id still held in id into its full name for the
        // exception text.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final CardView getRootView() {
        return this.rootView;
    }
}
