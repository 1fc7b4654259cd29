/*
 * Binds one VideoSizesBean to a reusable size-sheet row and forwards taps to the sheet; bind sets
 * every view state each time it runs.
 */
package app.download.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import app.ui.binding.TalvaTroBinding;

import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;
import com.lorbevel.browser.videodownloader.VideoSizesBean;
import com.superfast.video.downloader.R;

/**
 * A row of the size sheet: the resolution as a radio button and the size, with loading dots
 * while the size is not known yet. A tap selects the row in the sheet.
 */
final class VideoSizeViewHolder extends RecyclerView.ViewHolder {
    private final TalvaTroBinding binding;

    VideoSizeViewHolder(TalvaTroBinding binding, MultiSizesBottomSheet owner) {
        super(binding.getRoot());
        this.binding = binding;
        // The row and its radio button both report the adapter position read at tap time, not one
        // captured at creation.
        binding.getRoot().setOnClickListener(view -> owner.selectSize(getBindingAdapterPosition()));
        binding.rbResolution.setOnClickListener(view -> owner.selectSize(getBindingAdapterPosition()));
    }

    void bind(VideoSizesBean size) {
        String resolution = size.getResolution();
        // Audio entries show the localized audio label instead; a digits-only resolution gets a
        // "p", so "720" reads "720p", while other text stays as it is.
        if (size.isAddedForAudioFile() || size.isAlreadyAudioFile()) {
            resolution = itemView.getContext().getString(R.string.audio);
        } else if (resolution != null && TextUtils.isDigitsOnly(resolution) && !resolution.isEmpty()) {
            resolution = resolution + "p";
        }
        binding.rbResolution.setText(resolution);
        binding.rbResolution.setChecked(size.isSelected());
        // A size is known only as a nonempty digit string other than "0"; then the formatted size
        // shows and the dots hide, otherwise the reverse.
        boolean known = !TextUtils.isEmpty(size.getSize()) && TextUtils.isDigitsOnly(size.getSize()) && !size.getSize().equals("0");
        binding.tvSize.setText(known ? AppUtils.formatFileSize(Long.parseLong(size.getSize())) : "");
        binding.tvSize.setVisibility(known ? View.VISIBLE : View.GONE);
        binding.loadingDots.setVisibility(known ? View.GONE : View.VISIBLE);
    }
}
