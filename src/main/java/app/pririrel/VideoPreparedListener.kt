package app.pririrel

import android.media.MediaPlayer
import android.view.KeyEvent
import android.widget.VideoView
import com.lorbevel.browser.ui.VideoView.VideoActivity2

/**
 * Mode 0 starts a VideoView once, without looping; any other mode hands the player to
 * VideoActivity2.
 */
class VideoPreparedListener(
    private val target: KeyEvent.Callback,
    private val mode: Int,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        when (mode) {
            // The target must be a VideoView in mode 0, or the cast throws.
            0 -> (target as VideoView).apply {
                player.isLooping = false
                start()
            }

            else -> VideoActivity2.onVideoPrepared(target as VideoActivity2, player)
        }
    }
}
