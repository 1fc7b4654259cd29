/*
 * Turns Handler messages about cleared browser data into short toasts on the given activity:
 * message.what 1 shows the history-cleared text, 2 the cookies-cleared text, and any other value
 * shows nothing. The switch on kind picks a branch, but both branches do exactly the same work,
 * and each then passes the message on to Handler's default handling.
 */
package com.lorbevel.browser.ui.Settings;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.superfast.video.downloader.R;

/**
 * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
 * creates it, and that thread must have one.
 */
final class ClearDataHandler extends Handler {

    public final int kind;

    final Activity context;

    public ClearDataHandler(Activity activity, int value) {
        super();
        this.kind = value;
		this.context = activity;
    }

    @Override
    public final void handleMessage(Message message) {
		switch (kind){
            case 0: {
                int code = message.what;
                if (code == 1) {
                    Toast.makeText(context, context.getResources().getString(R.string.history_cleared), Toast.LENGTH_SHORT).show();
                } else if (code == 2) {
                    Toast.makeText(context, context.getResources().getString(R.string.cookies_cleared), Toast.LENGTH_SHORT).show();
                }
                super.handleMessage(message);
            } return;
            default:{
                int code = message.what;
                if (code == 1) {
                    Toast.makeText(context, context.getResources().getString(R.string.history_cleared), Toast.LENGTH_SHORT).show();
                } else if (code == 2) {
                    Toast.makeText(context, context.getResources().getString(R.string.cookies_cleared), Toast.LENGTH_SHORT).show();
                }
                super.handleMessage(message);
            } return;
        }
    }
}
