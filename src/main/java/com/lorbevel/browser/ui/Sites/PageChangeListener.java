/*
 * Keeps the host SitesActivity's ViewPager2 swipeable only while its tab layout is visible,
 * checking again on every scroll callback.
 */
package com.lorbevel.browser.ui.Sites;

import androidx.viewpager2.widget.ViewPager2;

final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
   final SitesActivity activity;

   PageChangeListener(SitesActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      Boolean enabled;
      // getVisibility() == 0 is View.VISIBLE, and any hidden state turns swiping off. A scroll
      // with the tabs shown turns back on any swiping that HistoryFragment turned off for select
      // mode.
      if (SitesActivity.getTabLayout(this.activity).getVisibility() == 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      ViewPager2 viewPager = this.activity.viewPager;
      if (viewPager != null) {
         viewPager.setUserInputEnabled(enabled);
      }

   }

   @Override
   public final void onPageSelected(int value) {
   }

   @Override
   public final void onPageScrollStateChanged(int value) {
   }
}
