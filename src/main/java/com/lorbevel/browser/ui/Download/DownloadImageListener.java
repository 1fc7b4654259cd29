package com.lorbevel.browser.ui.Download;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Image load listener for the bottom sheet preview; both kinds currently act the same, so kind
 * only matters if the branches diverge.
 */
final class DownloadImageListener implements RequestListener<Drawable> {
    final MultiSizesBottomSheet fragment;
    public final int kind;

    public DownloadImageListener(MultiSizesBottomSheet multiSizesBottomSheet, int i) {
        this.kind = i;
        this.fragment = multiSizesBottomSheet;
    }

    @Override
    public final boolean onResourceReady(Drawable obj, Object obj2, Target<Drawable> iVar, DataSource a_2Var, boolean z) {
        switch (this.kind) {
            case 0:
                return showDrawable((Drawable) obj);
            default:
                return showDrawable((Drawable) obj);
        }
    }

    public final boolean showDrawable(Drawable drawable) {
        MultiSizesBottomSheet multiSizesBottomSheet = this.fragment;
        switch (this.kind) {
            case 0:
                multiSizesBottomSheet.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                multiSizesBottomSheet.binding.imageView.setImageDrawable(drawable);
                // Returning false leaves the image loader free to apply its own handling after
                // this one.
                return false;
            default:
                multiSizesBottomSheet.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                multiSizesBottomSheet.binding.imageView.setImageDrawable(drawable);
                return false;
        }
    }

    @Override
    public final boolean onLoadFailed(GlideException k0Var, Object model, Target<Drawable> target, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                int i = MultiSizesBottomSheet.NONE;
                return false;
            default:
                int i2 = MultiSizesBottomSheet.NONE;
                return false;
        }
    }
}
