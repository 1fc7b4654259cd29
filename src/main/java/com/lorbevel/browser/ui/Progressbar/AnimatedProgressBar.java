/*
 * A horizontal bar fixed to the range 0 to 100.
 */
package com.lorbevel.browser.ui.Progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal page-load bar, 0 to 100. */
public class AnimatedProgressBar extends ProgressBar {

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
    }

    public void setProgressValue(int progress) {
        // Only a rise animates: going from 80 to 30 sets 30 at once, while going from 30 to 80
        // slides.
        setProgress(progress, progress > getProgress());
    }
}
