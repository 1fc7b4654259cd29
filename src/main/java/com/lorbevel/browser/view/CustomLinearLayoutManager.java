package com.lorbevel.browser.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the app's screens.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Keeps LinearLayoutManager's defaults: vertical and not reversed.
     */
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
