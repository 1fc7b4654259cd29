/*
 * Holds the icon and label views of one icon-and-text row, looked up by id once so binding code
 * can set them directly through the package-visible fields.
 */
package app.home.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {

    AppCompatImageView iconView;
    AppCompatTextView labelView;

    public IconTextViewHolder(View view) {
        super(view);
        iconView = view.findViewById(R.id.iv_item);
        labelView = view.findViewById(R.id.tv_item);
    }
}
