package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Bundle;

import b3.WebAppSlots;

/**
 * Slot 0: the slot is marked used after super.onCreate and released before super.onDestroy.
 */
public class WebAppActivity0 extends FullScreenWebViewActivity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        Bundle state = savedInstanceState;
        // On a first launch a new Bundle is made, so tabId always reaches the parent.
        if (savedInstanceState == null)
        {
            state = new Bundle();
        }
        // The slot number goes into the state before super.onCreate; it must match the 0 passed to
        // WebAppSlots here and in onDestroy.
        state.putInt("tabId", 0);
        
        super.onCreate(state);
        
        // Marked after super.onCreate, so the slot is recorded only once the page is set up.
        WebAppSlots.getInstance(this).markUsed(0);
    }

    protected final void onDestroy()
    {
        // Released before super.onDestroy, keeping the slot busy exactly while the screen lives.
        WebAppSlots.getInstance(this).release(0);
        
        super.onDestroy();
    }
}
