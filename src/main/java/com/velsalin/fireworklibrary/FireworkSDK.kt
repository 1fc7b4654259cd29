/*
 * Keeps one instance per feed id in the companion's map: create() hands back the instance for a
 * feed id, making it on first use, and reinitialises the shared state whenever the application
 * context differs from the last one. getFeed() and fetchFeed() load pages through the repository
 * on an IO thread and merge them on the main thread into videos, skipping ids already present.
 * Each change is pushed to three outlets: the feed LiveData, the state subject and the listeners.
 * Each create() counts one user and release() drops the instance at zero; every tracking call goes
 * through send().
 */
package com.velsalin.fireworklibrary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.velsalin.fireworklibrary.api.FireworkRepository
import com.velsalin.fireworklibrary.models.PlaybackEventsModel
import com.velsalin.fireworklibrary.views.CacheService
import com.velsalin.fireworklibrary.views.FireworkPlayerFragment
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.UUID
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One feed of the feed service (by feed id): loads it page by page, hands it to the feed view and
 * the player, starts playback and sends the tracking calls. The service's base URL is the
 * manifest's "Firework:BaseURL" meta-data.
 */
class FireworkSDK private constructor(
    val context: Context,
    private val appId: String,
    private val pageType: String,
    private val bundleId: String,
    private val feedId: Int
) {
    /**
     * Gets one entry for each create() call for this feed id; showVideos iterates a copy, so a
     * listener may change the list from onLoaded.
     */
    private val listeners = ArrayList<FireworkListener>()
    /**
     * One repository per instance, so its page counter advances across this feed's fetchFeed
     * calls.
     */
    private val repository = FireworkRepository()
    private val feed = MutableLiveData<List<Video>>()
    /**
     * The master list: addVideos appends only ids not yet present, and updateVideos replaces it.
     * Observers receive copies of it.
     */
    private val videos = ArrayList<Video>()
    /**
     * A BehaviorSubject replays the latest state to each new subscriber, so a player that
     * subscribes after a load still receives the current Videos.
     */
    private val state = BehaviorSubject.create<SdkState>()
    private val disposables = CompositeDisposable()
    /**
     * Guarded by its own lock, because emitters are added and cancelled from whatever threads
     * subscribe and dispose.
     */
    private val progressEmitters = ArrayList<FlowableEmitter<Long>>()
    private val viewedVideos = HashSet<String>()
    private val embedInstanceId = UUID.randomUUID().toString()
    /**
     * Set by fetchFeed and cleared in doFinally, so at most one page request is in flight per
     * instance.
     */
    private var loading = false
    /**
     * Set by the first showVideos; create() reads it to decide whether a new listener also needs
     * onLoaded.
     */
    private var loaded = false
    /**
     * Incremented by create() and decremented by release(); the instance is only dropped when this
     * reaches zero.
     */
    private var users = 0

    /** The feed's videos as they load, for the player. */
    val stateObservable: Observable<SdkState> get() = state
    val videoWatchedSet = HashSet<String>()
    var playbackCount = 0
        private set
    var playTrigger = "click"
    var nav = "pop"

    fun getEmbedInstanceId() = embedInstanceId

    fun getRequestContext() = FireworkRepository.RequestContext(appId, pageType, bundleId, feedId)

    /** The feed so far; the first call loads the first page. */
    fun getFeed(): LiveData<List<Video>> {
        // Only the first call before any load starts a fetch; later calls just return the
        // LiveData.
        if (!loaded) fetchFeed()
        return feed
    }

    /** Loads the next page; a request already on its way is not repeated. */
    fun fetchFeed() {
        if (loading) return
        loading = true
        // The request runs on the IO scheduler and results are observed on the main thread,
        // because addVideos sets feed.value, which LiveData allows only on the main thread.
        // doFinally clears loading on success and on error, and doOnError publishes ErrorState
        // before ErrorNotifier gets the error.
        disposables.add(Observable.just(appId)
            .flatMap(ApiRequestMapper(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loading = false }
            .doOnError { state.onNext(ErrorState.INSTANCE) }
            .subscribe({ page -> addVideos(page) }, ErrorNotifier(this)))
    }

    private fun addVideos(page: List<Video>) {
        // Example: with videos [a, b] and a page [b, c], only c is appended, giving [a, b, c] in
        // server order.
        page.filter { video -> videos.none { it.id == video.id } }.let { videos.addAll(it) }
        showVideos()
    }

    /** Restores a feed saved by the player. */
    fun updateVideos(list: List<Video>) {
        // Replaces rather than merges, so the list ends up exactly as the player saved it.
        videos.clear()
        videos.addAll(list)
        showVideos()
    }

    private fun showVideos() {
        loaded = true
        // Copies are published so that later appends to videos do not change lists that observers
        // already hold.
        feed.value = ArrayList(videos)
        state.onNext(Videos(ArrayList(videos)))
        for (listener in ArrayList(listeners)) listener.onLoaded()
    }

    /** Opens the full-screen player on the video at position, over the activity's content. */
    fun startPlayback(context: Context, position: Int, video: Video, feedId: Int, enableShare: Boolean, autoPlayOnComplete: Boolean) {
        playTrigger = "click"
        // The feedId argument goes into the fragment's arguments as given, and it may differ from
        // this instance's own feed id.
        val player = FireworkPlayerFragment()
        player.arguments = Bundle().apply {
            putString("app_id", appId)
            putString("page_type", pageType)
            putInt("feed_id", feedId)
            putBoolean("enable_share", enableShare)
            putBoolean("auto_play_next_video", autoPlayOnComplete)
        }
        // Set before commit, so the fragment knows its start position when it first loads the
        // feed.
        player.currentPos = position
        (context as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(android.R.id.content, player).addToBackStack(video.id).commit()
    }

    fun markVideoViewed(id: String) {
        viewedVideos.add(id)
    }

    /** The video after the one playing is the one to prefetch. */
    fun onVideoPositionChanged(position: Int, video: Video) {
        // Example: with 5 videos and position 4, getOrNull(5) is null, so the model posts an empty
        // event. Nothing happens before the first create(), while nowPlayingDataModel is still
        // null.
        nowPlayingDataModel?.notifyNowPlaying(videos.getOrNull(position + 1))
    }

    fun onPlaybackCountChanged(count: Int) {
        playbackCount = count
    }

    fun attachProgressEmitter(emitter: FlowableEmitter<Long>) {
        synchronized(progressEmitters) { progressEmitters.add(emitter) }
        // When the subscriber cancels, the emitter removes itself from the list.
        emitter.setCancellable { synchronized(progressEmitters) { progressEmitters.remove(emitter) } }
    }

    fun fetchVideoSource(url: String): Observable<ArrayList<vast.VastModel>> =
        Observable.create(VastUrlSource(this, url)).map { arrayListOf(it) }.subscribeOn(Schedulers.io())

    fun fetchVideoDetails(encodedId: String, dataMap: HashMap<String, String>): Observable<vast.VastModel> =
        Observable.create(VastPixelSource(this, encodedId, dataMap)).subscribeOn(Schedulers.io())

    fun trackEvent(props: Map<String, String>) = send("event", JSONObject(props))

    fun reportFeedLoad() = send("feed_load", JSONObject().put("feed_id", feedId).put("videos", videos.size))

    fun reportFeedScroll(videoIds: String, scrolling: Boolean) =
        send("feed_scroll", JSONObject().put("video_ids", videoIds).put("scrolling", scrolling))

    fun reportEmbedImpression(videoIds: String, mode: String) =
        send("impression", JSONObject().put("video_ids", videoIds).put("mode", mode))

    fun reportEmbedClick(videoId: String, variant: String?, viewportIds: String) =
        send("click", JSONObject().put("video_id", videoId).put("variant", variant ?: "").put("video_ids", viewportIds))

    /**
     * The segment must be the text of a JSON object; otherwise the JSONObject constructor throws
     * JSONException.
     */
    fun trackPlaySegment(segment: String) = send("segment", JSONObject(segment))

    /**
     * Adds video_id to the caller's own JSONObject, and send() then adds app_id and session_id to
     * it as well.
     */
    fun engageVideo(encodedId: String, data: JSONObject) = send("engagement", data.put("video_id", encodedId))

    private fun send(kind: String, body: JSONObject) {
        // Writes app_id and session_id over any keys with those names in body. The call is
        // enqueued asynchronously, and both the response and any failure are discarded by ignored.
        body.put("app_id", appId).put("session_id", sessionId)
        QuickAccessAdapter.getApiService().track(kind, body.toString()).enqueue(ignored)
    }

    /** Drops this feed when the last of the views that asked for it lets it go. */
    fun release(feedId: Int) {
        // The feedId argument only selects the map entry. The identity check keeps a newer
        // instance stored under that id from being removed.
        if (--users > 0) return
        if (sdks[feedId] === this) sdks.remove(feedId)
        // clear() disposes any pending feed request but leaves the container usable.
        disposables.clear()
    }

    companion object {
        private val sdks = HashMap<Int, FireworkSDK>()
        private var app: Context? = null
        internal var cache: Cache? = null
        var nowPlayingDataModel: PlaybackEventsModel? = null
        var deviceType = 0
        /**
         * Made once per process, so every instance and every tracking call shares the same session
         * id.
         */
        val sessionId: String = UUID.randomUUID().toString()
        val visitorId: String = UUID.randomUUID().toString()
        val publisherClientId: String = UUID.randomUUID().toString()
        var recId = ""
        private var playUid = ""

        private val ignored = object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {}
            override fun onFailure(call: Call<String>, t: Throwable) {}
        }

        private val cacheConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        }

        /** The SDK of a feed id, while it is in use. */
        fun forFeed(feedId: Int) = sdks[feedId]

        @JvmStatic
        fun getListeners(sdk: FireworkSDK) = sdk.listeners

        @JvmStatic
        fun getFireworkRepository(sdk: FireworkSDK) = sdk.repository

        fun setPlayUid(uid: String) {
            playUid = uid
        }

        fun getInstance(context: Context, appId: String, pageType: String, bundleId: String, feedId: Int, listener: FireworkListener) =
            create(context, appId, pageType, bundleId, feedId, listener)

        /** The SDK of this feed id, made on first use; the listener hears of it on the main thread. */
        fun create(context: Context, appId: String, pageType: String, bundleId: String, feedId: Int, listener: FireworkListener): FireworkSDK {
            // The application context is used so that the comparison below is stable across
            // activities and no activity is retained.
            val context = context.applicationContext
            // Runs on the first call and whenever the application context changes.
            if (app !== context) {
                val meta = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                // If the meta-data or the key is missing, the base URL becomes empty, and
                // PixelServices then returns null.
                QuickAccessAdapter.baseUrl = meta?.getString("Firework:BaseURL") ?: ""
                PixelConfig.baseUrl = QuickAccessAdapter.baseUrl
                // The old SimpleCache is released first, because SimpleCache locks its folder and
                // a second instance on the same folder throws.
                cache?.release()
                // The LRU evictor caps the cache at 64 shl 20 = 67,108,864 bytes (64 MiB).
                cache = SimpleCache(File(context.cacheDir, "firework"), LeastRecentlyUsedCacheEvictor(64L shl 20), StandaloneDatabaseProvider(context))
                nowPlayingDataModel = PlaybackEventsModel()
                context.bindService(Intent(context, CacheService::class.java), cacheConnection, Context.BIND_AUTO_CREATE)
                // Instances made under the old context are dropped from the map, although their
                // callers still hold them.
                sdks.clear()
                app = context
            }
            // An existing instance is returned for the same feed id, and the appId, pageType and
            // bundleId of later calls are ignored.
            val sdk = sdks.getOrPut(feedId) { FireworkSDK(context, appId, pageType, bundleId, feedId) }
            sdk.listeners.add(listener)
            sdk.users++
            Handler(Looper.getMainLooper()).post {
                listener.onInitialized()
                if (sdk.loaded) listener.onLoaded()
            }
            return sdk
        }

        /** Sends a VAST tracking pixel. */
        fun reportVastEvent(url: String) {
            // Issues a GET on the absolute pixel URL, and the result is discarded.
            QuickAccessAdapter.getApiService().getVastFile(url).enqueue(ignored)
        }
    }
}

fun FireworkSDK.Companion.getCache(): Cache? = cache

fun FireworkSDK.Companion.getNowPlayingDataModel(): PlaybackEventsModel? = nowPlayingDataModel
