/*
 * Collapses or expands one section of the notification list when its header is tapped. The
 * adapter's groups map, keyed by header title, holds the rows hidden under that header, and an
 * empty list means the section is open. Collapsing moves rows out of the adapter's items into that
 * list. Expanding puts them back in the same order and empties it, and the arrow icon is switched
 * to match.
 */
package com.lorbevel.browser.ui.Notification;

import android.view.View;

import com.lorbevel.browser.beans.NotificationBean;
import com.superfast.video.downloader.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class HeaderToggleListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    final HeaderViewHolder header;

    HeaderToggleListener(NotificationAdapter adapter, NotificationBean bean, HeaderViewHolder header) {
        this.adapter = adapter;
        this.bean = bean;
        this.header = header;
    }

    @Override
    public final void onClick(View view) {
        NotificationAdapter notificationAdapter = this.adapter;
        HashMap hashMap = notificationAdapter.groups;
        NotificationBean notificationBean = this.bean;
        if (((List) hashMap.get(notificationBean.getTitle())).isEmpty()) {
            HeaderViewHolder headerViewHolder = this.header;
            // The header's position is looked up at click time because other sections may have
            // been collapsed or expanded since binding.
            int headerIndex = notificationAdapter.items.indexOf(headerViewHolder.bean);
            int movedCount = 0;
            // Removing at headerIndex + 1 on each pass pulls the next row into that slot, until
            // the list ends or the next "HEAD" row is reached. Example: with the header at 0, rows
            // at 1 to 3 and the next header at 4, three rows are moved.
            while (notificationAdapter.items.size() > headerIndex + 1 && !((NotificationBean) notificationAdapter.items.get(headerIndex + 1)).getLaunchURL().equals("HEAD")) {
                ((List) notificationAdapter.groups.get(notificationBean.getTitle())).add((NotificationBean) notificationAdapter.items.remove(headerIndex + 1));
                movedCount++;
            }
            // A single range notice covers every moved row, for example (1, 3) in the case above.
            notificationAdapter.notifyItemRangeRemoved(headerIndex + 1, movedCount);
            headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl);
            return;
        }
        HeaderViewHolder headerViewHolder = this.header;
        int headerIndex = notificationAdapter.items.indexOf(headerViewHolder.bean);
        int start = headerIndex + 1;
        Iterator it = ((List) notificationAdapter.groups.get(notificationBean.getTitle())).iterator();
        int insertAt = start;
        while (it.hasNext()) {
            NotificationBean hiddenRow = (NotificationBean) it.next();
            notificationAdapter.items.add(insertAt, hiddenRow);
            insertAt++;
        }
        // insertAt ends at start plus the number of hidden rows, so this count equals the rows
        // restored.
        notificationAdapter.notifyItemRangeInserted(start, insertAt - headerIndex - 1);
        headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
        ((List) notificationAdapter.groups.get(notificationBean.getTitle())).clear();
    }
}
