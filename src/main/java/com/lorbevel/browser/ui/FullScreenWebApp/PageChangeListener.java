/*
 * Reacts to page selection in the activity's ViewPager. It loads each page's URL the first time
 * that page is selected, pauses the WebView of the page being left and resumes the one being
 * entered. It reads and writes state kept on WebViewPagerActivity: the pager, fragments looked up
 * through getFragment, previousPage and pageChangeCount. It shares the urlLoaded flag with
 * WebPagerAdapter and WebViewFragment, so a page already marked as loaded is not loaded again
 * here.
 */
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
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        activity.pager.getCurrentItem();
    }

    @Override
    public final void onPageSelected(int position) {
        activity.navigator.onPageChanged();
        // The fragment is looked up by the pager's current item. If getFragment returns null,
        // nothing is loaded on this call.
        WebViewFragment fragment = (WebViewFragment) activity.getFragment(activity.pager.getCurrentItem());
        if (fragment != null) {
            if (!fragment.urlLoaded) {
                // The flag is set before loading so that later selections of this page skip the
                // load. A null or empty normalized URL falls back to a fixed default address.
                fragment.urlLoaded = true;
                String pageUrl = FileOpener.normalizeUrl(fragment.getActivity(), fragment.url, null, false);
                if (pageUrl == null || pageUrl.isEmpty()) {
                    pageUrl = "http://www.google.com/";
                }
                fragment.webView.loadUrl(pageUrl);
            }
        }
        // previousPage still holds the page selected before this one, because it is only updated
        // at the end of this method.
        WebViewFragment previousFragment = (WebViewFragment) activity.getFragment(activity.previousPage);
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
                // webView is checked again under the fragment's lock, the same lock
                // WebViewFragment.onResume takes before resumeTimers.
                synchronized (currentFragment) {
                    if (currentFragment.webView != null) {
                        currentFragment.webView.resumeTimers();
                    }
                }
            }
        }
        activity.previousPage = position;
        int count = activity.pageChangeCount;
        // pageChangeCount cycles through 0 to 4: at 4, count + 1 equals 5 and the counter resets
        // to 0.
        if (count + 1 == 5) {
            activity.pageChangeCount = 0;
        } else {
            activity.pageChangeCount = count + 1;
        }
    }
}
