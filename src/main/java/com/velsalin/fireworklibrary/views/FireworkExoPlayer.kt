/*
 * Shows a video from a URL in the PlayerView that must be this layout's first child, reading it
 * through the SDK media cache, and in frameless mode scales and rotates the view from
 * gravity-sensor tilt. setSource stores the URL, rebuilds the cache-backed data-source factory and
 * bandwidth meter, and resets scale and rotation. setPlay then creates the ExoPlayer lazily,
 * attaches it to the PlayerView and prepares the source, or, once it is attached, only toggles
 * playWhenReady. setFrameless must be called before setPlay for the sensor subscription to start.
 * The static companion helpers act on a given instance's private rotation state, and
 * onDetachedFromWindow releases the player so the next setPlay builds a new one.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.widget.FrameLayout

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.getCache
import com.velsalin.fireworklibrary.getNowPlayingDataModel
import com.velsalin.fireworklibrary.models.PlaybackEventsModel
import com.velsalin.fireworklibrary.utils.GravitySensor

import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import com.google.android.exoplayer2.util.Util

import kotlin.math.PI

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory

class FireworkExoPlayer @JvmOverloads constructor(
    private val viewContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(viewContext), Player.Listener,
    AudioManager.OnAudioFocusChangeListener {
    /**
     * Null until the first setPlay and again after detach; only createPlayer assigns a new one.
     */
    private var exoPlayer: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    private var dataSourceFactory: DataSource.Factory? = null
    private var defaultScale = 1.0
    private val cal = c9.RotationScale()
    private var srcUrl: String? = null
    private var autoPlay = false
    private var bPlay = false
    private var revealType = ""
    private var audioVolume = 1f
    /**
     * Scale and angle captured at construction. setSource restores the scales when they are
     * non-zero, and setPlay takes the current scale only while one is still zero.
     */
    private var originalScaleX: Float
    private var originalScaleY: Float
    private var originalAngle :Float
    /**
     * Display rotation sampled when frameless play starts; rotateVector remaps sensor axes by it.
     */
    private var displayRotation = 0
    private var rotationListener: RotationListener? = null
    private var disposable: Disposable? = null

    // Frameless Area and Rotation
    private var framelessModule: c9.FramelessSettings? = null
    private var autoPlayFrameless: Boolean = false
    private var bFrameless: Boolean = false
    /**
     * Last tilt in degrees from updateRotation, reused when frameless play restarts so the
     * starting scale matches the current tilt.
     */
    private var degree = 0f
    private var lockTime: Long = 0
    private var bandwidthMeter: DefaultBandwidthMeter? = null

    lateinit var nowPlayingDataModel : PlaybackEventsModel

    /**
     * Built on first use by createPlayer from the companion values, so every player of this view
     * buffers 3 to 5 seconds and needs 3 seconds buffered to start or to resume after a stall.
     */
    private val loadControl: DefaultLoadControl by lazy {
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
            .build()
    }

    /**
     * Falls back to a fresh bandwidth meter only when setSource has not supplied one; the adaptive
     * track selector picks tracks from that meter's estimates.
     */
    private fun createPlayer() {
        val renderer = DefaultRenderersFactory(viewContext.applicationContext)
        val trackSelector = DefaultTrackSelector(viewContext.applicationContext, AdaptiveTrackSelection.Factory())
        exoPlayer = ExoPlayer.Builder(viewContext.applicationContext, renderer).setTrackSelector(trackSelector).setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter ?: DefaultBandwidthMeter.Builder(viewContext).build()).build()
    }

    fun setRotationListener(listener: RotationListener) {
        rotationListener = listener
    }

    fun setPlay(play: Boolean) {
        bPlay = play
        // Frameless setup runs only when the module is null, so repeated setPlay(true) calls
        // neither resubscribe to the sensor nor recompute the scale.
        if (bFrameless) {
            if (bPlay) {
                if (framelessModule == null) {
                    val framelessModule = c9.FramelessSettings(viewContext.applicationContext)
                    this.framelessModule = framelessModule
                    val applicationContext = viewContext.applicationContext
                    applicationContext?.let {
                        disposable = GravitySensor.instance.observeSensorEvents(applicationContext)
                            .subscribe(SensorListener(framelessModule, this), Functions.ON_ERROR_MISSING)

                    }
                    if (display != null) {
                        displayRotation = display.rotation
                    }
                    if (originalScaleX == 0.0f) {
                        originalScaleX = scaleX
                    }
                    if (originalScaleY == 0.0f) {
                        originalScaleY = scaleY
                    }
                    cal.reset()
                    // Degrees are turned into radians, e.g. 90 becomes PI/2, about 1.571. The
                    // result is applied only when it lies strictly between 0 and 100, so any other
                    // value leaves the current scale untouched.
                    defaultScale = cal.coverScale(width, height, 1920, 1080, degree.toDouble() * PI / 180.toDouble())
                    if (0 < defaultScale && defaultScale < 100) {
                        scaleX = defaultScale.toFloat()
                        scaleY = defaultScale.toFloat()
                    }
                }
            } else {
                // Pausing in frameless mode drops the sensor subscription and the module, so the
                // next play subscribes again and recomputes the scale.
                disposable?.let {
                    disposable?.dispose()
                }
                framelessModule = null
            }
        } else {
            disposable?.let {
                it.dispose()
            }
            framelessModule = null
        }
        // A missing meter means setSource has not run yet or the view was detached. Rebuilding
        // here gives the later steps their data-source factory; with no URL set, the source
        // becomes an empty string.
        if(bandwidthMeter == null) {
            setSource(srcUrl ?: "")
        }
        // srcUrl is non-null by now, because bandwidthMeter is only non-null after setSource,
        // which also sets srcUrl.
        var uri = Uri.parse(srcUrl)
        // An existing player only has its play flag updated; a new one also gets this view as
        // listener, so the end of playback reaches onPlaybackStateChanged.
        exoPlayer?.let { exo->
            exo.playWhenReady = bPlay


        } ?: run {
            createPlayer()

            // Added Listeners.
            exoPlayer?.let { exo->
                exo.addListener(this)
                exo.playWhenReady = bPlay

            }
        }
        // A player that is not on the view yet (new, or after a change of source) gets the source.
        exoPlayer?.let { exo ->
            if (playerView.player !== exo) {
                playerView.player = exo
                // dataSourceFactory is non-null here, since setSource sets it together with the
                // meter and the block above calls setSource whenever the meter is missing.
                // setMediaSource replaces any earlier source of a reused player.
                exo.setMediaSource(DefaultMediaSourceFactory(dataSourceFactory!!).createMediaSource(MediaItem.fromUri(uri)))
                exo.prepare()
            }
        }
    }

    /** Where the video is, in milliseconds. */
    val currentPosition: Long get() = exoPlayer?.currentPosition ?: 0L

    override fun onPlaybackStateChanged(playbackState: Int) {
        // nowPlayingDataModel is set by setSource, which has always run before setPlay adds this
        // listener; an end with no URL reports an empty string.
        if (playbackState == Player.STATE_ENDED) nowPlayingDataModel.notifyPlaybackCompleted(srcUrl ?: "")
    }

    fun setAutoPlay(play: Boolean) {
        autoPlay = play
    }

    fun setAutoPlayFrameless(playFrameless: Boolean) {
        autoPlayFrameless = playFrameless
    }

    fun setFrameless(frameless: Boolean) {
        bFrameless = frameless
    }

    fun setRevealType(revealType: String) {
        this.revealType = revealType
    }

    /**
     * Switching from one URL to another detaches the player from the view, so the next setPlay
     * attaches it again and loads the new source, and it drops the rotation listener; the first
     * URL or the same URL keeps both. The factory and meter are rebuilt and the frameless state is
     * reset on every call, so frameless mode is entered again only through setPlay.
     */
    fun setSource(url: String) {
        if(url != srcUrl) {
            if(srcUrl != null) {
                playerView.player = null
                dataSourceFactory = null
                bandwidthMeter = null
                rotationListener = null
            }
        }
        srcUrl = url
        disposable?.dispose()
        framelessModule = null
        if (originalScaleX != 0f) scaleX = originalScaleX
        if (originalScaleY != 0f) scaleY = originalScaleY
        rotation = 0f
        // The meter reaches a player only when createPlayer builds one, so a player reused across
        // sources keeps the meter it was built with.
        bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

        val dataSource = DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context.applicationContext, "AndroidSdkVideoPlayback"))
            .setTransferListener(bandwidthMeter)

        // Same SDK cache and flags as the prefetching service, so bytes that service has already
        // cached for the same URL can be read from the cache.
        dataSourceFactory = CacheDataSource.Factory().setCache(FireworkSDK.getCache()!!).setUpstreamDataSourceFactory(dataSource).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        nowPlayingDataModel = FireworkSDK.getNowPlayingDataModel()!!
    }

    override fun onAudioFocusChange(focusChange: Int) {

    }

    /**
     * Releases the sensor subscription, the player and references so a detached view keeps
     * nothing alive (the next setPlay makes a new player); onFinishInflate must have run first or
     * playerView throws.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
        framelessModule = null
        playerView.player = null
        exoPlayer?.release()
        exoPlayer = null
        dataSourceFactory = null
        bandwidthMeter = null
        rotationListener = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The first child must be a PlayerView or this cast throws; the controls and the buffering
        // indicator are turned off so only the video shows.
        playerView = getChildAt(0) as PlayerView
        playerView.useController = false
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        playerView.hideController()
    }

    companion object {
        private var minBufferMs = 3000

        private var maxBufferMs = 5000

        private var bufferForPlaybackMs = 3000

        private var bufferForPlaybackAfterRebufferMs = 3000


        @JvmStatic
        fun rotateVector(player: FireworkExoPlayer, vector: FloatArray): FloatArray {
            // Only x and y are remapped by the display rotation captured in setPlay; z is copied.
            // Example: at ROTATION_90, (1, 2, 3) becomes (-2, 1, 3). With no display, or at
            // ROTATION_0, the copy comes back unchanged; the vector needs at least three entries.
            val result = floatArrayOf(vector[0], vector[1], vector[2])
            if (player.display != null) {
                when (player.displayRotation) {
                    Surface.ROTATION_90 -> {
                        result[0] = -vector[1]; result[1] = vector[0]
                    }
                    Surface.ROTATION_180 -> {
                        result[0] = -vector[0]; result[1] = -vector[1]
                    }
                    Surface.ROTATION_270 -> {
                        result[0] = vector[1]; result[1] = -vector[0]
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun updateRotation(player: FireworkExoPlayer, degrees: Float, movement: Float) {
            // A tilt past 75 degrees either way, e.g. -80, fires onRotate and clears the listener,
            // so it fires again only after a new setRotationListener.
            val realDegree = Math.abs(degrees)

            if (realDegree > 75) {
                player.rotationListener?.onRotate()
                player.rotationListener = null
            }

            player.degree = degrees
            player.cal.reset()

            // Degrees are turned into radians, e.g. 30 becomes about 0.524. As in setPlay, the
            // scale is used only when strictly between 0 and 100, while the rotation below is
            // applied regardless.
            val scale = player.cal.coverScale(player.width, player.height, 1920, 1080, degrees.toDouble() / 180.0 * PI).toFloat()
            if (0 < scale && scale < 100) {
                player.scaleX = scale
                player.scaleY = scale
            }
            player.rotation = degrees
            // Horizontal movement is applied only when the frameless module's tiltMovesVideo flag is set.
            if (player.framelessModule != null && player.framelessModule!!.tiltMovesVideo) {
                player.translationX = movement
            }
        }
    }

    /**
     * View defaults apply at construction, so these hold scale 1 and angle 0 unless something
     * changed them earlier.
     */
    init {
        originalScaleX = scaleX
        originalScaleY = scaleY
        originalAngle = rotation
    }
}
