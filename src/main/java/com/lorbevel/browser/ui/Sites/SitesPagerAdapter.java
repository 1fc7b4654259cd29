/*
 * Supplies the two pages of the sites pager: position 0 is the bookmarks page, and any other
 * position is the history page. Each fragment is created on first request and kept in a field, so
 * later requests for the same position return that same instance.
 */
package com.lorbevel.browser.ui.Sites;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class SitesPagerAdapter extends FragmentStateAdapter {
   /**
    * getItemCount returns this value, so positions run from 0 to 1.
    */
   int pageCount = 2;
   BookmarkFragment bookmarkFragment;
   HistoryFragment historyFragment;

   public SitesPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
      super(fragmentManager, lifecycle);
   }

   @Override
   public final int getItemCount() {
      return this.pageCount;
   }

   @Override
   public final Fragment createFragment(int position) {
      Fragment fragment;
      if (position == 0) {
         if (this.bookmarkFragment == null) {
            this.bookmarkFragment = new BookmarkFragment();
         }

         fragment = this.bookmarkFragment;
      } else {
         if (this.historyFragment == null) {
            this.historyFragment = new HistoryFragment();
         }

         fragment = this.historyFragment;
      }

      return fragment;
   }
}
