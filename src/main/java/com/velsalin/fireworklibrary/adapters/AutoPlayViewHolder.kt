/*
 * Holds an item layout's auto-play video view and thumbnail, both found by id, for the feed
 * adapter to bind a video to.
 */
package com.velsalin.fireworklibrary.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.ViewIds
import com.velsalin.fireworklibrary.views.FireworkImageView
import com.velsalin.fireworklibrary.views.VideoView

class AutoPlayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val videoView = view.findViewById<VideoView>(ViewIds.auto_play_view)
    val imageView = view.findViewById<FireworkImageView>(ViewIds.thumbnail)
}
