package com.lorbevel.browser.ui.FullScreenWebApp;

import androidx.viewpager.widget.ViewPager;

import app.helpers.FileOpener;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final WebViewPagerActivity activity;

    PageChangeListener(WebViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        String logTag = activity.logTag;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        String logTag = activity.logTag;
        activity.pager.getCurrentItem();
    }

    @Override
    public final void onPageSelected(int position) {
        String logTag = activity.logTag;
        activity.navigator.onPageChanged();
        WebViewPagerActivity webViewPagerActivity = activity;
        WebViewFragment fragment = (WebViewFragment) webViewPagerActivity.getFragment(webViewPagerActivity.pager.getCurrentItem());
        if (fragment != null) {
            if (!fragment.urlLoaded) {
                fragment.urlLoaded = true;
                String fileReadData = FileOpener.normalizeUrl(fragment.getActivity(), fragment.url, null, false);
                if (fileReadData == null || fileReadData.isEmpty()) {
                    fileReadData = "http://www.google.com/";
                }
                fragment.webView.loadUrl(fileReadData);
            }
        }
        // Only the previously selected and the newly selected pages are paused and resumed, so a
        // page scrolled away stays paused.
        WebViewPagerActivity pagerActivity = activity;
        WebViewFragment previousFragment = (WebViewFragment) pagerActivity.getFragment(pagerActivity.previousPage);
        if (previousFragment != null) {
            if (previousFragment.webView != null) {
                previousFragment.webView.onPause();
                previousFragment.webView.getId();
            }
        }
        WebViewFragment currentFragment = (WebViewFragment) activity.getFragment(position);
        if (currentFragment != null) {
            if (currentFragment.webView != null) {
                currentFragment.webView.onResume();
                currentFragment.webView.getId();
                // Locking on the fragment matches its onResume, so both checks see the same
                // webView state.
                synchronized (currentFragment) {
                    if (currentFragment.webView != null) {
                        currentFragment.webView.resumeTimers();
                    }
                }
            }
        }
        activity.previousPage = position;
        final WebViewPagerActivity activity = this.activity;
        // pageChangeCount counts 0 to 4 and wraps: the fifth change sets it back to 0.
        int i2 = activity.pageChangeCount;
        if (i2 + 1 == 5) {
            activity.pageChangeCount = 0;
        } else {
            activity.pageChangeCount = i2 + 1;
        }
    }
}
