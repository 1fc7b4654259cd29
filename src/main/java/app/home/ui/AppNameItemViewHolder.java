/*
 * Sets up a quick-access item that shows a text name in place of an icon. The image is hidden and
 * the name view is shown, while the container keeps the same square scaled size as the icon
 * variants. The title uses the smaller sp_value_11 size and the name the larger sp_value_14 size,
 * so the name reads as the main label and the title as a caption.
 */
package app.home.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import com.superfast.video.downloader.R;

public final class AppNameItemViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public TextView nameView;
    LinearLayout imageContainer;

    public AppNameItemViewHolder(QuickAccessAdapter adapter, View rootView) {
        super(rootView);
        titleView = rootView.findViewById(R.id.app_title);
        imageView = rootView.findViewById(R.id.app_image);
        nameView = rootView.findViewById(R.id.app_name);
        imageContainer = rootView.findViewById(R.id.image_container);
        imageContainer.getLayoutParams().width = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageContainer.getLayoutParams().height = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.getLayoutParams().width = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.getLayoutParams().height = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        // Visibility is the reverse of the icon holders: GONE on the image lets the name take the
        // container's space.
        imageView.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);

        float textSize = AppUtils.getDimension(adapter.context, R.dimen.sp_value_11);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        float nameTextSize = AppUtils.getDimension(adapter.context, R.dimen.sp_value_14);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
    }
}
