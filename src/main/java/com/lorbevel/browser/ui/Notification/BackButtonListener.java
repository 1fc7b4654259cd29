/*
 * Toolbar back-button handler that calls the notification screen's onBackPressed, so a tap acts
 * like the system back key.
 */
package com.lorbevel.browser.ui.Notification;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final NotificationManagerActivity activity;

    BackButtonListener(NotificationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
