package com.velsalin.fireworklibrary.views

import com.velsalin.fireworklibrary.Video

enum class Status { SUCCESS, ERROR, LOADING }

/** A value with the state it was got in. */
class Resource<T>(val status: Status, val data: T)

/** A video to prefetch: its id, type and stream URLs by bitrate. */
class Event(private val video: Video) {
    fun getVideoId() = video.id
    fun getVideoType() = video.videoType
    /**
     * There is only one entry, "default", holding the video's single URL.
     */
    fun getBitrates(): Map<String, String> = mapOf("default" to video.videoUrl)
}
