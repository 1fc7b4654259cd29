package com.lorbevel.browser.ui.Download;

import androidx.appcompat.widget.Toolbar;

import com.lorbevel.browser.view.CustomViewPager;

final class DownloadPageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    final DownloadManagerActivity activity;

    DownloadPageChangeListener(DownloadManagerActivity downloadManagerActivity) {
        this.activity = downloadManagerActivity;
    }

    @Override
    public final void onPageScrolled(int position, float f, int i) {
        // Called on every scroll of the pager, so paging follows the toolbar visibility as it
        // changes.
        DownloadManagerActivity activity = this.activity;
        // Paging is only enabled while the toolbar is visible
        ((CustomViewPager) DownloadManagerActivity.getBinding(activity).viewPager).setPagingEnabled(((Toolbar) DownloadManagerActivity.getBinding(activity).toolbar).getVisibility() == 0);
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
