/*
 * Caches the views of one list row (title, icon, URL, options button and selection checkbox) when
 * the holder is created, so binding code can fill them without more lookups.
 */
package com.lorbevel.browser.ui.Sites;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

public final class BookmarkViewHolder extends RecyclerView.ViewHolder {


    /**
     * The fields are package-private, so adapter code in this package reads and writes them
     * directly.
     */
    AppCompatTextView title;


    AppCompatImageView icon;


    AppCompatImageView optionsButton;


    AppCompatTextView url;


    AppCompatCheckBox checkbox;

    public BookmarkViewHolder(View view) {

        super(view);

        title = view.findViewById(R.id.bookmark_title);

        icon = view.findViewById(R.id.bookmark_icon);

        optionsButton = view.findViewById(R.id.iv_options);

        url = view.findViewById(R.id.bookmark_url);

        checkbox = view.findViewById(R.id.bookmark_checkbox);
    }
}
