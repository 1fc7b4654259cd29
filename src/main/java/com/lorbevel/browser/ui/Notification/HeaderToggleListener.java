package com.lorbevel.browser.ui.Notification;

import android.view.View;

import com.lorbevel.browser.beans.NotificationBean;
import com.superfast.video.downloader.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Collapses or expands one header's section. The group list for the header's title holds the
 * hidden rows, so an empty group means the section is currently expanded.
 */
final class HeaderToggleListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    final HeaderViewHolder header;

    HeaderToggleListener(NotificationAdapter notificationAdapter, NotificationBean notificationBean, HeaderViewHolder headerViewHolder) {
        this.adapter = notificationAdapter;
        this.bean = notificationBean;
        this.header = headerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        NotificationAdapter notificationAdapter = this.adapter;
        HashMap hashMap = notificationAdapter.groups;
        NotificationBean notificationBean = this.bean;
        // Collapse moves every row after the header, up to the next "HEAD" row or the end, into
        // the group.
        if (((List) hashMap.get(notificationBean.getTitle())).isEmpty()) {
            HeaderViewHolder headerViewHolder = this.header;
            int indexOf = notificationAdapter.items.indexOf(headerViewHolder.bean);
            int ivHotbook = 0;
            while (notificationAdapter.items.size() > indexOf + 1 && !((NotificationBean) notificationAdapter.items.get(indexOf + 1)).getLaunchURL().equals("HEAD")) {
                ((List) notificationAdapter.groups.get(notificationBean.getTitle())).add((NotificationBean) notificationAdapter.items.remove(indexOf + 1));
                ivHotbook++;
            }
            // Reports exactly the number of rows moved, starting right after the header.
            notificationAdapter.notifyItemRangeRemoved(indexOf + 1, ivHotbook);
            headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl);
            return;
        }
        // Expand reinserts the hidden rows in their stored order directly below the header. Then
        // it empties the group so the section reads as expanded.
        HeaderViewHolder headerViewHolder2 = this.header;
        int indexOf2 = notificationAdapter.items.indexOf(headerViewHolder2.bean);
        int i2 = indexOf2 + 1;
        Iterator it = ((List) notificationAdapter.groups.get(notificationBean.getTitle())).iterator();
        int i8 = i2;
        while (it.hasNext()) {
            NotificationBean bookmarkBean = (NotificationBean) it.next();
            notificationAdapter.items.add(i8, bookmarkBean);
            i8++;
        }
        notificationAdapter.notifyItemRangeInserted(i2, i8 - indexOf2 - 1);
        headerViewHolder2.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
        ((List) notificationAdapter.groups.get(notificationBean.getTitle())).clear();
    }
}
