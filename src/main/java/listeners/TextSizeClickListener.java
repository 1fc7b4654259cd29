/*
 * Passes a click on the text-size dialog's default button to the settings fragment, together with
 * the dialog's seek bar so the fragment can reset that bar.
 */
package listeners;

import android.view.View;
import android.widget.SeekBar;

import com.lorbevel.browser.ui.Settings.SettingsFragment;

/** The "default" button of the text-size dialog: puts the size back to 100. */
public final class TextSizeClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsFragment fragment;
    public final SeekBar seekBar;

    /**
     * The seek bar is the one in the open dialog; the reset acts on this exact instance.
     */
    public TextSizeClickListener(int mode, SettingsFragment fragment, SeekBar seekBar) {
        this.mode = mode;
        this.fragment = fragment;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.resetTextSize(fragment, seekBar);
    }
}
