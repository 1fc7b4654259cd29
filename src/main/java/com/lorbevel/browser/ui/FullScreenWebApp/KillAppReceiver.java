/*
 * Finishes the pager activity and the activities beneath it that share its affinity, then ends the
 * app's own process by its pid, whenever this receiver gets any broadcast.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class KillAppReceiver extends BroadcastReceiver {
    final WebViewPagerActivity activity;

    KillAppReceiver(WebViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
