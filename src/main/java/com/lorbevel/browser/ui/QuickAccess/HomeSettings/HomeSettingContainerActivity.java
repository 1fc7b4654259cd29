package com.lorbevel.browser.ui.QuickAccess.HomeSettings;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbevel.browser.ui.ThemableBrowserActivity;
import com.superfast.video.downloader.R;

/**
 * The other host of the settings pages (settings, about, debug, user profiler): a header whose
 * title the page sets, over the container the pages are put in.
 */
public class HomeSettingContainerActivity extends ThemableBrowserActivity {

    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting_container);
        // headerTitle stays null until this runs, so setHeaderTitle must not be called before
        // onCreate.
        headerTitle = (TextView) findViewById(R.id.home_settings_title);
    }

    public final void setHeaderTitle(String title) {
        headerTitle.setText(title);
    }

    /**
     * Does the same as setHeaderTitle; the header stands in for a toolbar title on these pages.
     */
    public final void setToolbarTitle(String title) {
        setHeaderTitle(title);
    }
}
