/*
 * Holds the views of a section header row. The adapter stores the bound bean here so the toggle
 * listener can find the header's current index in the item list when daysLayout is tapped.
 */
package com.lorbevel.browser.ui.Notification;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.NotificationBean;
import com.superfast.video.downloader.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public NotificationBean bean;

    ImageView expandToggle;
    LinearLayout daysLayout;
    TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.header_title);
        this.expandToggle = view.findViewById(R.id.btn_expand_toggle);
        this.daysLayout = view.findViewById(R.id.daysLayout);
        CheckBox checkBox = view.findViewById(R.id.bookmark_checkbox);
    }
}
