/*
 * bind clears readiness, gives the tracker the SDK, sets the player's source and asks the tracker
 * to load the video. The tracker's playVideo LiveData then fires readyObserver, which marks the
 * view ready. Playback starts only when ready and play both hold, and whichever becomes true
 * second calls start(). While started, the ticker reports the player's position to the tracker
 * every 500 ms. stop() cancels the ticker, pauses the player and tracker and tells the listener.
 * The observer is attached only while the view is in a window.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.Video
import vast.VastModel

/**
 * Plays one video of a feed: its tracker fetches the video's VAST details first, then the player
 * plays it while it is asked to, and the tracker hears its position.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PlaybackListener {

    interface OnEventListener {
        fun onPlaybackStarted()
        fun onPlaybackStopped()
    }

    private val player: FireworkExoPlayer
    private val tracker = VideoTracker(context.applicationContext)
    private var listener: OnEventListener? = null
    private var ready = false
    private var play = false
    private var started = false
    /**
     * Any emission counts as ready; the pair's contents are not read. A play request made earlier
     * starts here.
     */
    private val readyObserver = Observer<Pair<VastModel?, VastModel?>> {
        ready = true
        if (play) start()
    }
    /**
     * Reposts itself every 500 ms until stop() removes it; for example, 2 s of play gives the
     * tracker five positions, at 0, 500, 1000, 1500 and 2000 ms.
     */
    private val ticker: Runnable = object : Runnable {
        override fun run() {
            tracker.onProgress(player.currentPosition)
            postDelayed(this, 500)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.firework_video_view, this, true)
        // The player is a view made without its attributes, so it is found by place, not id.
        player = getChildAt(0) as FireworkExoPlayer
        tracker.setListener(this)
    }

    fun bind(video: Video, position: Int, sdk: FireworkSDK) {
        // Clearing ready first keeps a new video from starting on the last video's readiness.
        ready = false
        tracker.setFireworkSDK(sdk)
        player.setSource(video.videoUrl)
        tracker.loadVideo(position, video)
        // The video's own playing flag is the first play request; the fragment's resume and
        // visibility calls replace it later.
        setPlay(video.playing)
    }

    fun setOnEventListener(listener: OnEventListener) {
        this.listener = listener
    }

    fun setPlay(play: Boolean) {
        this.play = play
        // Play before ready only records the request; stopping when not started does nothing, so
        // stop()'s tracker and listener calls happen once per start.
        if (play && ready) start() else if (!play && started) stop()
    }

    private fun start() {
        // Without this guard a second start would post the ticker twice and double the progress
        // rate.
        if (started) return
        started = true
        player.setPlay(true)
        post(ticker)
    }

    private fun stop() {
        started = false
        removeCallbacks(ticker)
        player.setPlay(false)
        tracker.onPause()
        tracker.stopTracking()
        listener?.onPlaybackStopped()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If playVideo already holds a value, LiveData delivers it at once, marking the view
        // ready.
        tracker.playVideo.observeForever(readyObserver)
    }

    override fun onDetachedFromWindow() {
        // Stops first, so the listener still hears onPlaybackStopped and the ticker is not left
        // running on a detached view.
        if (started) stop()
        tracker.disposeRequests()
        tracker.playVideo.removeObserver(readyObserver)
        super.onDetachedFromWindow()
    }

    override fun onPrepared(duration: Long) {}

    /**
     * Of the tracker's PlaybackListener calls, only playback start is passed on; the others have
     * empty bodies.
     */
    override fun onPlaybackStarted() {
        listener?.onPlaybackStarted()
    }

    override fun onProgress(position: Long) {}

    override fun onLoopCompleted() {}

    override fun onVideoChanged() {}
}
