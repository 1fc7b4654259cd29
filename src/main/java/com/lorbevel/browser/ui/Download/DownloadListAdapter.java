/*
 * Shows ReportStructure rows supplied by DownloadingFragment and sends each row's actions back to
 * it: the pause/resume icon calls cancelDownload or startDownload, and the delete icon asks in a
 * bottom dialog and then reloads through refreshList. allItems is the fragment's own list, items
 * the subset the search lets through, and selected the picked rows, which survive rebinds.
 * Selection mode starts in bindToolbar and ends through exitSelection, from either the back button
 * or the bulk delete.
 */
package com.lorbevel.browser.ui.Download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.downloader.report.ReportStructure;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.helpers.AppUtils;
import app.ui.binding.CustomPopupBinding;
import app.ui.binding.DownloadingItemBinding;
import app.videotask.TaskExecutors;
import tasks.ConfirmCallbackImpl;
import tasks.ResultCallback;

/**
 * The downloads in progress: name, progress, size and speed of each task; a row pauses or resumes
 * its task and deletes it. bindToolbar turns on selection, whose delete removes the picked tasks.
 */
public final class DownloadListAdapter extends RecyclerView.Adapter<DownloadingViewHolder> {
    private final FragmentActivity activity;
    private final DownloadingFragment fragment;
    /** All the tasks, and the ones the search lets through. */
    private List<ReportStructure> allItems = new ArrayList<>();
    private final List<ReportStructure> items = new ArrayList<>();
    private final List<ReportStructure> selected = new ArrayList<>();
    /**
     * Kept lower-cased so that submitList can apply the last search to a new list.
     */
    private String query = "";
    /**
     * Read on every bind to show or hide each row's checkbox.
     */
    private boolean selecting;

    public DownloadListAdapter(FragmentActivity activity, DownloadingFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The list is kept (not copied): the broadcasts update its rows in place. */
    @SuppressLint("NotifyDataSetChanged")
    public void submitList(ArrayList<ReportStructure> list) {
        allItems = list;
        // Drops picks that are not in the new list; ReportStructure does not override equals, so a
        // pick survives only if the same object is still there.
        selected.retainAll(list);
        filter(query);
    }

    /** Shows the tasks whose name contains the text, ignoring case. */
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String text) {
        // Null counts as no search and shows every task; Locale.ROOT makes lower-casing the same
        // whatever the device locale.
        query = text == null ? "" : text.toLowerCase(Locale.ROOT);
        items.clear();
        for (ReportStructure item : allItems) {
            // While a search is active, tasks with no file name never match.
            if (query.isEmpty() || (item.fileName != null && item.fileName.toLowerCase(Locale.ROOT).contains(query))) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DownloadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadingViewHolder(DownloadingItemBinding.inflate(LayoutInflater.from(parent.getContext()), (RecyclerView) parent));
    }

    @Override
    public void onBindViewHolder(DownloadingViewHolder holder, int position) {
        ReportStructure item = items.get(position);
        DownloadingItemBinding binding = DownloadingViewHolder.getBinding(holder);
        binding.tvTitle.setText(item.fileName);
        // Progress is a double from 0 to 100; the cast drops the fraction, e.g. 74.9 shows as 74.
        binding.progressBar.setProgress((int) item.progress);
        // Sizes of 0 leave the text empty instead of showing zero bytes.
        binding.tvSize.setText(item.downloadedBytes > 0 ? AppUtils.formatFileSize(item.downloadedBytes) : "");
        binding.tvFullSize.setText(item.totalBytes > 0 ? " / " + AppUtils.formatFileSize(item.totalBytes) : "");
        // Running tasks show their speed, the others their state (paused, failed, waiting); a task
        // paused from this list has no reason and reads paused, as its notification does.
        binding.tvTimeLeft.setText(item.status == 2 ? item.speed : item.status == 3 && TextUtils.isEmpty(item.state)
                ? holder.itemView.getContext().getString(R.string.download_notification_paused) : item.state);
        // Status 2 (running) shows the close icon, and a click cancels; any other status shows
        // play, and a click starts the task again.
        binding.ivPauseResume.setImageResource(item.status == 2 ? R.drawable.ic_status_close : R.drawable.ic_status_play);
        binding.ivPauseResume.setOnClickListener(v -> {
            if (item.status == 2) {
                fragment.cancelDownload(item.id);
            } else {
                fragment.startDownload(item.id);
            }
        });
        binding.ivDelete.setOnClickListener(v -> showDeleteDialog(item));
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(com.ironsource.sdk.mediation.R.id.checkbox);
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // The old listener is removed first, so setChecked on a recycled row cannot add or remove
        // the item that row showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected.contains(item));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.add(item);
            } else {
                selected.remove(item);
            }
            updateSelectedCount();
        });
    }

    private void showDeleteDialog(ReportStructure item) {
        // This dialog only asks; the delete goes through DownloadingFragment.confirmForItem, whose
        // callback runs on the main executor and reloads the list when done.
        Dialog dialog = new Dialog(activity);
        CustomPopupBinding popup = CustomPopupBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(popup.asCardView());
        popup.tvTitle.setText(R.string.do_you_want_to_delete_this_file);
        popup.btnCancel.setOnClickListener(v -> dialog.dismiss());
        ((Button) popup.btnAction).setOnClickListener(v -> {
            dialog.dismiss();
            DownloadingFragment.confirmForItem(fragment, item.id, new ConfirmCallbackImpl(TaskExecutors.getMainExecutor(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                }

                @Override
                public void onComplete() {
                    fragment.refreshList();
                }
            }));
        });
        // The dialog is shown only when it has a window, laid out full width at the bottom over a
        // transparent background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /** Swaps the screen's toolbar for the selection toolbar; its delete removes the picked tasks. */
    @SuppressLint("NotifyDataSetChanged")
    public void bindToolbar() {
        // Starting clears earlier picks; rows get their checkboxes when they are next bound.
        selecting = true;
        selected.clear();
        activity.findViewById(R.id.toolbar).setVisibility(View.GONE);
        Toolbar selectionToolbar = activity.findViewById(R.id.select_all);
        selectionToolbar.setVisibility(View.VISIBLE);
        CheckBox selectAll = selectionToolbar.findViewById(R.id.select_all_checkbox);
        selectAll.setVisibility(View.VISIBLE);
        selectAll.setChecked(false);
        selectAll.setOnClickListener(v -> {
            selected.clear();
            if (selectAll.isChecked()) {
                // Select all takes only the rows the current search shows, not every task in
                // allItems.
                selected.addAll(items);
            }
            updateSelectedCount();
            notifyDataSetChanged();
        });
        selectionToolbar.findViewById(R.id.select_all_text).setVisibility(View.VISIBLE);
        TextView deleteButton = selectionToolbar.findViewById(R.id.delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(v -> {
            // The picks are copied because exitSelection clears selected right after; passing
            // selected itself would hand over an emptied list.
            fragment.removeDownloads(new ArrayList<>(selected));
            exitSelection();
            fragment.refreshList();
        });
        selectionToolbar.findViewById(R.id.download_back_button).setOnClickListener(v -> exitSelection());
        updateSelectedCount();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void exitSelection() {
        selecting = false;
        selected.clear();
        activity.findViewById(R.id.select_all).setVisibility(View.GONE);
        activity.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    private void updateSelectedCount() {
        TextView count = activity.findViewById(R.id.select_all_text);
        // Shows the number of picks followed by the selected string.
        count.setText(String.format("%1s %2s", selected.size(), activity.getString(R.string.selected)));
    }
}
