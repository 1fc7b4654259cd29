package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.superfast.video.downloader.R;

/**
 * One binding for several layouts, told apart by kind: 3 is a media page of item_wa_media
 * (frameVideo, ivZoomable, tvInfoZoom, videoView), 5 the rename dialog (its name field as etName
 * and editText), 6 the delete confirmation of inflate. The views are kept in the order they are
 * given; each layout reads its own names.
 */
public final class DownloadDialogBinding {
    private final View rootView;
    public final int kind;
    public final Object frameVideo;
    public final Object ivZoomable;
    public final Object tvInfoZoom;
    public final Object videoView;
    public final Object etName;
    public final Object editText;
    public TextView fileName;
    public TextView message;
    public Button deleteButton;
    public Button cancelButton;

    public DownloadDialogBinding(View root, Object first, Object second, Object third, Object fourth, int kind) {
        this.rootView = root;
        this.kind = kind;
        this.frameVideo = first;
        this.ivZoomable = second;
        this.tvInfoZoom = third;
        this.videoView = fourth;
        // The third view also serves as etName and editText, so for kind 5 all three names refer
        // to the same view as tvInfoZoom.
        this.etName = third;
        this.editText = third;
    }

    public View getRoot() {
        return this.rootView;
    }

    /** The delete confirmation (dialog_delete_file): the file's name, a message, delete and cancel. */
    public static DownloadDialogBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent or attachment, so the caller places the root, for example as a
        // dialog's content.
        View root = inflater.inflate(R.layout.dialog_delete_file, null, false);
        // Kind 6 leaves the four shared views null; its own views are looked up by id below.
        DownloadDialogBinding binding = new DownloadDialogBinding(root, null, null, null, null, 6);
        binding.fileName = root.findViewById(R.id.tv_file_name);
        binding.message = root.findViewById(R.id.tv_message);
        binding.deleteButton = root.findViewById(R.id.btn_delete);
        binding.cancelButton = root.findViewById(R.id.btn_cancel);
        return binding;
    }
}
