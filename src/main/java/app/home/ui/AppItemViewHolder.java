/*
 * Sets up a quick-access item that shows only its icon and title. The image and its container are
 * forced to one square scaled size, the name text is hidden, and the title and name share one text
 * size. It matches the image variant except that the title keeps the typeface the layout defines.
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

public final class AppItemViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public TextView nameView;
    LinearLayout imageContainer;

    public AppItemViewHolder(QuickAccessAdapter adapter, View rootView) {
        super(rootView);
        titleView = rootView.findViewById(R.id.app_title);
        imageView = rootView.findViewById(R.id.app_image);
        nameView = rootView.findViewById(R.id.app_name);
        imageContainer = rootView.findViewById(R.id.image_container);
        // Width and height of both the container and the image all use bs_value_18, so the icon
        // and its container stay the same square; change them together.
        imageContainer.getLayoutParams().width = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageContainer.getLayoutParams().height = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.getLayoutParams().width = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.getLayoutParams().height = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);

        float textSize = AppUtils.getDimension(adapter.context, R.dimen.sp_value_14);

        // PX because getDimension returns pixels; long titles are cut at the end.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
