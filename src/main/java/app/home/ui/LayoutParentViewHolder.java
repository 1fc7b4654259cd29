/*
 * Keeps a reference to the row's layout_parent ConstraintLayout, found once by id, for code in
 * this package to use when binding the row.
 */
package app.home.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

public final class LayoutParentViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layoutParent;

    public LayoutParentViewHolder(View rootView) {
        super(rootView);
        layoutParent = rootView.findViewById(R.id.layout_parent);
    }
}
