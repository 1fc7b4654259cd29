/*
 * Handles the two buttons of the delete-all confirmation dialog, told apart by the index given at
 * construction. Index 0 erases every stored notification, empties the adapter's list and refreshes
 * the screen; any other index only closes the dialog.
 */
package com.lorbevel.browser.ui.Notification;

import android.app.Dialog;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    public final int buttonIndex;
    final NotificationManagerActivity activity;
    final Dialog dialog;

    public DialogButtonListener(NotificationManagerActivity activity, Dialog dialog, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (buttonIndex) {
            case 0:
                NotificationManagerActivity notificationManagerActivity = this.activity;
                notificationManagerActivity.repository.deleteAll();
                NotificationAdapter adapter = notificationManagerActivity.adapter;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                // With the list just cleared the count is 0, so this swaps the list for the
                // empty-state view.
                notificationManagerActivity.updateEmptyState(notificationManagerActivity.adapter.getItemCount() == 0);
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
