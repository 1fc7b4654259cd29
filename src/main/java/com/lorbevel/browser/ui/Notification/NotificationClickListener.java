package com.lorbevel.browser.ui.Notification;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import app.helpers.AppUtils;

import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.ui.FullScreenWebApp.WebViewActivity;

final class NotificationClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    final int position;
    final NotificationViewHolder holder;

    NotificationClickListener(NotificationAdapter adapter, NotificationBean bean, int position, NotificationViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        NotificationBean notificationBean = this.bean;
        boolean isRead = notificationBean.isRead();
        NotificationAdapter notificationAdapter = this.adapter;
        if (isRead && "true".equalsIgnoreCase(notificationBean.getOpen_report())) {
            notificationBean.getPushId();
            notificationAdapter.repository.getClass();
        }
        // The flag is set on the bean held in the adapter's list, so later binds also grey the
        // row; update passes the change to the repository.
        notificationBean.setRead(true);
        notificationAdapter.repository.update(notificationBean);
        this.holder.titleView.setTextColor(Color.GRAY);
        String launchURL = notificationBean.getLaunchURL();
        // The prefix match is case-sensitive, so only these two lowercase schemes open a page.
        if (launchURL.startsWith("http://") || launchURL.startsWith("https://")) {
            Intent intent = new Intent(notificationAdapter.activity, WebViewActivity.class);
            intent.putExtra("webview_url", launchURL);
            intent.putExtra("webview_title", notificationBean.getTitle());
            intent.putExtra("webview_title_update", true);
            notificationAdapter.activity.startActivity(intent);
        }
    }
}
