/*
 * Builds a pager of WebViewFragment pages from the urls in the intent, wrapping the adapter in
 * InfinitePagerAdapter when there are four or more so that paging wraps around. Fragments are read
 * from a SparseArray by pager position modulo the url count. Each WebViewCallbacks call that
 * concerns a page goes to the fragment at the current pager item, and is dropped when that
 * fragment is not found. A local receiver registered in onCreate is unregistered in onDestroy.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorbevel.browser.ui.Infiniteviewpager.InfiniteViewPager;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.broadcast.LocalBroadcastManager;
import app.browser.listeners.WebViewCallbacks;
import pager.InfinitePagerAdapter;

/**
 * Web pages side by side, one WebViewFragment each, that the user swipes between. Extras:
 * webview_urls (the pages) or webview_url (a single page), webview_position (the page shown
 * first). Four pages or more wrap around endlessly. A KILL_APP local broadcast closes it.
 */
public class WebViewPagerActivity extends AppCompatActivity implements WebViewCallbacks {
    /**
     * The action a local broadcast must carry for KillAppReceiver to get it.
     */
    public static final String ACTION_KILL_APP = "com.superfast.video.downloader.KILL_APP";

    String logTag = "WebViewPagerActivity";
    InfiniteViewPager pager;
    PageNavigator navigator;
    /**
     * Read only through getFragment; a position with no entry yields null, which each caller
     * checks.
     */
    final SparseArray<Fragment> fragments = new SparseArray<>();
    List<String> urls;
    int startPosition;
    int initCounter;
    int previousPage;
    int pageChangeCount;
    private KillAppReceiver killAppReceiver;

    Fragment getFragment(int position) {
        // The modulo folds the endless adapter's positions onto url indexes: with 5 urls, position
        // 12 reads fragment 2. The url list must not be empty, or this divides by zero.
        return fragments.get(position % urls.size());
    }

    private WebViewFragment currentFragment() {
        return (WebViewFragment) getFragment(pager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pager);
        // A url list takes priority. Otherwise the single url is wrapped in a mutable list of one,
        // which holds null if that extra is absent too.
        urls = getIntent().getStringArrayListExtra("webview_urls");
        if (urls == null) {
            urls = new ArrayList<>(Collections.singletonList(getIntent().getStringExtra("webview_url")));
        }
        startPosition = getIntent().getIntExtra("webview_position", 0);
        navigator = new PageNavigator(this);
        pager = findViewById(R.id.web_view_pager);
        WebPagerAdapter adapter = new WebPagerAdapter(this, getSupportFragmentManager());
        // Below four urls the plain adapter is used, so the pager stops at both ends.
        pager.setAdapter(urls.size() >= 4 ? new InfinitePagerAdapter(adapter) : adapter);
        // This jump is made before the page listener is added, so PageChangeListener is not told
        // of it; previousPage then records the page paging starts from.
        pager.setCurrentItem(startPosition);
        previousPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new PageChangeListener(this));
        killAppReceiver = new KillAppReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(killAppReceiver, new IntentFilter(ACTION_KILL_APP));
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killAppReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        WebViewFragment fragment = currentFragment();
        // The shown page gets the back press first; the activity closes only when the page
        // declines it or no page is found.
        if (fragment == null || !fragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void loadUrl(String url) {
        WebViewFragment fragment = currentFragment();
        if (fragment != null && fragment.webView != null) {
            fragment.webView.loadUrl(url);
        }
    }

    @Override
    public void onIconReceived(Bitmap icon) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        showCustomView(view, getRequestedOrientation(), callback);
    }

    @Override
    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // Video, progress, hiding, file picks and url loads all act on the page now shown, because
        // these callbacks carry no page of their own.
        WebViewFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.showCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        WebViewFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.updateProgress(progress);
        }
    }

    @Override
    public void hideCustomView() {
        WebViewFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.exitCustomView();
        }
    }

    @Override
    public void onCloseWindowRequested() {
    }

    @Override
    public void onUrlUpdated(String url) {
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        WebViewFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.openFileChooser(filePathCallback);
        }
    }
}
