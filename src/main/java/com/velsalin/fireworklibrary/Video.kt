/*
 * Describes a feed video built from one JSON item of the feed service, and it is Parcelable so the
 * player can save and restore lists. The fields travel through the parcel in a fixed layout: a
 * string array, then the duration, then a boolean array. createFromParcel reads them back in that
 * same order and at those indices.
 */
package com.velsalin.fireworklibrary

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * One video of a feed as the feed service describes it; duration is in milliseconds.
 */
class Video(
    val id: String,
    val encodedId: String,
    val title: String?,
    val thumbnail: String?,
    val videoUrl: String,
    val duration: Long,
    val variant: String?,
    val type: String?,
    val videoType: String,
    val vastUrl: String?,
    val actionUrl: String?,
    val isAutoPlay: Boolean,
    val isLive: Boolean
) : Parcelable {
    /**
     * Not written to the parcel, so a restored Video starts with playing set to false.
     */
    var playing = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The index order is the contract with createFromParcel: 0 id, 1 encodedId, 2 title, 3
        // thumbnail, 4 videoUrl, 5 variant, 6 type, 7 videoType, 8 vastUrl, 9 actionUrl.
        dest.writeStringArray(arrayOf(id, encodedId, title, thumbnail, videoUrl, variant, type, videoType, vastUrl, actionUrl))
        dest.writeLong(duration)
        dest.writeBooleanArray(booleanArrayOf(isAutoPlay, isLive))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Video> {
            override fun createFromParcel(source: Parcel): Video {
                // Reads in the same order as writeToParcel. The !! marks the fields that are
                // non-null by type.
                val strings = source.createStringArray()!!
                val duration = source.readLong()
                val flags = source.createBooleanArray()!!
                return Video(strings[0]!!, strings[1]!!, strings[2], strings[3], strings[4]!!, duration, strings[5], strings[6], strings[7]!!, strings[8], strings[9], flags[0], flags[1])
            }

            override fun newArray(size: Int) = arrayOfNulls<Video>(size)
        }

        /**
         * id and video_url are required, and getString throws JSONException without them.
         * encoded_id falls back to id, video_type falls back to "video", and duration and the two
         * flags default to 0 and false.
         */
        fun fromJson(json: JSONObject) = Video(
            json.getString("id"), json.optString("encoded_id", json.getString("id")),
            json.optString("caption", null), json.optString("thumbnail_url", null), json.getString("video_url"),
            json.optLong("duration"), json.optString("variant", null), json.optString("type", null),
            json.optString("video_type", "video"), json.optString("vast_url", null), json.optString("action_url", null),
            json.optBoolean("autoplay"), json.optBoolean("live")
        )
    }
}
