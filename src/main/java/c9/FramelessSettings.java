package c9;

import android.content.Context;

/**
 * The frameless player's tilt settings; tiltMovesVideo says whether a sideways tilt also moves the video.
 */
public final class FramelessSettings {
    public boolean tiltMovesVideo;

    /**
     * The context is not kept. tiltMovesVideo starts false.
     */
    public FramelessSettings(Context context) {
    }
}
