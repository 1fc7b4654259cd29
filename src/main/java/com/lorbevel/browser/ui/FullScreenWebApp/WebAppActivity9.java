package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Bundle;

import b3.b_2;

public class WebAppActivity9 extends FullScreenWebViewActivity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        Bundle state = savedInstanceState;
        if (savedInstanceState == null)
        {
            state = new Bundle();
        }
        // The slot number goes into the state before super.onCreate; it must match the 9 passed to
        // b_2 here and in onDestroy.
        state.putInt("tabId", 9);
        
        super.onCreate(state);
        
        b_2.c(this).a(9);
    }

    protected final void onDestroy()
    {
        b_2.c(this).b(9);
        
        super.onDestroy();
    }
}
