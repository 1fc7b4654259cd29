/*
 * Prefetches the currently playing video into the SDK's shared media cache while a client is
 * bound. onCreate builds a cache-reading data-source factory and starts observing the now-playing
 * model. LiveData delivers only to an owner that is at least STARTED, and onBind is what raises
 * the lifecycle to STARTED, so events arrive only after a client binds. NowPlayingObserver hands
 * each successful video event to addPlaybackVideo, which starts one populator task, passing it the
 * single-thread executor, and records its future and video id. onUnbind and onDestroy cancel that
 * future, and onDestroy moves the lifecycle to DESTROYED.
 */
package com.velsalin.fireworklibrary.views

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.getCache
import com.velsalin.fireworklibrary.getNowPlayingDataModel
import com.velsalin.fireworklibrary.models.PlaybackEventsModel

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import com.google.android.exoplayer2.util.Util

import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

class CacheService : Service(), LifecycleOwner {
    /**
     * Single worker thread handed to every populator task; it is shut down in onDestroy, after the
     * running prefetch has been cancelled.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    lateinit var nowPlayingDataModel: PlaybackEventsModel
    lateinit var cache: Cache
    /**
     * Future and video id of the prefetch started last. The id is the only guard against starting
     * the same video twice, and nothing clears it when a prefetch completes, so a finished video
     * is not fetched again while it stays current.
     */
    private var nowPrefetchingFutureTask: FutureTask<Void>? = null
    private var nowPrefetchingVideo: String? = null
    val list = ArrayList<String>()
    var cachedDataSource : DataSource.Factory? = null
        private set

    private lateinit var lifecycleRegistry: LifecycleRegistry
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private val binder = CacheBinder()

    inner class CacheBinder : Binder() {

    }

    /**
     * Ignores every status but SUCCESS and null data. With no prefetch recorded, a video-type
     * event with at least one bitrate starts one. With one recorded, an event for another video id
     * cancels it first and starts the new one, while an event for the same id changes nothing.
     * Example: while A is prefetching, an event for B cancels A's future and prefetches B; if B is
     * not a playable video, A is still cancelled and nothing replaces it.
     */
    private inner class NowPlayingObserver: Observer<Resource<Event?>> {
        override fun onChanged(resource: Resource<Event?>?) {
            resource?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        resource.data?.let { event->
                            if(nowPrefetchingVideo == null) {
                                // The isNotEmpty check matters: addPlaybackVideo takes
                                // values.first(), which throws on an empty collection.
                                if(event.getVideoType() == "video"  && event.getBitrates().isNotEmpty()) {
                                    Log.d("CacheService", "Event is ViewEvent")
                                    addPlaybackVideo(event)
                                }
                            } else {
                                if(!nowPrefetchingVideo.equals(event.getVideoId())) {
                                    nowPrefetchingFutureTask?.let {
                                        it.cancel(true)
                                        nowPrefetchingVideo = null
                                        if(event.getVideoType() == "video" && event.getBitrates().isNotEmpty()) {
                                            addPlaybackVideo(event)
                                            Log.d("CacheService", "Event is ViewEvent")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        }

    }

    /**
     * Builds a DataSpec from the first bitrate URL and starts a populator task that fills the
     * cache through cachedDataSource. Both the progress callback and the completion callback do
     * nothing here.
     */
    private fun addPlaybackVideo(event: Event?) {
        event?.let {eventNotNull->
        // Prefetch the first bitrate of the video into the cache
        val dataSpec = DataSpec( Uri.parse(event.getBitrates().values.first()))
        val cacheResourcePopulatorTask = CacheResourcePopulatorTask(executor,cachedDataSource,cache,dataSpec,true,
            { requestDataSpec, bytesCached, newBytesCached ->
            })
            nowPrefetchingVideo = event.getVideoId()
            nowPrefetchingFutureTask = cacheResourcePopulatorTask.startFuture {
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        // The registry must exist before observe() at the end of onCreate, because observe reads
        // this owner's lifecycle and the lateinit field throws if it is unset.
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        val bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()

        val dataSource = DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(applicationContext, "AndroidVideoPlayback"))
            .setTransferListener(bandwidthMeter)

        // Reads through the SDK cache and writes what it fetches back into it, reading past the
        // cache when it fails.
        cachedDataSource = CacheDataSource.Factory().setCache(FireworkSDK.getCache()!!).setUpstreamDataSourceFactory(dataSource).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        // getCache() and getNowPlayingDataModel() are asserted non-null, so the SDK must provide
        // both before the service is created or onCreate throws.
        cache = FireworkSDK.getCache()!!
        nowPlayingDataModel = FireworkSDK.getNowPlayingDataModel()!!
        nowPlayingDataModel.getNowPlayingVideoListLive().observe(this, NowPlayingObserver())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling with interruption before shutdown stops the worker from going on to fill the
        // cache, since shutdown alone lets a running task finish.
        nowPrefetchingFutureTask?.cancel(true)
        executor.shutdown()
        cachedDataSource = null
        // Removes the now-playing observer, as the model outlives this service.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED


    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)

    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Cancels the running prefetch but keeps nowPrefetchingVideo and the STARTED state, so a
        // later event for the same id does not restart it. Returning false asks the system not to
        // call onRebind.
        nowPrefetchingFutureTask?.cancel(true)
        return false
    }

    inner class NetworkStatusUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
}
