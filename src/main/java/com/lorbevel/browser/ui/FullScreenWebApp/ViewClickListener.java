package com.lorbevel.browser.ui.FullScreenWebApp;

import android.view.View;

/** The toolbar back button of a WebViewFragment page (action 2): closes the pages screen. */
final class ViewClickListener implements View.OnClickListener {
    final WebViewFragment fragment;

    ViewClickListener(WebViewFragment fragment, int action) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // clicked.
        fragment.requireActivity().finish();
    }
}
