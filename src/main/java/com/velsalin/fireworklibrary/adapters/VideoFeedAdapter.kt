/*
 * Feeds a list of videos to a RecyclerView. Each item's layout is picked from the layout manager
 * and the video's auto-play flag, and that layout resource id serves as the view type.
 * onAttachedToRecyclerView must run first: it keeps the RecyclerView that getItemViewType reads
 * and loads the title line counts and thumbnail corner radius from the styles. onCreateViewHolder
 * maps each layout to an auto-play, title or caption holder, and onBindViewHolder fills that
 * holder. Videos arrive through appendVideos, which skips ids already seen, or through setVideos.
 */
package com.velsalin.fireworklibrary.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.models.UiAttributes
import com.velsalin.fireworklibrary.views.FireworkImageView
import com.velsalin.fireworklibrary.views.VideoFeedView

class VideoFeedAdapter(
    private val feedId: Int,
    val eventHandler: VideoFeedView,
    showTitle: Boolean,
    enableShare: Boolean,
    customLayout: Int,
    titlePosition: Int,
    textStyle: Int,
    imageStyle: Int
) : RecyclerView.Adapter<ViewHolder>() {

    /** What the feed view asks of its items and how it hears of taps. */
    interface FeedEventHandler {
        fun shouldRequestMore(index: Int, feedAdapter: VideoFeedAdapter): Boolean
        fun onVideoClicked(pos: Int)
    }

    private val uiAttributes = UiAttributes(customLayout, showTitle, titlePosition, textStyle, imageStyle)
    /**
     * Looked up on every access; the !! throws if no SDK is registered for this feed id.
     */
    private val fireworkSDK: FireworkSDK get() = FireworkSDK.forFeed(feedId)!!

    /**
     * Holds every id added by appendVideos or setVideos. Nothing removes ids from it, so it also
     * blocks videos that setVideos has since dropped.
     */
    private val videoIds = HashSet<String>()
    private val videos = ArrayList<Video>()
    private lateinit var recyclerView: RecyclerView
    private val thumbnailClickedHandler: View.OnClickListener = ThumbnailClickHandler(this)
    private val thumbnailLongClickHandler: View.OnLongClickListener = ThumbnailLongClickHandler(this)
    private var textSize = 0
    /**
     * Title line limits; both default to 2 and are replaced from the text style on attach.
     */
    private var lines = 2
    private var maxLines = 2
    private var radius: Float = 0f

    /**
     * Example: with 10 videos held and 5 incoming, 2 of them with known ids, 3 are appended and
     * positions 10 to 12 are reported inserted. An id repeated within the incoming list is kept
     * once, because each id is recorded as it is added.
     */
    fun appendVideos(videos: List<Video>) {
        val current = this.videos.size
        val merged = ArrayList<Video>()
        merged.addAll(this.videos)
        var count = 0
        for(vid in videos) {
            if(!videoIds.contains(vid.id)) {
                videoIds.add(vid.id)
                merged.add(vid)
                ++count
            }
        }
        this.videos.clear()
        this.videos.addAll(merged)
        notifyItemRangeInserted(current, count)
    }

    fun getVideo(index: Int): Video {
        return videos[index]
    }

    fun getVideos(): ArrayList<Video> {
        return videos
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must signal the change;
     * ids are only ever added to videoIds.
     */
    fun setVideos(list: List<Video>) {
        videos.clear()
        videos.addAll(list)
        for(v in list) {
            if (!videoIds.contains(v.id)) {
                videoIds.add(v.id)
            }
        }
    }

    /** Stops showing the item at index as the one playing. */
    fun removeHighlight(index: Int) {
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * A positive viewType from uiAttributes sets the layout for every item. GridLayoutManager is
     * tested first because it extends LinearLayoutManager, and any other manager must be a
     * LinearLayoutManager. In a list the last item gets a loading-next layout: with 5 videos in a
     * vertical list, position 4 uses loading_vertical_next or its auto-play form.
     */
    override fun getItemViewType(position: Int): Int {
        if (uiAttributes.viewType > 0)
            return uiAttributes.viewType
        if (recyclerView.layoutManager is GridLayoutManager) {
            return if (videos[position].isAutoPlay) R.layout.autoplay_grid_item else R.layout.grid_video_item
        } else {
            return if ((recyclerView.layoutManager as LinearLayoutManager).orientation != LinearLayoutManager.HORIZONTAL) {
                if (position == itemCount - 1) {
                    if (videos[position].isAutoPlay) R.layout.autoplay_loading_vertical_next else R.layout.loading_vertical_next
                } else {
                    if (videos[position].isAutoPlay) R.layout.autoplay_vertical_item else R.layout.vertical_video_item
                }
            } else {
                if (position == itemCount - 1) {
                    if (videos[position].isAutoPlay) R.layout.autoplay_loading_horizontal_next else R.layout.loading_horizontal_next
                } else {
                    if (videos[position].isAutoPlay) R.layout.autoplay_item else R.layout.video_item
                }
            }
        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // recyclerView is lateinit, so getItemViewType throws if it is called before this runs.
        this.recyclerView = recyclerView
        val context = recyclerView.context
        val textAttrs = intArrayOf(
            android.R.attr.textColor,
            android.R.attr.textSize,
            android.R.attr.lines,
            R.attr.maxLines,
            android.R.attr.gravity
        )
        val radiusAttrs = intArrayOf(
            android.R.attr.radius,
            android.R.attr.bottomLeftRadius,
            android.R.attr.bottomRightRadius,
            android.R.attr.topLeftRadius,
            android.R.attr.topRightRadius
        )
        var index: Int
        textSize = context.resources.getDimensionPixelSize(R.dimen.font_size)
        var a =
            recyclerView.context?.obtainStyledAttributes(uiAttributes.textStyle, textAttrs)
        // Indices into the TypedArray follow each attribute's position in the requested array.
        index = textAttrs.indexOf(android.R.attr.lines)
        lines = a?.getInt(index, lines) ?: lines
        // The maxLines lookup falls back to lines, so with no override min and max are equal.
        maxLines = a?.getInteger(textAttrs.indexOf(R.attr.maxLines), lines) ?: lines
        a?.recycle()

        a =
            recyclerView.context?.obtainStyledAttributes(uiAttributes.imageStyle, radiusAttrs)
        // Only the uniform radius is read; when the image style sets none, it keeps the current
        // value, which is 0 at first.
        index = radiusAttrs.indexOf(android.R.attr.radius)
        radius = a?.getDimension(index, radius) ?: radius
        a?.recycle()

    }

    /**
     * Each branch stores the position in the item view's tag and attaches the one click listener
     * shared by all items.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is AutoPlayViewHolder -> {
                holder.imageView.setRadius(radius)
                holder.imageView.loadThumbnail(getVideo(position).thumbnail)
                // Set on every bind, so a recycled holder starts with its thumbnail visible.
                holder.imageView.visibility = View.VISIBLE
                holder.videoView.bind(getVideo(position), position, fireworkSDK)
                holder.videoView.setOnEventListener(AutoPlayListener(holder))
                holder.itemView.tag = position
                holder.itemView.setOnClickListener(thumbnailClickedHandler)
            }
            is TitleViewHolder -> {
                holder.imageView.setRadius(radius)
                holder.imageView.loadThumbnail(getVideo(position).thumbnail)
                holder.textView.text = videos[position].title
                holder.itemView.tag = position
                holder.itemView.setOnClickListener(thumbnailClickedHandler)
            }
            is CaptionViewHolder -> {
                val iv = holder.imageView
                // A custom layout may hold a plain ImageView, which gets no radius or thumbnail
                // here.
                if(iv is FireworkImageView) {
                    iv.setRadius(radius)
                    iv.loadThumbnail(getVideo(position).thumbnail)
                }
                holder.textView.text = videos[position].title
                holder.itemView.tag = position
                holder.itemView.setOnClickListener(thumbnailClickedHandler)
            }
        }
    }

    /**
     * The view type is the layout resource itself, so it is inflated directly. Auto-play layouts
     * get an AutoPlayViewHolder and the built-in plain layouts a TitleViewHolder. Any other id,
     * such as a custom layout, gets a CaptionViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == R.layout.autoplay_item || viewType == R.layout.autoplay_vertical_item || viewType == R.layout.autoplay_loading_horizontal_next || viewType == R.layout.autoplay_loading_vertical_next || viewType == R.layout.autoplay_grid_item) {
            val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return AutoPlayViewHolder(v)
        }
        if (viewType == R.layout.vertical_video_item || viewType == R.layout.video_item || viewType == R.layout.grid_video_item || viewType == R.layout.loading_horizontal_next || viewType == R.layout.loading_vertical_next) {
            val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            val vh = TitleViewHolder(
                v,
                uiAttributes.textStyle,
                uiAttributes.titleLayout,
                v.context
                )
            if (!uiAttributes.showTitle) {
                vh.textView.visibility = View.GONE
            } else {
                vh.textView.visibility = View.VISIBLE
            }
            // The line limits come from the text style read in onAttachedToRecyclerView.
            vh.textView.minLines = lines
            vh.textView.maxLines = maxLines
            return vh
        } else {
            val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return CaptionViewHolder(v)
        }
    }

}
