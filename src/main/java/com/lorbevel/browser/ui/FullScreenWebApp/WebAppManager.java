/*
 * Works as a dispatcher with no screen of its own. It asks WebAppSlots for a slot for the incoming
 * URL, then launches the full-screen web view activity bound to that slot and copies the launch
 * extras onto the new intent. Each slot activity, such as WebAppActivity4, marks its own slot used
 * on create and releases it on destroy, so assignSlot and those activities share the slot table.
 * When assignSlot gives no slot, the URL goes out in an ACTION_VIEW intent instead.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import b3.WebAppSlots;

public class WebAppManager extends Activity
{
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // A result of -1 means no slot was given; any other value picks one of the ten activity
        // classes below.
        int slot = WebAppSlots.getInstance(this).assignSlot(getIntent().getStringExtra("webview_url"));
        if (slot != -1)
        {
            String  url  = getIntent().getStringExtra("webview_url");
            String  title = getIntent().getStringExtra("webview_title");
            String imageUrl = getIntent().getStringExtra("webview_imageurl");
            String bgColor = getIntent().getStringExtra("webview_bg_color");
            // An int extra the caller leaves out falls back to 0, so each of these settings is 0
            // unless it is passed.
            Integer adOnStart = getIntent().getIntExtra("show_interstitialad_start", 0);
            Integer adOnClose = getIntent().getIntExtra("show_interstitialad_close", 0);
            Integer orientation = getIntent().getIntExtra("webview_orientation", 0);
            Integer multiMedia = getIntent().getIntExtra("webview_multi_media", 0);
            Integer videoFullscreen = getIntent().getIntExtra("webview_video_fullscreens", 0);
            Integer swipeRefresh = getIntent().getIntExtra("webview_swipe_refresh", 0);
            
            // Each slot has its own activity class
            Intent intent;
            // The slot number and the class must agree, because each class reports its own fixed
            // number back to WebAppSlots; for example, slot 4 must start WebAppActivity4, which
            // then marks and releases 4.
            switch (slot)
            {
                // A slot outside 0 to 9 finishes without launching anything; the return skips the
                // finish at the end, so finish runs only once.
                default:
                    finish();
                    return;
            
                case 0:
                    intent = new Intent(getApplicationContext(), WebAppActivity0.class);
                    break;
            
                case 1:
                    intent = new Intent(getApplicationContext(), WebAppActivity1.class);
                    break;
                    
                case 2:
                    intent = new Intent(getApplicationContext(), WebAppActivity2.class);
                    break;
                    
                case 3:
                    intent = new Intent(getApplicationContext(), WebAppActivity3.class);
                    break;
                case 4:
                    intent = new Intent(getApplicationContext(), WebAppActivity4.class);
                    break;
                case 5:
                    intent = new Intent(getApplicationContext(), WebAppActivity5.class);
                    break;
                case 6:
                    intent = new Intent(getApplicationContext(), WebAppActivity6.class);
                    break;
                case 7:
                    intent = new Intent(getApplicationContext(), WebAppActivity7.class);
                    break;
                case 8:
                    intent = new Intent(getApplicationContext(), WebAppActivity8.class);
                    break;
                case 9:
                    intent = new Intent(getApplicationContext(), WebAppActivity9.class);
                    break;
            }
            
            intent.putExtra("webview_url", url);
            intent.putExtra("webview_title", title);
            intent.putExtra("webview_imageurl", imageUrl);
            intent.putExtra("webview_bg_color", bgColor);
            intent.putExtra("show_interstitialad_start", adOnStart);
            intent.putExtra("show_interstitialad_close", adOnClose);
            intent.putExtra("webview_orientation", orientation);
            intent.putExtra("webview_multi_media", multiMedia);
            intent.putExtra("webview_video_fullscreens", videoFullscreen);
            intent.putExtra("webview_swipe_refresh", swipeRefresh);
            
            startActivity(intent);
        } else
        {
            // No web app slot: open the URL in the app itself
            Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("webview_url")));
            // Setting the package means only that one app can handle the view intent, not any
            // browser on the device.
            intent.setPackage("com.superfast.video.downloader");
            startActivity(intent);
        }
        // Closing here keeps this dispatcher out of the back stack once it has handed off the URL.
        finish();
    }
}
