package com.lorbevel.browser.ui.Download;

import a4.k0_2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image load listener for the bottom sheet preview; both kinds currently act the same, so kind
 * only matters if the branches diverge.
 */
final class DownloadImageListener implements p4.g_2 {
    final MultiSizesBottomSheet fragment;
    public final int kind;

    public DownloadImageListener(MultiSizesBottomSheet multiSizesBottomSheet, int i) {
        this.kind = i;
        this.fragment = multiSizesBottomSheet;
    }

    @Override
    public final void a(Object obj, Object obj2, q4.i_2 iVar, y3.a_2 a_2Var, boolean z) {
        switch (this.kind) {
            case 0:
                showDrawable((Drawable) obj);
                return;
            default:
                showDrawable((Drawable) obj);
                return;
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
    public final void e(k0_2 k0Var) {
        switch (this.kind) {
            case 0:
                int i = MultiSizesBottomSheet.NONE;
                return;
            default:
                int i2 = MultiSizesBottomSheet.NONE;
                return;
        }
    }
}
