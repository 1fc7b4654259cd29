package com.lorbevel.browser.ui.FullScreenWebApp;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.j1_2;

final class WebPagerAdapter extends j1_2 {
    final WebViewPagerActivity activity;

    WebPagerAdapter(WebViewPagerActivity activity, FragmentManager fm) {
        super(fm, 0);
        this.activity = activity;
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        activity.fragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public final int c() {
        return 0;
    }

    @Override
    public final Object g(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.g(container, position);
        activity.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final Fragment q(int i) {
        if (i == activity.startPosition && activity.initCounter == 0) {
            activity.initCounter = 1;
            return null;
        } else {
            return null;
        }
    }
}
