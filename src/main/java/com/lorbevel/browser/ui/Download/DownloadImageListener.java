/*
 * Glide request listener that, on a successful load, shows the drawable in a
 * MultiSizesBottomSheet's image view with CENTER_CROP scaling. Every path returns false, so Glide
 * still does its own target handling after this callback, on success and on failure alike. The
 * kind field selects a switch case, but both cases of each switch do the same thing.
 */
package com.lorbevel.browser.ui.Download;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class DownloadImageListener implements RequestListener<Drawable> {
    final MultiSizesBottomSheet fragment;
    public final int kind;

    public DownloadImageListener(MultiSizesBottomSheet sheet, int kind) {
        this.kind = kind;
        this.fragment = sheet;
    }

    /**
     * Delegates to showDrawable, whose false result tells Glide to also set the drawable on its
     * own target.
     */
    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                return showDrawable(resource);
            default:
                return showDrawable(resource);
        }
    }

    /**
     * Writes directly through the sheet's binding, so the sheet's view must still exist when Glide
     * delivers the resource.
     */
    public final boolean showDrawable(Drawable drawable) {
        MultiSizesBottomSheet multiSizesBottomSheet = this.fragment;
        switch (this.kind) {
            case 0:
                multiSizesBottomSheet.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                multiSizesBottomSheet.binding.imageView.setImageDrawable(drawable);
                return false;
            default:
                multiSizesBottomSheet.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                multiSizesBottomSheet.binding.imageView.setImageDrawable(drawable);
                return false;
        }
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                return false;
            default:
                return false;
        }
    }
}
