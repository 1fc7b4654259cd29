package com.lorbevel.browser.ui.FullScreenWebApp;

import android.os.Bundle;

import b3.b_2;

public class WebAppActivity3 extends FullScreenWebViewActivity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        Bundle state = savedInstanceState;
        if (savedInstanceState == null)
        {
            state = new Bundle();
        }
        // The slot number goes into the state before super.onCreate; it must match the 3 passed to
        // b_2 here and in onDestroy.
        state.putInt("tabId", 3);
        
        super.onCreate(state);
        
        b_2.c(this).a(3);
    }

    protected final void onDestroy()
    {
        b_2.c(this).b(3);
        
        super.onDestroy();
    }
}
