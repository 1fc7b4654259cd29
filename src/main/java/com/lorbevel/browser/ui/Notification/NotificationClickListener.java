package com.lorbevel.browser.ui.Notification;

import android.content.Intent;
import android.view.View;

import app.helpers.AppUtils;

import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.ui.FullScreenWebApp.WebViewActivity;

/**
 * Opens a tapped notification and marks it read.
 */
final class NotificationClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    final int position;
    final NotificationViewHolder holder;

    NotificationClickListener(NotificationAdapter notificationAdapter, NotificationBean notificationBean, int i, NotificationViewHolder notificationViewHolder) {
        this.adapter = notificationAdapter;
        this.bean = notificationBean;
        this.position = i;
        this.holder = notificationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        NotificationBean notificationBean = this.bean;
        boolean isRead = notificationBean.isRead();
        NotificationAdapter notificationAdapter = this.adapter;
        if (isRead && "true".equalsIgnoreCase(notificationBean.getOpen_report())) {
            notificationBean.getPushId();
            notificationAdapter.repository.getClass();
            int codeNone = AppUtils.CODE_NONE;
        }
        // The read state is saved and the title is greyed right away, before any rebind happens.
        notificationBean.setRead(true);
        notificationAdapter.repository.update(notificationBean);
        this.holder.titleView.setTextColor(-7829368);
        String launchURL = notificationBean.getLaunchURL();
        // Only http and https links open WebViewActivity. Other launch URLs are just marked read.
        if (launchURL.startsWith("http://") || launchURL.startsWith("https://")) {
            Intent intent = new Intent(notificationAdapter.activity, WebViewActivity.class);
            intent.putExtra("webview_url", launchURL);
            intent.putExtra("webview_title", notificationBean.getTitle());
            intent.putExtra("webview_title_update", true);
            notificationAdapter.activity.startActivity(intent);
        }
    }
}
