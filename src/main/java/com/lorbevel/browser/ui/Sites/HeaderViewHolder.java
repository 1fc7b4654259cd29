/*
 * Holds the views of one header row (title, expand toggle, checkbox and a ConstraintLayout Group),
 * looked up once when the holder is created.
 */
package com.lorbevel.browser.ui.Sites;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.HistoryBean;
import com.superfast.video.downloader.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
   /**
    * Each holder starts with its own HistoryBean from the no-argument constructor.
    */
   HistoryBean historyBean = new HistoryBean();
   AppCompatImageView expandToggle;
   AppCompatCheckBox checkBox;
   AppCompatTextView headerTitle;
   /**
    * A ConstraintLayout Group changes the visibility of all the views it references at once.
    */
   Group daysGroup;

   public HeaderViewHolder(View view) {
      super(view);
      this.headerTitle = view.findViewById(R.id.header_title);
      this.expandToggle = (AppCompatImageView)view.findViewById(R.id.btn_expand_toggle);
      this.checkBox = (AppCompatCheckBox)view.findViewById(R.id.bookmark_checkbox);
      this.daysGroup = (Group)view.findViewById(R.id.group_days);
   }
}
