package com.lorbevel.browser.ui.Settings;

import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Text-size dialog: shows the size the bar stands for (progress plus 50, in percent) and draws
 * the sample text at that size.
 */
final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final TextView sampleText;
    private final TextView sizeText;

    FontSizeSeekListener(TextView sampleText, TextView sizeText) {
        this.sampleText = sampleText;
        this.sizeText = sizeText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is 50%. For example, progress 50 gives 100%, a 16sp sample, and progress 100
        // gives 150%, 24sp.
        int size = progress + 50;
        sizeText.setText(size + "%");
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * size / 100f);
    }

    /**
     * Only the live value matters; the start and end of a drag need nothing.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
