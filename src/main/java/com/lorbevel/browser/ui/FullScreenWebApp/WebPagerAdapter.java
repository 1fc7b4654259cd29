/*
 * Supplies one WebViewFragment per entry in the activity's urls list. It mirrors the live
 * fragments into activity.fragments, keyed by position: an entry is added when a page is
 * instantiated and removed when it is destroyed, and getFragment lookups read that map. Behavior 0
 * is the legacy mode, in which off-screen fragments are resumed as well.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

final class WebPagerAdapter extends FragmentStatePagerAdapter {
    final WebViewPagerActivity activity;

    WebPagerAdapter(WebViewPagerActivity activity, FragmentManager fm) {
        super(fm, 0);
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The position's entry is dropped before the state adapter destroys the fragment, so the
        // map never holds a fragment that has left the pager.
        activity.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        return activity.urls.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem may hand back an existing or restored fragment instead of calling
        // getItem, so recording here covers both paths.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        activity.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final Fragment getItem(int position) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = activity.urls.get(position);
        // The first page shown loads at once; the others load when PageChangeListener selects them.
        if (position == activity.startPosition && activity.initCounter == 0) {
            activity.initCounter = 1;
            fragment.urlLoaded = true;
        }
        return fragment;
    }
}
