package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The search overlay's query field, with its autocomplete list.
 */
public class SearchView extends AppCompatAutoCompleteTextView {

    /**
     * Only the XML constructor exists, so this view is made by inflating a layout.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
