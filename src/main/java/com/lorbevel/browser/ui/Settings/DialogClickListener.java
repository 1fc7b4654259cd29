package com.lorbevel.browser.ui.Settings;

import android.view.View;

import com.superfast.video.downloader.R;

import app.browser.adblock.AdBlockManager;

/**
 * Handles the ad-block screen clicks: code 0 flips the toggle, any other code acts as back.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int mDebugOption;
    public final AdBlockSettings adHolder;

    public DialogClickListener(AdBlockSettings ac, int debugOption) {
        mDebugOption = debugOption;
        adHolder = ac;
    }

    @Override
    public final void onClick(View v) {
        switch (mDebugOption) {

            case 0: {
                if (adHolder.adBlockEnabled) {
                    adHolder.adBlockEnabled = false;
                    adHolder.toggleView.setImageResource(R.drawable.icons_toggle_off);
                } else {
                    adHolder.adBlockEnabled = true;
                    adHolder.toggleView.setImageResource(R.drawable.icons_toggle_on);
                }
                // The new state is saved first, then the ad-block manager is called so it uses the
                // changed setting.
                adHolder.preferences.setAdBlockStatus(adHolder.adBlockEnabled);
                AdBlockManager.getInstance(adHolder).reload();
                break;
            }

            default: {
                adHolder.onBackPressed();
                break;
            }
        }
    }
}
