/*
 * Turns each connectivity broadcast into one boolean callback, read from the active network at the
 * moment the broadcast arrives.
 */
package com.lorbevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION and tells the subclass whether the device is now connected.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    public abstract void onNetworkStateChanged(boolean connected);

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both report false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        onNetworkStateChanged(info != null && info.isConnected());
    }
}
