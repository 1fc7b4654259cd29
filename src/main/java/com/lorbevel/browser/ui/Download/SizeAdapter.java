package com.lorbevel.browser.ui.Download;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DownloadingItemBinding;

/**
 * Row holder that only holds a DownloadingItemBinding. It is a ViewHolder even though its name
 * says adapter.
 */
public final class SizeAdapter extends RecyclerView.ViewHolder {
    private final DownloadingItemBinding itemBinding;

    public SizeAdapter(DownloadingItemBinding itemBinding) {
        super(itemBinding.getRootView());
        this.itemBinding = itemBinding;
    }

    static DownloadingItemBinding getBinding(SizeAdapter holder) {
        return holder.itemBinding;
    }
}
