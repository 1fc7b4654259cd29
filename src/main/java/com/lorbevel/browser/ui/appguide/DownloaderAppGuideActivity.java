/*
 * Runs a paged guide in a ViewPager2 filled by DownloaderTabsAdapter, with one action button below
 * it. On page 0 the button scrolls to page 1. On any other page it opens BrowserMainActivity and
 * closes the guide. GuidePageChangeListener, registered at the end of onCreate, relabels the
 * button through the package-level accessor each time a page is selected.
 */
package com.lorbevel.browser.ui.appguide;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import app.home.ui.DownloaderTabsAdapter;

/*
 * Activity that shows the downloader guide pages
* */
public class DownloaderAppGuideActivity extends AppCompatActivity implements View.OnClickListener
{
    private ViewPager2 viewPager;
    private AppCompatButton actionButton;

    /**
     * Package-level accessor so GuidePageChangeListener can relabel the button without it being
     * public.
     */
    static AppCompatButton getActionButton(DownloaderAppGuideActivity activity)
    {
        return activity.actionButton;
    }

    @Override
    public void onClick(View view)
    {
        // Only page 0 advances; from any later page the button leaves the guide.
        if (viewPager.getCurrentItem() == 0)
        {
            viewPager.setCurrentItem(1, true);
        }
        else
        {
            // Open the browser after the last page
            Intent intent = new Intent(this, BrowserMainActivity.class);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so Back from the browser does not
            // return here.
            finish();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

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
        setContentView(R.layout.activity_downloader_app_guide);

        // Initialize views
        viewPager = findViewById(R.id.view_pager);
        actionButton = findViewById(R.id.btn_action);

        actionButton.setOnClickListener(this);
        AppCompatTextView tvTitle = findViewById(R.id.tv_title);
        // The title string comes from a different R class than the rest of the layout's resources.
        tvTitle.setText(getString(com.ironsource.sdk.mediation.R.string.app_name)); // set name of the app to the title.
        // Set up ViewPager2
        DownloaderTabsAdapter adapter = new DownloaderTabsAdapter(this);
        viewPager.setAdapter(adapter);

        // Change button text based on the current page
        viewPager.registerOnPageChangeCallback(new GuidePageChangeListener(this));
    }
}
