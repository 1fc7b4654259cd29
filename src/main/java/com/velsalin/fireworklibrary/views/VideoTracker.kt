/*
 * Turns a stream of player positions into analytics: periodic "playing" segments, VAST tracking
 * beacons on the first pass through a video, and a "stopped" segment plus engagement data when
 * tracking stops. loadVideo resets the per-video state, starts the VAST and pixel fetches, and
 * subscribes updateProgress to playbackFlowable, which onProgress feeds. Each fetch sets its
 * LiveData flag back to true on success or error, and playVideo emits the fetched models once both
 * flags are true. Segment timing lives in startTime, endTime and lastUpdateTime, all in
 * milliseconds; updateProgress advances them and sendSegment reads them from one reused
 * JSONObject.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.PixelConfig
import com.velsalin.fireworklibrary.PixelServices
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.utils.FireworkUtils
import kotlin.math.min
import org.json.JSONObject
import vast.VastEvent
import vast.VastModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Tracks playback of a video and reports play segments, VAST events and engagement.
 */
class VideoTracker(private val applicationContext: Context) {

    //Video loading flags
    private val adVastCheckLive = MutableLiveData<Boolean>()
    /**
     * Set to false for each new video and back to true when fetchVideoDetails succeeds or fails.
     */
    private val pixelVastCheckLive = MutableLiveData<Boolean>()

    private var index: Int = 0
    private var relatedVideo: Video? = null
    /**
     * Segment bounds in milliseconds: startTime is copied from lastUpdateTime on every position,
     * and endTime is where the next segment closes.
     */
    private var startTime = 0.0
    private var endTime = 0.0
    /**
     * End of the last reported segment; it is zeroed when a loop completes, so the next loop's
     * segments start at 0.
     */
    private var lastUpdateTime = 0.0
    private var progress = 0.0
    /**
     * Duration in milliseconds taken from the Video; sendSegment and stopTracking scale it by
     * 0.001 to get seconds.
     */
    private var videoDuration = 0L
    private var currentPos = 0L
    private var autoPlay = false
    /**
     * Completed passes through the video; raised when a position comes within 16 ms of the end,
     * and cleared by resetLoopState or by loading a different video.
     */
    private var loopCount = 0

    //Request Parameters
    private var dataMap = hashMapOf<String, String>()

    /**
     * Null until the VAST fetch succeeds, and while null, updateProgress, onPause, onResume and
     * onKeyEvent send no VAST beacons.
     */
    private var vastModels: ArrayList<VastModel>? = null


    private var fireworkSDK: FireworkSDK? = null

    private var adVastModel: VastModel? = null
    private var pixelVastModel: VastModel? = null
    private var vastDisposable: Disposable? = null

    private var pixelDisposable: Disposable? = null

    private var progressDisposable: Disposable? = null
    /**
     * Set when a loop's final segment is sent and cleared only by the next periodic segment, so
     * the end-of-video block runs once per loop even though several positions fall within 16 ms of
     * the end.
     */
    private var isReset = false

    private var listener: PlaybackListener? = null

    /**
     * Order matters here: the prepared branch, the periodic segment and the loop close all read
     * and move lastUpdateTime, and the VAST block uses the loop count from before this position
     * closed a loop.
     */
    private fun updateProgress(pos: Long) {
        // call once track starts
        startTime = lastUpdateTime

        //call after video prepared
        if (pos > lastPlayTime && lastPlayTime == Int.MIN_VALUE) {
            // lastPlayTime holds Int.MIN_VALUE until the first position after a reset, and
            // filtered positions are never negative, so this branch runs once per reset and
            // reports any span from lastUpdateTime up to that position.
            listener?.onPrepared(videoDuration)
            listener?.onPlaybackStarted()
            lastPlayTime = pos.toInt()
            endTime = pos.toDouble()
            if (endTime > startTime) {
                sendSegment("playing")
            }

            lastUpdateTime = endTime

        }

        listener?.onProgress(pos)


        progress = pos.toDouble()
        currentPos = pos

        // A segment goes out once at least updateFrequency ms have passed since the last one, but
        // only while the position is less than twice that past the segment start. Example:
        // lastUpdateTime 2000 and position 4100 give 2100, which passes both tests and reports
        // 2000 to 4100; position 9000 gives 7000 and sends nothing.
        if (progress - lastUpdateTime >= updateFrequency && progress - startTime < updateFrequency * 2) {
            // min keeps the reported end within the video's duration.
            endTime = min(progress, videoDuration.toDouble())
            sendSegment("playing")
            lastUpdateTime = endTime
            isReset = false
        }

        // The VAST block below still counts the loop's last position as part of that loop
        val loop = loopCount
        // Close the last segment of the loop when playback reaches the end
        if (videoDuration - pos <= 16 && !isReset) {
            // Example: in a 10000 ms video, position 9990 is within 16 ms of the end, so the span
            // from lastUpdateTime to 10000 is sent and the next loop starts from 0.
            startTime = lastUpdateTime
            endTime = videoDuration.toDouble()
            sendSegment("playing")
            lastUpdateTime = 0.0
            endTime = 0.0
            loopCount += 1
            isReset = true
            listener?.onLoopCompleted()

        }

        vastModels?.let {
            // lastProgress is the last whole second whose beacons were handled; because it starts
            // at 0, second 0 never fires, and after a rewind nothing fires until the position
            // passes that second again.
            var lastSecond: Long = lastProgress

            // VAST events are only sent on the first pass, its last position included. After
            // loopCount rises at the end of the video, replays send no further ad beacons.
            if (loop == 0) {

                val currentProgress: Long = pos / 1000
                if (currentProgress > lastSecond) {
                    // Offset keys are whole seconds in milliseconds, so a position of 3400 looks
                    // up key 3000.
                    val key = 1000 * currentProgress
                    for (vastModel in it) {
                        if (vastModel.htOffsetDurations.containsKey(key)) {

                            val offsetDurationUrl: String? = vastModel.htOffsetDurations[key]
                            if (offsetDurationUrl != null && fireworkSDK != null) {
                                FireworkSDK.reportVastEvent(offsetDurationUrl)
                            }
                        }
                    }
                    // The quartile marks are the duration scaled to seconds and divided by four: a
                    // 20000 ms video fires firstQuartile at second 5, midpoint at 10,
                    // thirdQuartile at 15 and complete at 20. The branches are checked in order,
                    // so a mark that falls on second 1 is taken by the start branch instead.
                    val progress: Int = currentProgress.toInt()
                    if (progress == 1) {
                        fireVastUrls(VastEvent.creativeView, it, fireworkSDK)
                        for (vastModel in it) {

                            val impressionUrls = vastModel.impressionUrls
                            if (impressionUrls != null) {
                                for (url in impressionUrls) {
                                    if (fireworkSDK != null) {
                                        FireworkSDK.reportVastEvent(url)
                                    }
                                }
                            }
                        }
                        fireVastUrls(VastEvent.start, it, fireworkSDK)
                        // isMute holds the volume state read in loadVideo, and the companion
                        // object shares it with every tracker.
                        fireVastUrls(if (isMute) VastEvent.mute else VastEvent.unmute, it, fireworkSDK)

                    } else if (progress == (0.00025 * videoDuration).toInt()) {
                        fireVastUrls(VastEvent.firstQuartile, it, fireworkSDK)
                    } else if (progress == (0.0005 * videoDuration).toInt()) {
                        fireVastUrls(VastEvent.midpoint, it, fireworkSDK)
                    } else if (progress == (0.00075 * videoDuration).toInt()) {
                        fireVastUrls(VastEvent.thirdQuartile, it, fireworkSDK)
                    } else if (progress == (0.001 * videoDuration).toInt()) {
                        fireVastUrls(VastEvent.complete, it, fireworkSDK)
                    }

                    lastSecond = currentProgress
                }
            }


            // On later loops lastSecond is not advanced, so lastProgress stays where the first
            // pass left it.
            lastProgress = lastSecond


        }
    }

    /**
     * Makes the next position run updateProgress's prepared branch again, so onPrepared and
     * onPlaybackStarted are called again; the loop count is kept.
     */
    fun resetPlayTime() {
        lastPlayTime = Int.MIN_VALUE
    }

    /**
     * Called when VAST models arrive, so the first-pass VAST block starts again from loop 0.
     */
    private fun resetLoopState() {
        lastPlayTime = Int.MIN_VALUE
        loopCount = 0
    }

    private var updateFrequency = 2000 // Interval between "playing" segments, in milliseconds

    /**
     * Stored by Flowable.create when playbackFlowable gets a subscriber. Because of share, every
     * subscriber uses one emitter, and subscribing again after the last subscriber was disposed
     * runs create again and replaces this field.
     */
    private var progressEmitter: FlowableEmitter<Long>? = null

    // Stream of playback positions in milliseconds
    val playbackFlowable: Flowable<Long> = Flowable.create<Long>({ emitter -> progressEmitter = emitter }, BackpressureStrategy.LATEST)
        .share().filter { position -> position >= 0 }

    /** The player's position, in milliseconds, into the progress stream. */
    fun onProgress(position: Long) {
        // Positions pushed while nothing subscribes are lost, and under LATEST backpressure a slow
        // subscriber receives only the newest pending position.
        progressEmitter?.onNext(position)
    }

    /**
     * Emits once both the ad VAST check and the pixel check have reported true. A false from
     * either source, as a new video sets, waits for that source's next true.
     */
    val playVideo = MediatorLiveData<Pair<VastModel?, VastModel?>>().apply {
        // Both flags start false, and each holds only the latest value from its source. The pair
        // is read from the fields when the second true arrives, and the sources are observed only
        // while playVideo itself has an active observer.
        var isVastLoaded = false
        var isPixelLoaded = false
        //when ad vast or pixel vast passes to success state it will invoke playback state.
        val notifyIfLoaded = {
            if (isVastLoaded && isPixelLoaded) value = Pair(adVastModel, pixelVastModel)
        }
        // A false value only clears that source's flag, so it never withdraws a pair that was
        // already emitted.
        addSource(adVastCheckLive) {
            isVastLoaded = it
            if (it) {
                notifyIfLoaded.invoke()
            }
        }
        addSource(pixelVastCheckLive) {
            isPixelLoaded = it
            if (it) {
                notifyIfLoaded.invoke()
            }
        }
    }

    /**
     * A single object is reused for every segment; its session header stays in place until
     * stopTracking removes session_type.
     */
    private var segmentObject = JSONObject()

    /**
     * Int.MIN_VALUE marks that no position has been seen since the last reset.
     */
    private var lastPlayTime = Int.MIN_VALUE
    private var lastProgress: Long = 0

    /**
     * Builds a segment from startTime to endTime and sends it two ways: to the pixel service and
     * through trackPlaySegment, each with its own key names for the video and client ids.
     */
    private fun sendSegment(state: String) {
        val duration = videoDuration * 0.001f

        // A negative duration or a reversed span sends nothing, and lastUpdateTime stays unchanged
        // even for a stopped segment.
        if (duration < 0) {
            return
        }
        if (startTime > endTime) {
            return
        }



        // isNull is true when the key is missing, so the header, including a new play_uid taken
        // from the current time, is written on the first segment and again after each
        // stopTracking.
        if (segmentObject.isNull("session_type")) {
            segmentObject.put("app_context_type", if (autoPlay) "embed_grid" else "embed_player")
            segmentObject.put("play_trigger", if (autoPlay)"autoplay" else fireworkSDK?.playTrigger)
            segmentObject.put("context", "publisher")
            segmentObject.put("locale", FireworkUtils.localeLanguage)
            segmentObject.put("placement", if (autoPlay) "unknown" else "fullscreen")
            segmentObject.put("_publisher_client_id", FireworkSDK.publisherClientId)
            segmentObject.put("embed_instance_id", fireworkSDK?.getEmbedInstanceId())
            segmentObject.put("session_type", "sdk_session")
            segmentObject.put("session_id", FireworkSDK.sessionId)
            segmentObject.put("resolution", "540p")
            segmentObject.put("product_version", FireworkUtils.sdkVersionLabel)
            segmentObject.put("product", "embed.android.sdk")
            segmentObject.put("play_uid", System.currentTimeMillis().toString())
            segmentObject.put("platform","Android")
            segmentObject.put("os", "Android")
            segmentObject.put("autoplay", if (autoPlay) "true" else "false")
            segmentObject.put("os_version", Build.VERSION.RELEASE)
            segmentObject.put("duration", FireworkUtils.formatFloat(duration))
            segmentObject.put("track_version", "v3.0.0")
            segmentObject.put("visitor_id", FireworkSDK.visitorId)
            segmentObject.put("user_id", FireworkSDK.visitorId)
            segmentObject.put("variant", relatedVideo?.variant ?: "")
            segmentObject.put("rec_id", FireworkSDK.recId)
            FireworkSDK.setPlayUid(segmentObject.get("play_uid") as String)
        }



        // Example: a 10 s video with loopCount 2 and currentPos 3500 gives 2 * 10 + 3.5 = 23.5
        // seconds.
        segmentObject.put("continuous_seconds_watched", FireworkUtils.formatNumber(loopCount * duration + currentPos * 0.001))
        segmentObject.put("seconds_watched", FireworkUtils.formatNumber(currentPos * 0.001))
        segmentObject.put("loop_count", loopCount)
        segmentObject.put("triggered_at", FireworkUtils.utcTimestamp)
        segmentObject.put("triggered_at_local", FireworkUtils.localTimestamp)
        segmentObject.put("state", state)
        segmentObject.put("volume", FireworkUtils.getMusicVolume(applicationContext))
        segmentObject.put("muted", false)
        segmentObject.put("start_time", FireworkUtils.formatFloat(startTime.toFloat() / 1000.0f))
        segmentObject.put("end_time", FireworkUtils.formatFloat(endTime.toFloat() / 1000.0f))
        segmentObject.put("_video_id", relatedVideo?.encodedId ?: "")
        segmentObject.put("_publisher_client_id", FireworkSDK.publisherClientId)

        // The pixel payload uses the underscore ids, so the plain keys left over from the previous
        // call are removed first and only one form is present.
        segmentObject.remove("video_id")
        segmentObject.remove("publisher_client_id")

        if (fireworkSDK != null){
            segmentObject.put("client_event_time", FireworkUtils.localTimestamp)
            segmentObject.put("client_upload_time", FireworkUtils.localTimestamp)
            // The request is retried up to three times, and both its result and its error are
            // ignored.
            if (PixelConfig.baseUrl.isNotEmpty()) {
                PixelServices.pixelWebService?.let{
                    it.playSegments(
                        segmentObject.toString(),
                        PixelServices.headers
                    )?.retry(3)?.subscribe({}, {})
                }
            }

        }

        // Swaps back to the plain ids for trackPlaySegment; the next call swaps them again.
        segmentObject.remove("_publisher_client_id")
        segmentObject.remove("_video_id")
        segmentObject.put("video_id", relatedVideo?.encodedId ?: "")
        segmentObject.put("publisher_client_id", FireworkSDK.publisherClientId)

        fireworkSDK?.trackPlaySegment(segmentObject.toString())

        // A stopped segment moves lastUpdateTime to its end, so a later segment starts from the
        // stop position.
        if (state == "stopped") {
            lastUpdateTime = endTime
        }
    }


    companion object {
        /**
         * Shared by all trackers; it is set from the music volume in loadVideo and read when the
         * start beacons fire.
         */
        private var isMute = true

        @JvmStatic
        fun fireVastUrls(type: VastEvent, models: ArrayList<VastModel>, fireworkSDK: FireworkSDK?) {

            for (vastModel in models) {
                val eventList = vastModel.trackingEvents[type]
                if (eventList != null) {
                    for (url in eventList) {
                        fireworkSDK?.let {
                            FireworkSDK.reportVastEvent(url)
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes into the map it is given, which loadVideo then sends with the pixel fetch.
     */
    private fun fillRequestParams(video: Video, dataMap: HashMap<String, String>) {
        // Parameters are filled once per video; reloading the same video keeps them.
        if (dataMap["video_id"] != video.encodedId) {
            dataMap["embed_instance_id"] = fireworkSDK?.getEmbedInstanceId() ?: ""
            dataMap["format"] = "vast"
            dataMap["video_id"] = video.encodedId ?: ""
            dataMap["context"] = "publisher"
            dataMap["external"] = "false"
            dataMap["publisher_client_id"] = FireworkSDK.publisherClientId
            dataMap["session_id"] = FireworkSDK.sessionId
            dataMap["variant"] = video.variant ?: ""
            dataMap["duration"] = video.duration.toString()
            dataMap["user_id"] = FireworkSDK.visitorId
            dataMap["product"] = "embed.android.sdk"
            dataMap["os_version"] = Build.VERSION.RELEASE
            dataMap["visitor_id"] = FireworkSDK.visitorId
            dataMap["app_context_type"] = if (video.isAutoPlay) "embed_grid" else "embed_player"
            dataMap["autoplay"] = if (video.isAutoPlay) "true" else "false"
            dataMap["play_trigger"] = if (video.isAutoPlay) "autoplay" else fireworkSDK?.playTrigger
                    ?: "unknown"
        }
    }

    /**
     * Reads the volume when the key event arrives and reports mute only at volume 0; isMute does
     * not change here.
     */
    fun onKeyEvent(event: KeyEvent?) {
        if (event?.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event?.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val vastEvent = if (FireworkUtils.getMusicVolume(applicationContext) == 0) VastEvent.mute else VastEvent.unmute
            vastModels?.let {
                fireVastUrls(vastEvent, it, fireworkSDK)
            }

        }
    }

    /**
     * The pause beacon and the pause engagement event are both sent only once VAST models exist.
     */
    fun onPause() {
        vastModels?.let {
            fireVastUrls(VastEvent.pause, it, fireworkSDK)
            sendEngagementEvent(0, "video_player:pause")
        }
    }

    /**
     * Same rule as onPause: with no VAST models, neither kind of resume event is sent.
     */
    fun onResume() {
        vastModels?.let {
            fireVastUrls(VastEvent.resume, it, fireworkSDK)
            sendEngagementEvent(0, "video_player:resume")
        }
    }

    fun setFireworkSDK(fireworkSDK: FireworkSDK?) {
        this.fireworkSDK = fireworkSDK
    }

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    /**
     * Replaces the emitter that onProgress feeds, in place of the one that playbackFlowable's
     * create stored.
     */
    fun setProgressEmitter(progressEmitter: FlowableEmitter<Long>?) {
        this.progressEmitter = progressEmitter
    }


    /**
     * Needs a loaded video. count appears only for a positive loop count, and autoplay only on
     * watch_video events, so pause and resume, which pass 0, carry neither.
     */
    private fun sendEngagementEvent(loopCount: Int, engageType: String) {
        relatedVideo?.let { video ->
            val props = HashMap<String, String>()
            props["event_type"] = engageType
            props["_video_id"] = video.encodedId ?: ""
            props["variant"] = video.variant ?: ""
            if (engageType == "engagement:watch_video") {
                props["autoplay"] = if (autoPlay) "true" else "false"
            }
            if (loopCount > 0) {
                props["count"] = loopCount.toString()
            }
            fireworkSDK?.trackEvent(props)
        }
    }

    /**
     * Acts only when the video's encodedId differs from the loaded one, so reloading the same
     * video keeps all tracking state.
     */
    @Synchronized
    fun loadVideo(index: Int, video: Video) {
        if (relatedVideo == null || relatedVideo?.encodedId != video.encodedId) {
            loopCount = 0
            // Initialize Variables
            relatedVideo = video
            // Without a VAST URL the ad check stays true, so playback waits only on the pixel
            // request. The pixel check is reset first, so the ad check's true emits nothing yet.
            pixelVastCheckLive.value = false
            adVastCheckLive.value = true
            adVastModel = null
            vastModels = null
            pixelVastModel = null
            autoPlay = video.isAutoPlay
            videoDuration = video.duration
            this.index = index



            //Stop Updates and Progress
            listener?.onVideoChanged()

            // Disposing the only subscriber disconnects the shared stream, so the resubscription
            // below gets a fresh emitter from create.
            progressDisposable?.dispose()
            progressDisposable = null
            adVastCheckLive.value = true

            pixelVastCheckLive.value = false
            video.vastUrl?.let {
                if (it.isNotEmpty() && video.vastUrl != "") {
                    // The ad flag goes false only when there is a URL to fetch; success and error
                    // both set it back to true, so a failed fetch does not hold back playVideo.
                    adVastCheckLive.value = false
                    vastDisposable = fireworkSDK?.let { sdk ->
                        sdk.fetchVideoSource(it).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({ models ->
                            vastModels = models
                            // New models restart VAST tracking from second 0 of the first loop,
                            // and the next position reruns the prepared branch.
                            lastProgress = 0
                            resetLoopState()
                            this@VideoTracker.adVastModel = models.firstOrNull()
                            this@VideoTracker.adVastCheckLive.value = true
                        }, {
                            this@VideoTracker.adVastCheckLive.value = true
                        })
                    }
                }
            }
            // Must run before the pixel fetch, which sends dataMap.
            fillRequestParams(video, dataMap)

            pixelDisposable = fireworkSDK?.let { sdk ->
                sdk.fetchVideoDetails(video.encodedId, dataMap).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ model ->
                        this@VideoTracker.pixelVastModel = model
                        this@VideoTracker.pixelVastCheckLive.value = true
                    }, {
                        // An error also sets the flag, which leaves pixelVastModel null for this
                        // video.
                        this@VideoTracker.pixelVastCheckLive.value = true
                    })

            }


            isMute = FireworkUtils.getMusicVolume(applicationContext) == 0

            // progressDisposable was set to null above, so this resubscribes updateProgress on
            // every new video.
            if (progressDisposable == null) {
                progressDisposable = playbackFlowable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { position ->
                        updateProgress(position)
                    }, { })

            }
        }
    }

    /**
     * A disposed fetch never calls back, so its check flag stays false and playVideo does not emit
     * for that video.
     */
    fun disposeRequests() {
        vastDisposable?.dispose()
        vastDisposable = null
        pixelDisposable?.dispose()
        pixelDisposable = null

    }

    /**
     * Closes the segment from the last update to the current position, then removes session_type
     * so the next segment writes a new session header with a new play_uid.
     */
    fun stopTracking() {
        endTime = currentPos.toDouble()
        sendSegment("stopped")
        segmentObject.remove("session_type")
        relatedVideo?.let {
            val data = JSONObject()
            data.put("video_id", it.encodedId)
            data.put("completed", loopCount > 0)
            data.put("duration", FireworkUtils.formatNumber(videoDuration * 0.001))
            data.put("engaged_at", FireworkUtils.utcTimestamp)
            data.put("engaged_at_local", FireworkUtils.localTimestamp)
            // Progress is a percentage: any completed loop counts as 100, otherwise currentPos
            // 2500 of a 10000 ms video gives 25, and a duration of 0 or less gives 0.
            data.put("progress", if (videoDuration <= 0) 0L else if (loopCount > 0) 100L else 100L * currentPos / videoDuration)
            data.put("variant", it.variant ?: "")
            data.put("context", "publisher")
            data.put("loop_count",  loopCount)
            data.put("product", "embed.android.sdk")
            data.put("product_version", FireworkUtils.sdkVersionLabel)
            data.put("os", "Android")
            data.put("seconds_watched", FireworkUtils.formatNumber(currentPos * 0.001))
            if (it.videoType == "frameless") {
                data.put("video_type", "frameless")
            }
            if (autoPlay) {
                data.put("autoplay", true)
                data.put("app_context_type", "embed_grid")
            } else {
                data.put("app_context_type", "embed_player")
                data.put("autoplay", false)
                data.put("nav", fireworkSDK?.nav ?: "pop")
            }

        if (!autoPlay) {
            fireworkSDK?.let { sdk ->

                if (!sdk.videoWatchedSet.contains(it.encodedId)) {
                    // videoWatchedSet makes each video id raise the playback count only once, and
                    // only for videos that did not autoplay.
                    sdk.videoWatchedSet.add(it.encodedId)
                    sdk.onPlaybackCountChanged(sdk.playbackCount + 1)
                }
            }
        }

            // The watch_video engagement event gets the loop total as its count when at least one
            // loop completed.
            fireworkSDK?.engageVideo(it.encodedId, data)
            sendEngagementEvent(loopCount, "engagement:watch_video")
        }
    }

}
