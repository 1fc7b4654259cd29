/*
 * Ties the download manager's pager to its toolbar by checking the toolbar's visibility on each
 * scroll callback and applying the result to the CustomViewPager. The selection and scroll-state
 * callbacks do nothing.
 */
package com.lorbevel.browser.ui.Download;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lorbevel.browser.view.CustomViewPager;

final class DownloadPageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    final DownloadManagerActivity activity;

    DownloadPageChangeListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        DownloadManagerActivity activity = this.activity;
        // Paging is only enabled while the toolbar is visible
        ((CustomViewPager) DownloadManagerActivity.getBinding(activity).viewPager).setPagingEnabled(((Toolbar) DownloadManagerActivity.getBinding(activity).toolbar).getVisibility() == View.VISIBLE);
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
