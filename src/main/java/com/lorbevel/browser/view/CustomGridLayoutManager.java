package com.lorbevel.browser.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid layout of the app's screens.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    /**
     * Passes straight through. For the default vertical orientation, spanCount is the number of
     * columns.
     */
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
