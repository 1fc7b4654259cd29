package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Bundle;

import b3.WebAppSlots;

/**
 * Slot 2: marked used after the parent's onCreate and released before its onDestroy.
 */
public class WebAppActivity2 extends FullScreenWebViewActivity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        Bundle state = savedInstanceState;
        // A fresh Bundle on first launch, so the parent always finds tabId.
        if (savedInstanceState == null)
        {
            state = new Bundle();
        }
        // The slot number goes into the state before super.onCreate; it must match the 2 passed to
        // WebAppSlots here and in onDestroy.
        state.putInt("tabId", 2);
        
        super.onCreate(state);
        
        // Marked once super.onCreate has run, so the slot counts as used only after setup.
        WebAppSlots.getInstance(this).markUsed(2);
    }

    protected final void onDestroy()
    {
        // Freed before super.onDestroy, so the slot is in use exactly while the screen exists.
        WebAppSlots.getInstance(this).release(2);
        
        super.onDestroy();
    }
}
