/*
 * Holds one row of the downloaded list, keeping the binding so the row's views are reached through
 * its fields, with the binding's root as the item view.
 */
package com.lorbevel.browser.ui.Download;

import androidx.recyclerview.widget.RecyclerView;

import binding.DownloadedItemBinding;

/**
 * A row of the downloaded list.
 */
public final class DownloadedViewHolder extends RecyclerView.ViewHolder {
    public final DownloadedItemBinding binding;

    public DownloadedViewHolder(DownloadedItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
