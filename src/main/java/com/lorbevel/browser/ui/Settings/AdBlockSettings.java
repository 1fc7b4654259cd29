/*
 * Builds the ad-block settings screen from saved preferences and the exception list. onCreate
 * reads the incognito extra and the saved toggle state, then styles the status bar by night mode.
 * It shows the matching toggle icon and wires the toggle and back arrow to one listener class,
 * told apart by kinds 0 and 1. addSite and each row's remove button change the list held by
 * AdBlockManager and then call showSites, which rebuilds every row from that list.
 */
package com.lorbevel.browser.ui.Settings;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.superfast.video.downloader.R;

import app.browser.AppPreferences;
import app.browser.adblock.AdBlockManager;
import app.helpers.AppUtils;

/**
 * Screen with the toggle for ad blocking, whose state is read from preferences on open and written
 * back by AdBlockClickListener, and the list of sites excepted from it (AdBlockManager), with add
 * and remove.
 */
public class AdBlockSettings extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;
    /**
     * Stays false when the intent carries no extras; it only affects the status bar styling in
     * light mode.
     */
    boolean incognito;
    boolean adBlockEnabled;

    AppPreferences preferences;
    ImageView toggleView;
    EditText siteInput;
    LinearLayout sitesList;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_block_settings);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            incognito = extras.getBoolean("IsIncognito");
        }
        preferences = AppPreferences.getInstance(AdBlockSettings.this);
        adBlockEnabled = preferences.isAdBlockStatus();
        // The night bits of uiMode pick the styling, and UNDEFINED leaves the window as the theme
        // set it. In light mode, incognito replaces every system UI flag and uses the incognito
        // color. Normal light mode keeps the existing flags, adds LAYOUT_STABLE, and draws the
        // custom background behind a transparent status bar.
        switch ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(
                            getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
                    Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.action_bar_custom_bg, null);
                    getWindow().setBackgroundDrawable(background);
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
        }

        TextView toolbarTitle = (TextView) findViewById(R.id.settings_toolbar_title_textview);

        RelativeLayout backArrow = (RelativeLayout) findViewById(com.ironsource.sdk.mediation.R.id.back);
        toggleView = (ImageView) findViewById(R.id.adblockToggle);
        // The icon reflects only the state read at open, before any click.
        if (adBlockEnabled) {
            toggleView.setImageResource(R.drawable.icons_toggle_on);
        } else {
            toggleView.setImageResource(R.drawable.icons_toggle_off);
        }
        toggleView.setOnClickListener(new AdBlockClickListener(this, 0));
        backArrow.setOnClickListener(new AdBlockClickListener(this, 1));
        siteInput = (EditText) findViewById(R.id.ad_block_site_input);
        sitesList = (LinearLayout) findViewById(R.id.ad_block_sites_list);
        findViewById(R.id.ad_block_add_button).setOnClickListener(view -> addSite());
        showSites();
    }

    /**
     * Lists the typed site as the page client names a page's site: without the scheme and "www.",
     * up to the first slash.
     */
    final void addSite() {
        String site = AppUtils.getDomain(siteInput.getText().toString().trim().replaceFirst("http://", "").replaceFirst("https://", "").replaceFirst("www.", ""));
        // An empty result adds nothing and leaves the typed text in the field.
        if (!site.isEmpty()) {
            AdBlockManager.getInstance(this).addSite(site);
            siteInput.setText("");
            showSites();
        }
    }

    final void showSites() {
        // Clearing first stops rows from doubling, since this runs after every add and every
        // remove.
        sitesList.removeAllViews();
        for (String site : AdBlockManager.getInstance(this).getSites()) {
            // With attachToRoot false the row gets the list's layout params but is not attached;
            // it is added explicitly below.
            View row = getLayoutInflater().inflate(R.layout.ad_block_site_item, sitesList, false);
            ((TextView) row.findViewById(R.id.ad_block_site_name)).setText(site);
            // Each remove button captures its own site string, so it removes exactly that entry
            // and then rebuilds the list.
            row.findViewById(R.id.ad_block_site_remove).setOnClickListener(view -> {
                AdBlockManager.getInstance(this).removeSite(site);
                showSites();
            });
            sitesList.addView(row);
        }
    }
}
