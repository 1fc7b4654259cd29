package com.velsalin.fireworklibrary.views

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import io.reactivex.functions.Consumer
import kotlin.math.atan2

/** Told once when the frameless player is turned past 75 degrees. */
fun interface RotationListener {
    fun onRotate()
}

/** Turns the frameless player with the device's tilt. */
class SensorListener(private val module: c9.FramelessSettings, private val player: FireworkExoPlayer) : Consumer<FloatArray> {
    override fun accept(values: FloatArray) {
        val gravity = FireworkExoPlayer.rotateVector(player, values)
        // atan2(x, y) gives the angle of gravity from the player's y axis, from -180 to 180
        // degrees.
        val degrees = Math.toDegrees(atan2(gravity[0].toDouble(), gravity[1].toDouble())).toFloat()
        // The shift is only applied when tiltMovesVideo is set; otherwise the video only turns. A
        // gravity x of 2 on a 1000 px wide player shifts it 100 px.
        FireworkExoPlayer.updateRotation(player, degrees, if (module.tiltMovesVideo) gravity[0] * player.width / 20 else 0f)
    }
}

/** Lets a horizontal pager read vertical swipes by swapping an event's axes. */
class VerticalViewPagerMixin {
    fun swapXY(view: View, ev: MotionEvent) {
        // Each axis is scaled to the other's length, so the point stays inside the view. On a
        // 1000x2000 view, a touch at (250, 1000) becomes (500, 500).
        ev.setLocation(ev.y / view.height * view.width, ev.x / view.width * view.height)
    }
}

/** Shows the progress bar while a page loads. */
class ProgressWebViewClient(private val progressBar: ProgressBar?) : WebViewClient() {
    /**
     * A null progress bar makes both callbacks do nothing.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        progressBar?.visibility = View.GONE
    }
}

/** What the video tracker tells the view that plays the video. */
interface PlaybackListener {
    fun onPrepared(duration: Long)
    fun onPlaybackStarted()
    fun onProgress(position: Long)
    fun onLoopCompleted()
    fun onVideoChanged()
}
