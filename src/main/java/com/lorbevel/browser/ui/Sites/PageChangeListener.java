package com.lorbevel.browser.ui.Sites;

import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.n_2;

final class PageChangeListener extends n_2 {
   final SitesActivity activity;

   PageChangeListener(SitesActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void b(float offset, int position, int offsetPixels) {
      Boolean enabled;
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
   public final void c(int value) {
   }

   @Override
   public final void a(int value) {
   }
}
