package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Bundle;

import b3.WebAppSlots;

public class WebAppActivity8 extends FullScreenWebViewActivity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        Bundle state = savedInstanceState;
        if (savedInstanceState == null)
        {
            state = new Bundle();
        }
        // The slot number goes into the state before super.onCreate; it must match the 8 passed to
        // WebAppSlots here and in onDestroy.
        state.putInt("tabId", 8);
        
        super.onCreate(state);
        
        WebAppSlots.getInstance(this).markUsed(8);
    }

    protected final void onDestroy()
    {
        WebAppSlots.getInstance(this).release(8);
        
        super.onDestroy();
    }
}
