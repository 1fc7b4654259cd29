/*
 * Holds the title, time and image views of one notification row. NotificationAdapter fills them
 * when binding, and NotificationClickListener greys the title directly on tap.
 */
package com.lorbevel.browser.ui.Notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView timeView;
    TextView titleView;

    public NotificationViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.notification_title);
        this.imageView = view.findViewById(R.id.notification_image);
        this.timeView = view.findViewById(R.id.notification_time);
    }


}
