package c9;

import android.content.Context;

/**
 * The frameless player's tilt settings; c says whether a sideways tilt also moves the video.
 */
public final class c_2 {
    public boolean c;

    public c_2(Context context) {
    }
}
