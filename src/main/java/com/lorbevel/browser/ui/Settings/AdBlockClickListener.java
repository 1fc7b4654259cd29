/*
 * Handles clicks on the ad-block settings screen. A listener of kind 0 flips the ad-block switch,
 * saves the new state and reloads the blocker, and any other kind acts as Back. It reads and
 * writes the activity's adBlockEnabled, toggleView and preferences fields directly, so those must
 * be set before the first click.
 */
package com.lorbevel.browser.ui.Settings;

import android.view.View;

import com.superfast.video.downloader.R;

import app.browser.adblock.AdBlockManager;

public final class AdBlockClickListener implements View.OnClickListener {

    /**
     * 0 makes a click toggle ad blocking; any other value makes it act as Back.
     */
    public final int kind;
    public final AdBlockSettings activity;

    public AdBlockClickListener(AdBlockSettings activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {

            case 0: {
                if (activity.adBlockEnabled) {
                    activity.adBlockEnabled = false;
                    activity.toggleView.setImageResource(R.drawable.icons_toggle_off);
                } else {
                    activity.adBlockEnabled = true;
                    activity.toggleView.setImageResource(R.drawable.icons_toggle_on);
                }
                // The toggle icon and the stored value are updated together, so the switch image
                // matches what is saved.
                activity.preferences.setAdBlockStatus(activity.adBlockEnabled);
                AdBlockManager.getInstance(activity).reload();
                break;
            }

            default: {
                activity.onBackPressed();
                break;
            }
        }
    }
}
