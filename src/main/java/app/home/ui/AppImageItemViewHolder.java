/*
 * Sets up a quick-access item that shows its icon and title. It finds the title, image, name and
 * container views, and forces the image and its container to one square scaled size. It shows the
 * image, hides the name, and gives the title a medium font and end ellipsis. All sizing reads
 * resources through the adapter's context, so that context must be set before the adapter creates
 * holders.
 */
package app.home.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import com.superfast.video.downloader.R;

public final class AppImageItemViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public TextView nameView;
    LinearLayout imageContainer;
    public AppImageItemViewHolder(QuickAccessAdapter adapter, View rootView) {
        super(rootView);
        titleView = rootView.findViewById(R.id.app_title);
        imageView = rootView.findViewById(R.id.app_image);
        nameView = rootView.findViewById(R.id.app_name);
        imageContainer = rootView.findViewById(R.id.image_container);
        // Sizes are written into the existing layout params in the constructor, before the view is
        // first measured, so no extra layout request is needed for them to take effect. Both the
        // container and the image get the same bs_value_18 size for width and height, which keeps
        // them one matching square.
        imageContainer.getLayoutParams().width = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageContainer.getLayoutParams().height = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.getLayoutParams().width = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.getLayoutParams().height = AppUtils.getScaledDimension(adapter.context, R.dimen.bs_value_18);
        imageView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);

        // Title and name share one pixel size from getDimension, and COMPLEX_UNIT_PX keeps that
        // size from being scaled a second time.
        Typeface typeface = ResourcesCompat.getFont(adapter.context,
                R.font.roboto_medium);
        float textSize = AppUtils.getDimension(adapter.context, R.dimen.sp_value_14);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(typeface);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
