/*
 * Finds the nested RecyclerView of a grid row and derives its sizing from a four-column layout
 * with a scaled item width and start padding.
 */
package app.home.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

public final class SuperRecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    int columns;
    int itemWidth;

    public SuperRecyclerViewHolder(BrowserMainActivity activity, View view) {
        super(view);
        columns = 4;
        itemWidth = AppUtils.getScaledDimension(activity, R.dimen.bs_value_40);
        int paddingStart = AppUtils.getScaledDimension(activity, R.dimen.bs_value_4);

        // the spacing between columns is computed here but not applied
        Context context = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
        // The screen width, minus the padding and four item widths, is split over the three gaps
        // between columns. For example, a 1080 px screen with 10 px padding and 200 px items gives
        // (1080 - 10 - 800) / 3 = 90 px, with integer division dropping any remainder.
        int horizontalSpacing = (metrics.widthPixels - paddingStart - itemWidth * columns) / (columns - 1);
        recyclerView = view.findViewById(R.id.super_recyclerView);
    }
}
