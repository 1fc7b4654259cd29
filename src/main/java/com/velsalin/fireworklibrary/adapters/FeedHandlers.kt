package com.velsalin.fireworklibrary.adapters

import android.view.View
import com.velsalin.fireworklibrary.views.VideoView

/** A tap on a feed item opens that video; the item's tag is its position. */
class ThumbnailClickHandler(private val adapter: VideoFeedAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // The tag must be the item's Int position or the cast throws.
        adapter.eventHandler.onVideoClicked(view.tag as Int)
    }
}

/** A long press on a feed item does nothing more than a press. */
class ThumbnailLongClickHandler(private val adapter: VideoFeedAdapter) : View.OnLongClickListener {
    /**
     * Returning false leaves the long press unconsumed, so the view's normal handling goes on.
     */
    override fun onLongClick(view: View) = false
}

/** Hides an autoplay item's thumbnail while its video plays. */
class AutoPlayListener(private val holder: AutoPlayViewHolder) : VideoView.OnEventListener {
    override fun onPlaybackStarted() {
        // INVISIBLE keeps the thumbnail's space, so the item's layout does not shift during
        // playback.
        holder.imageView.visibility = View.INVISIBLE
    }

    override fun onPlaybackStopped() {
        holder.imageView.visibility = View.VISIBLE
    }
}
