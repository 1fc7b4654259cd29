/*
 * Builds the notification screen: it reads the stored notifications, reverses their order, inserts
 * section header beans, hands the list to NotificationAdapter and switches between the list and an
 * empty view. The status bar follows the night mode and the incognito extra, and is set again on
 * configuration changes. The toolbar's delete action opens a confirmation dialog whose buttons are
 * DialogButtonListener instances. Confirming clears the repository and the adapter, then calls
 * updateEmptyState.
 */
package com.lorbevel.browser.ui.Notification;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.ui.ThemableBrowserActivity;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

import data.NotificationRepository;
import dialogs.DialogStyler;

public class NotificationManagerActivity extends ThemableBrowserActivity {

    /**
     * Read from the IsIncognito extra in onCreate. It only matters in day mode, where it picks a
     * fixed colour instead of white.
     */
    boolean isIncognito;

    private Toolbar toolbar;
    LinearLayout emptyView;
    private RecyclerView recyclerView;
    NotificationAdapter adapter;
    private Button cancelButton;
    private Button confirmButton;

    NotificationRepository repository;
    List notifications;


    /**
     * Sets the status bar from the current night-mode bits. In day mode, incognito clears all
     * flags and uses a fixed colour; otherwise the light-status-bar flag is added to the existing
     * flags and the bar is white. Night mode clears all flags and uses the white colour resource,
     * and an undefined mode changes nothing.
     */
    public final void setStatusBarMode() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO: {
                if (isIncognito) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.parseColor("#353639"));
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(Color.WHITE);
                }
                break;
            }
            case Configuration.UI_MODE_NIGHT_YES: {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super so the bar matches the new night mode.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Must be read before setStatusBarMode, which depends on it.
            isIncognito = extras.getBoolean("IsIncognito");
        }
        setStatusBarMode();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        LinearLayout backButton = toolbar.findViewById(R.id.notification_back_button);
        backButton.setOnClickListener(new BackButtonListener(this));
        recyclerView = findViewById(R.id.notification_list);
        emptyView = findViewById(R.id.no_item);
        repository = NotificationRepository.getInstance(this);

        CustomLinearLayoutManager customLayoutManager = new CustomLinearLayoutManager(this);

        recyclerView.setLayoutManager(customLayoutManager);
        List list = repository.getNotifications();
        int today = 0;
        notifications = new ArrayList<>();
        // Reverses the repository's order.
        for (int i = list.size() - 1; i >= 0; i--) {
            notifications.add((NotificationBean) list.get(i));
        }
        // Inserts header beans into the same list it scans. Once a Today header goes in at i, the
        // row moves to i + 1 and is seen again, but today is then 1, so no second header is added.
        // The first row older than today's start gets an Old Notifications header before it and
        // the loop stops, so later rows are never checked and the placement relies on the list
        // being in time order. Example: [new, new, old] becomes [Today, new, new, Old
        // Notifications, old].
        for (int i = 0; i < notifications.size(); i++) {
            NotificationBean bean = (NotificationBean) notifications.get(i);
            NotificationBean header ;

            // Together the three ranges cover times before today's start. A time exactly equal to
            // one of the start marks matches none of them, nor the today branch.
            if ((bean.getTime() > AppUtils.getYesterdayStartMillis() && bean.getTime() < (AppUtils.getTodayStartMillis())) ||
                    (bean.getTime() > AppUtils.getTwoDaysAgoStartMillis() && bean.getTime() < (AppUtils.getYesterdayStartMillis())) ||
                    bean.getTime() < AppUtils.getTwoDaysAgoStartMillis()) {
                //These will be put as 'Old Notifications'
                if (today < 4) {
                    header = new NotificationBean("HEAD", "Old Notifications");
                    notifications.add(i, header);
                    break;
                }
            } else if (bean.getTime() > AppUtils.getTodayStartMillis()) {
                if (today < 1) {
                    header = new NotificationBean("HEAD", "Today");
                    notifications.add(i, header);
                    today = 1;
                }

            }

        }
        if (notifications == null || notifications.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The adapter copies this list, so collapsing sections later leaves notifications
        // unchanged.
        adapter = new NotificationAdapter(this, notifications);

        recyclerView.setAdapter(adapter);
        registerForContextMenu(recyclerView);
        // Rows are never dropped, so the count is 0 only when the repository returned no
        // notifications.
        updateEmptyState(adapter.getItemCount() == 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.sites_menu_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides search and select from the shared menu, so delete stays among the visible actions.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem selectItem = menu.findItem(R.id.action_select);
        selectItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            // The confirmation opens only when there is at least one item, headers included.
            if (adapter.getItemCount() > 0) {
                Dialog dialog = new Dialog(this);
                View dialogView = getLayoutInflater().inflate(R.layout.popup_item, null);
                dialog.setContentView(dialogView);
                confirmButton = dialogView.findViewById(R.id.confirm_button);
                cancelButton = dialogView.findViewById(R.id.cancel_popup);
                TextView messageView = dialogView.findViewById(R.id.message);
                messageView.setText("Do you want to delete all Notifications ?");
                // Index 0 confirms and deletes everything; index 1 only closes the dialog.
                confirmButton.setOnClickListener(new DialogButtonListener(this, dialog, 0));
                cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, 1));
                // The dialog is styled and shown only when it has a window.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogStyler.style(this, dialog);
                    dialog.show();
                }
            }
        }

        // Every item, handled here or not, is also passed to super.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called after the list changes; only the non-empty branch refreshes the adapter.
     */
    final void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
}
