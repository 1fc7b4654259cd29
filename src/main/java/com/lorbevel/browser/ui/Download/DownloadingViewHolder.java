/*
 * Row holder whose item view is the binding's root view; the binding is kept so package code can
 * reach the row's views.
 */
package com.lorbevel.browser.ui.Download;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DownloadingItemBinding;

/**
 * Row holder that only holds a DownloadingItemBinding.
 */
public final class DownloadingViewHolder extends RecyclerView.ViewHolder {
    private final DownloadingItemBinding itemBinding;

    public DownloadingViewHolder(DownloadingItemBinding itemBinding) {
        super(itemBinding.getRootView());
        this.itemBinding = itemBinding;
    }

    /**
     * Package-private static accessor for the stored binding.
     */
    static DownloadingItemBinding getBinding(DownloadingViewHolder holder) {
        return holder.itemBinding;
    }
}
