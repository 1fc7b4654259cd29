/*
 * Feeds a RecyclerView one flat list that holds both section headers, marked by a launch URL of
 * "HEAD", and notification rows. Headers get view type 0 and the header layout; rows get type 1
 * with a title, a formatted time and an optional image. The groups map, shared with
 * HeaderToggleListener, keeps the rows hidden under a collapsed header and is keyed by header
 * title, so every header title must be "Today" or "Old Notifications". Taps on a row go to
 * NotificationClickListener and taps on a header to HeaderToggleListener.
 */
package com.lorbevel.browser.ui.Notification;

import com.bumptech.glide.load.DecodeFormat;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.NotificationBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.superfast.video.downloader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import data.NotificationRepository;

public final class NotificationAdapter extends RecyclerView.Adapter {

    HashMap groups;
    ArrayList items;
    Activity activity;
    NotificationRepository repository;

    public NotificationAdapter(Activity activity, List notifications) {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            arrayList.clear();
        }
        // Copies the given list, so later changes here, such as collapsing, leave the caller's
        // list as it was.
        this.items = new ArrayList<>(notifications);
        this.activity = activity;
        // Used by the row click listener to save the read flag and by the delete dialog to erase
        // all notifications.
        this.repository = NotificationRepository.getInstance(activity);
        this.groups = new HashMap();
        this.groups.put("Today", new ArrayList());
        this.groups.put("Old Notifications", new ArrayList());
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // 0 for headers and 1 for rows; onCreateViewHolder uses these to pick a layout.
        return !"HEAD".equals(((NotificationBean) this.items.get(position)).getLaunchURL()) ? 1 : 0;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationBean bean = (NotificationBean) this.items.get(position);
        if (!"HEAD".equals(bean.getLaunchURL())) {
            String[] splitTime;
            NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
            // Read rows are grey and unread ones black; the click listener also greys a row at
            // once, without waiting for a rebind.
            if (bean.isRead()) {
                holder.titleView.setTextColor(Color.GRAY);
            } else {
                holder.titleView.setTextColor(Color.BLACK);
            }
            holder.titleView.setText(bean.getTitle());
            Date date = new Date(bean.getTime());
            // Formats in the default locale as a date part, a time part and an am/pm marker
            // separated by spaces. The date part splits on "-" into year, month, day and weekday,
            // and the time part splits on ":" into hours, minutes and seconds.
            String newTime = new SimpleDateFormat("yyyy-MMM-dd-EEE h:mm:ss aa").format(date);
            splitTime = newTime.split(" ");
            String[] dateTime = splitTime[0].split("-");
            String[] timeTime = splitTime[1].split(":");
            String month = dateTime[1];
            String day = dateTime[2];
            String weekDay = dateTime[3];
            String hrs = timeTime[0];
            String mins = timeTime[1];
            // The label shows the weekday, day and month, then hours:minutes and the upper-cased
            // marker, dropping the year and seconds.
            newTime = splitTime[2].replace("am", "AM");
            newTime = newTime.replace("pm", "PM");
            holder.timeView.setText(weekDay + " " + day + " " + month + "  " + hrs + ":" + mins + " " + newTime);

            // Cancels any load still aimed at this recycled view, then resets to the launcher icon
            // so a recycled row without a small image does not keep an old picture.
            Glide.with(this.activity).clear(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.ic_launcher);


            String smallImageURL = bean.getSmallImageURL();
            // A null or empty URL leaves the launcher icon set above.
            if (smallImageURL != null && !smallImageURL.isEmpty()) {
                RequestBuilder requestBuilder = Glide.with(this.activity).load(smallImageURL).format(DecodeFormat.DEFAULT);
                requestBuilder.into(holder.imageView);
            }
            // The listener keeps the position from this bind.
            holder.itemView.setOnClickListener(new NotificationClickListener(this, bean, position, holder));
            return;
        }
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        // Stored so HeaderToggleListener can locate this header in items.
        headerViewHolder.bean = bean;
        headerViewHolder.titleView.setText(bean.getTitle());
        // An empty hidden list means the section is open and gets the down arrow; a non-empty one
        // means it is collapsed. These are the same icons HeaderToggleListener sets.
        if (((List) this.groups.get(bean.getTitle())).isEmpty()) {
            headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
        } else {
            headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl);
        }
        headerViewHolder.daysLayout.setOnClickListener(new HeaderToggleListener(this, bean, headerViewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 inflates the row layout; any other type gets the header layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            return new NotificationViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_view, parent, false);
        return new HeaderViewHolder(view);
    }
}
