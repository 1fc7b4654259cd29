package com.lorbevel.browser.ui.Sites;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

/**
 * Holds the views for one history row. The checkbox is used in select mode, and
 * optionsView opens the per-row menu.
 */
public final class HistoryViewHolder extends RecyclerView.ViewHolder {
   AppCompatTextView titleView;
   AppCompatImageView iconView;
   AppCompatTextView urlView;
   AppCompatImageView optionsView;
   AppCompatCheckBox checkBox;

   /**
    * The ids are those of the bookmark row layout, so history rows reuse it; an id missing from
    * the row leaves its field null.
    */
   public HistoryViewHolder(View view) {
      super(view);
      this.titleView = view.findViewById(R.id.bookmark_title);
      this.iconView = view.findViewById(R.id.bookmark_icon);
      this.optionsView = view.findViewById(R.id.iv_options);
      this.urlView = view.findViewById(R.id.bookmark_url);
      this.checkBox = view.findViewById(R.id.bookmark_checkbox);
   }
}
