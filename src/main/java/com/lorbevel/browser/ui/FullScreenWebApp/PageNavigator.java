package com.lorbevel.browser.ui.FullScreenWebApp;

/**
 * Gives the action bar of WebViewPagerActivity to the toolbar of the page now shown, so its menu
 * (refresh, bookmark, copy, share, home) acts on that page.
 */
final class PageNavigator {
    final WebViewPagerActivity activity;

    PageNavigator(WebViewPagerActivity activity) {
        this.activity = activity;
    }

    void onPageChanged() {
        // getFragment reduces the position modulo the page count, so positions of the endless
        // pager map to the right fragment.
        WebViewFragment fragment = (WebViewFragment) activity.getFragment(activity.pager.getCurrentItem());
        // Before the fragment or its toolbar exists, the action bar stays with the previous page.
        if (fragment != null && fragment.toolbar != null) {
            activity.setSupportActionBar(fragment.toolbar);
        }
    }
}
