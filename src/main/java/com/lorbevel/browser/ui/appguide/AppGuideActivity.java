/*
 * Shows a guide screen with four feature cards and two switches, one for restoring closed tabs and
 * one for ad blocking. onCreate sets the system bar flags from night mode, inflates the layout,
 * sizes text and icons from dimension resources, and reads both switch states from AppPreferences
 * into fields. A click on either switch goes to a static toggle method that flips the field, swaps
 * the icon and writes the new value back to the preferences. Clicking enterMiLayout closes the
 * screen.
 */
package com.lorbevel.browser.ui.appguide;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.superfast.video.downloader.R;

import app.helpers.AppUtils;

import app.browser.AppPreferences;

public class AppGuideActivity extends AppCompatActivity
{
    /**
     * Clicking this finishes the activity.
     */
    LinearLayout enterMiLayout;
    ImageView restoreToggle, adBlockToggle;
    TextView videoDownloaderText, privateBrowsingText, statusDownloaderText, downloadsText,
            headingText1, headingText2,
            adBlockToggleText, adBlockMessageText, restoreToggleText, restoreMessageText;
    ImageView videoIcon, privateBrowsingIcon, statusDownloaderIcon, downloadsIcon;
    AppPreferences settings;
    /**
     * Mirrors settings.isRestoreClosed() from onCreate on; the toggle methods keep this field and
     * the stored preference equal.
     */
    private boolean restoreEnabled;
    private boolean adBlockEnabled;

    /*
     * Method to toggle the restore tab's switch
     * */
    public static void toggleRestore(AppGuideActivity activity)
    {
        // Both branches pass the new value to setRestoreClosed, so the preference matches the icon
        // after each click. It uses settings and restoreToggle, so it may only run after onCreate
        // has set them.
        if (activity.restoreEnabled)
        {
            activity.restoreEnabled = false;
            activity.restoreToggle.setImageResource(R.drawable.icons_toggle_off);
            activity.settings.setRestoreClosed(activity.restoreEnabled);
        }
        else
        {
            activity.restoreEnabled = true;
            activity.restoreToggle.setImageResource(R.drawable.icons_toggle_on);
            activity.settings.setRestoreClosed(activity.restoreEnabled);
        }
    }

    /**
     * Same flip as toggleRestore; here the preference is written once after either branch.
     */
    public static void toggleAdBlock(AppGuideActivity activity)
    {
        if (activity.adBlockEnabled)
        {
            activity.adBlockEnabled = false;
            activity.adBlockToggle.setImageResource(R.drawable.icons_toggle_off);
        }
        else
        {
            activity.adBlockEnabled = true;
            activity.adBlockToggle.setImageResource(R.drawable.icons_toggle_on);
        }

        // Writes the flipped value, so two clicks restore both the icon and the preference.
        activity.settings.setAdBlockStatus(activity.adBlockEnabled);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Masking uiMode keeps only the night bits; when they are undefined, neither case runs and
        // the window flags are left as they are.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES: {
                //dark
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
            }

            case Configuration.UI_MODE_NIGHT_NO: {
                //light
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.app_guide_activity);

        enterMiLayout = findViewById(R.id.enter_mi);

        restoreToggle = findViewById(R.id.restore_tab_toggle);
        adBlockToggle = findViewById(R.id.ad_block_toggle);
        LinearLayout videoDownloadCard = findViewById(R.id.card_video_downloader);
        LinearLayout privateBrowsingCard = findViewById(R.id.card_private_brows);
        LinearLayout statusDownloaderCard = findViewById(R.id.card_status_downloader);
        LinearLayout downloadScreenCard = findViewById(R.id.card_downloads);

        headingText1 = findViewById(R.id.heading_text_1);
        headingText2 = findViewById(R.id.heading_text_2);
        // getDimension returns pixels, so each size is applied with COMPLEX_UNIT_PX. For example,
        // 20sp at density 2 and font scale 1 is 40px; passing 40 as sp would give 80px.
        float headingTextSize = getResources().getDimension(R.dimen.sp_value_20);
        headingText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, headingTextSize);
        headingText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, headingTextSize);

        float toggleTextSize = getResources().getDimension(R.dimen.sp_value_16);
        float messageTextSize = getResources().getDimension(R.dimen.sp_value_14);

        adBlockToggleText = findViewById(R.id.ad_block_toggle_text);
        adBlockMessageText = findViewById(R.id.ad_block_message_text);
        restoreToggleText = findViewById(R.id.restore_toggle_text);
        restoreMessageText = findViewById(R.id.restore_message_text);
        adBlockToggleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleTextSize);
        restoreToggleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleTextSize);
        adBlockMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
        restoreMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);

        videoDownloaderText = findViewById(R.id.txt_video_downloader);
        privateBrowsingText = findViewById(R.id.txt_private_browsing);
        statusDownloaderText = findViewById(R.id.txt_status_downloader);
        downloadsText = findViewById(R.id.txt_downloads);
        videoIcon = findViewById(R.id.video_icon);
        privateBrowsingIcon = findViewById(R.id.private_brows_icon);
        statusDownloaderIcon = findViewById(R.id.status_downloader_icon);
        downloadsIcon = findViewById(R.id.downloads_icon);
        float cardTextSize = getResources().getDimension(R.dimen.sp_value_14);

        videoDownloaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTextSize);
        privateBrowsingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTextSize);
        statusDownloaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTextSize);
        downloadsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTextSize);
        // One pixel size is used for both width and height of all four icons. The change is made
        // in onCreate, before the first layout pass, so it applies when the views are first laid
        // out.
        int size = AppUtils.getScaledDimension(this, R.dimen.bs_value_18);
        videoIcon.getLayoutParams().width = size;
        videoIcon.getLayoutParams().height = size;
        privateBrowsingIcon.getLayoutParams().width = size;
        privateBrowsingIcon.getLayoutParams().height = size;
        statusDownloaderIcon.getLayoutParams().width = size;
        statusDownloaderIcon.getLayoutParams().height = size;
        downloadsIcon.getLayoutParams().width = size;
        downloadsIcon.getLayoutParams().height = size;

        settings = AppPreferences.getInstance(this);
        // Both icons are drawn from these stored values, so the screen opens showing the saved
        // states.
        restoreEnabled = settings.isRestoreClosed();
        adBlockEnabled = settings.isAdBlockStatus();

        if (restoreEnabled)
        {
            restoreToggle.setImageResource(R.drawable.icons_toggle_on);
        }
        else
        {
            restoreToggle.setImageResource(R.drawable.icons_toggle_off);
        }

        if (adBlockEnabled)
        {
            adBlockToggle.setImageResource(R.drawable.icons_toggle_on);
        }
        else
        {
            adBlockToggle.setImageResource(R.drawable.icons_toggle_off);
        }

        enterMiLayout.setOnClickListener(view -> finish());

        // The lambdas pass this activity into the static toggles, which read and write its fields.
        restoreToggle.setOnClickListener(view -> toggleRestore(AppGuideActivity.this));

        adBlockToggle.setOnClickListener(view -> toggleAdBlock(AppGuideActivity.this));
    }
}
