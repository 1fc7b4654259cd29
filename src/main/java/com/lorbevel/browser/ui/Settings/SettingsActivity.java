/*
 * Hosts the settings fragments under one toolbar and back arrow. On first creation, onCreate adds
 * SettingsFragment to the back stack. onBackPressed uses the back stack depth to choose between
 * popping a sub-screen and closing the activity. The default-browser result is passed on to
 * SettingsFragment so it can refresh, and setToolbarTitle lets callers change the toolbar text.
 * The status bar styling follows night mode and the incognito extra, and is reapplied on
 * configuration changes.
 */
package com.lorbevel.browser.ui.Settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.ui.ThemableBrowserActivity;
import com.superfast.video.downloader.R;

import app.helpers.AppUtils;
import listeners.BackClickListener;

public class SettingsActivity extends ThemableBrowserActivity {

    public static final int DEFAULT_REQUEST = 0;
    /**
     * Set in onCreate, either to the new base fragment or, after recreation, to whatever the
     * manager finds under the tag. onActivityResult forwards to it only when it is a
     * SettingsFragment.
     */
    Fragment currentFragment;
    boolean incognito;
    private TextView titleView;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result of the default-browser request
        if (requestCode == 29999) {
            // The result code is not checked. The default status is read again from the system, so
            // the toast appears only when the app actually became the default.
            boolean isDefault = AppUtils.isDefaultBrowser(this);
            // The fragment is refreshed whether or not the app became default, so its shown state
            // follows the system either way.
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment) currentFragment).refreshDefaultBrowserState();
            }
            if (isDefault) {
                String toastMessage = getResources().getString(R.string.set_default_browser_success_message);
                Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // The base fragment was itself added to the back stack, so a depth of 1 means only it
        // remains. Popping it would leave an empty container, so the activity finishes instead.
        // Deeper stacks pop one sub-screen, and a depth of 0 falls back to the default behaviour.
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            incognito = extras.getBoolean("IsIncognito");
        }
        setStatusBarMode();
        titleView = (TextView) findViewById(R.id.settings_toolbar_title_textview);
        View backArrow = (ImageView) findViewById(com.ironsource.sdk.mediation.R.id.back);
        // After recreation the fragment manager restores its fragments itself, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentByTag("BaseSettings");
        } else {
            currentFragment = new SettingsFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.settings_container, currentFragment);
            fragmentTransaction.addToBackStack("Base Settings");
            fragmentTransaction.commit();
        }

        backArrow.setOnClickListener(new BackClickListener(this, 5));
    }

    public final void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    /**
     * In light mode, incognito paints the incognito color. Otherwise LAYOUT_STABLE is added to the
     * existing flags, with a transparent bar over the custom background.
     */
    public final void setStatusBarMode() {
        switch ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    // SYSTEM_UI_FLAG_VISIBLE is 0, which clears every system UI visibility flag.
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
    }
}
