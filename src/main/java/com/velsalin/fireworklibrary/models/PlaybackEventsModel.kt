/*
 * Carries playback news between the SDK and the players. The next video to prefetch travels as
 * LiveData, and finished videos travel as a Flowable of strings. FireworkSDK.create makes one
 * instance per application context.
 */
package com.velsalin.fireworklibrary.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.views.Event
import com.velsalin.fireworklibrary.views.Resource
import com.velsalin.fireworklibrary.views.Status
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Playback news shared by the players: the video to prefetch next, and each finished video.
 */
class PlaybackEventsModel {
    /**
     * Holds only the latest value, so a new observer gets the current next video.
     */
    private val nowPlaying = MutableLiveData<Resource<Event?>>()
    /**
     * A PublishProcessor delivers only to current subscribers and keeps nothing for late ones.
     */
    private val completed = PublishProcessor.create<String>()

    fun getNowPlayingVideoListLive(): LiveData<Resource<Event?>> = nowPlaying

    fun getPlaybackCompletedFlowable(): Flowable<String> = completed

    fun notifyNowPlaying(next: Video?) {
        // postValue can be called from any thread. If several posts happen before the main thread
        // runs, only the last one is delivered.
        nowPlaying.postValue(Resource(Status.SUCCESS, next?.let { Event(it) }))
    }

    fun notifyNowPlayingCleared() {
        nowPlaying.postValue(Resource(Status.SUCCESS, null))
    }

    fun notifyPlaybackCompleted(url: String) {
        completed.onNext(url)
    }
}
