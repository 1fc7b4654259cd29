/*
 * Builds a two-page downloads screen from its intent: the IsIncognito extra goes to the
 * DownloadPagerAdapter and picks the first tab's label, and open_downloading moves the pager to
 * page 1. A DownloadBroadcastReceiver hears local download broadcasts only while the activity is
 * resumed. The pages reach the toolbar, pager and main-thread handler through the static and
 * instance getters, and report back through onFinished, onDownloadFinished and
 * handleNavigationItem.
 */
package com.lorbevel.browser.ui.Download;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.view.CustomViewPager;
import com.superfast.video.downloader.R;

import app.download.ui.DownloadPagerAdapter;
import app.download.ui.ManagerClickListener;
import app.download.ui.OnTabChangeListener;
import app.helpers.AppUtils;

/**
 * The downloads screen: page 0 lists the downloaded files, page 1 the downloads in progress (both
 * in progress in incognito). "open_downloading" opens it on the second page.
 */
public class DownloadManagerActivity extends AppCompatActivity implements OnTabChangeListener {
    public static int classInit;

    public boolean isIncognito;
    private ActivityBinding binding;
    /**
     * Bound to the main looper, so work posted through getHandler runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once, so the same instance is registered in onResume and unregistered in onPause;
     * broadcasts sent while the screen is paused are not received.
     */
    private final BroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver(this, 1);

    /** The views the pages reach through the activity. */
    public static final class ActivityBinding {
        /**
         * Typed as Object, so every user casts back to Toolbar or CustomViewPager, as onCreate
         * does.
         */
        public final Object toolbar;
        public final Object viewPager;

        ActivityBinding(Toolbar toolbar, CustomViewPager viewPager) {
            this.toolbar = toolbar;
            this.viewPager = viewPager;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        isIncognito = getIntent().getBooleanExtra("IsIncognito", false);
        binding = new ActivityBinding((Toolbar) findViewById(R.id.toolbar), (CustomViewPager) findViewById(R.id.viewPager));
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.downloads);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new ManagerClickListener(this, 1));

        CustomViewPager viewPager = (CustomViewPager) binding.viewPager;
        viewPager.setAdapter(new DownloadPagerAdapter(getSupportFragmentManager(), isIncognito));
        viewPager.addOnPageChangeListener(new DownloadPageChangeListener(this));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager creates the tabs from the adapter, so the tab texts can only be set
        // after it; getTabAt(0) and getTabAt(1) need the adapter to give at least two pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(isIncognito ? R.string.downloading : R.string.downloaded);
        tabLayout.getTabAt(1).setText(R.string.downloading);
        if (getIntent().getBooleanExtra("open_downloading", false)) {
            // Without the extra, the pager stays on page 0.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.registerLocalReceiver(this, downloadReceiver, new IntentFilter("com.lorbevel.browser.download"));
    }

    @Override
    protected void onPause() {
        // Unregistered before super, the reverse of onResume's order.
        AppUtils.unregisterLocalReceiver(this, downloadReceiver);
        super.onPause();
    }

    /** Called by DownloadingFragment's close button after finish(). */
    public void onFinished(boolean downloadStarted) {
        // RESULT_OK tells the caller that a download was started; otherwise it gets
        // RESULT_CANCELED.
        setResult(downloadStarted ? RESULT_OK : RESULT_CANCELED);
    }

    /** A download ended: the pages' menus follow their new contents. */
    public static void onDownloadFinished(DownloadManagerActivity activity) {
        // Rebuilds the options menu, so the pages' menu items follow their new contents.
        activity.invalidateOptionsMenu();
    }

    /** A navigation item is handled as the same item of the screen's menu. */
    public static boolean handleNavigationItem(DownloadManagerActivity activity, android.view.MenuItem item) {
        // Returns whatever the screen's own menu handling returns for that item.
        return activity.onOptionsItemSelected(item);
    }

    public static Handler getHandler(DownloadManagerActivity activity) {
        return activity.handler;
    }

    public static ActivityBinding getBinding(DownloadManagerActivity activity) {
        return activity.binding;
    }

    public ActivityBinding getBinding() {
        return binding;
    }

    public Handler getHandler() {
        return handler;
    }
}
