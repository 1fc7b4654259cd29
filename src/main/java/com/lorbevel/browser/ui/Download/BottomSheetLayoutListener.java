/*
 * Expands a MultiSizesBottomSheet's dialog to full height once its first layout pass finishes.
 * Registered on the root view's ViewTreeObserver, it finds the Material design_bottom_sheet frame
 * inside the dialog and sets that frame's BottomSheetBehavior to STATE_EXPANDED.
 */
package com.lorbevel.browser.ui.Download;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.superfast.video.downloader.R;

final class BottomSheetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MultiSizesBottomSheet sheet;
    final View rootView;

    BottomSheetLayoutListener(MultiSizesBottomSheet sheet, View rootView) {
        this.sheet = sheet;
        this.rootView = rootView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Global layout fires on every layout pass, so removing the listener first makes this run
        // once; without it the sheet would be forced back open on each later relayout, even after
        // being dragged down.
        this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AppCompatDialog bottomSheetDialog = (BottomSheetDialog) this.sheet.getDialog();
        if (bottomSheetDialog != null) {
            FrameLayout frameLayout = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (frameLayout != null) {
                BottomSheetBehavior.from(frameLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
