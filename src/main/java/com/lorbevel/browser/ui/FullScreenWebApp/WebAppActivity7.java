package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Bundle;

import b3.WebAppSlots;

public class WebAppActivity7 extends FullScreenWebViewActivity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        Bundle state = savedInstanceState;
        if (savedInstanceState == null)
        {
            state = new Bundle();
        }
        // The slot number goes into the state before super.onCreate; it must match the 7 passed to
        // WebAppSlots here and in onDestroy.
        state.putInt("tabId", 7);
        
        super.onCreate(state);
        
        WebAppSlots.getInstance(this).markUsed(7);
    }

    protected final void onDestroy()
    {
        WebAppSlots.getInstance(this).release(7);
        
        super.onDestroy();
    }
}
