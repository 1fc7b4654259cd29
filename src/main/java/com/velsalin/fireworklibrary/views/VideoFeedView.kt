/*
 * Shows a scrollable feed of videos from FireworkSDK in a RecyclerView laid out as a horizontal
 * list, a vertical list or a grid, chosen by XML attributes. It also reports analytics events, and
 * can optionally mark one visible item as playing by priority. The constructor reads attributes
 * and app metadata, and onAttachedToWindow obtains the SDK, inflates the layout once and registers
 * listeners. A MediatorLiveData waits until both the SDK-initialized and inflated flags are true
 * before observeFeed subscribes feedObserver, which appends videos to the adapter. Activity
 * lifecycle callbacks stop the playing item, re-subscribe the feed after a click has opened
 * playback, and release the session on destroy.
 */
package com.velsalin.fireworklibrary.views

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.HandlerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.FireworkListener
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.ViewIds
import com.velsalin.fireworklibrary.adapters.VideoFeedAdapter
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import kotlin.math.max

class VideoFeedView : FrameLayout, VideoFeedAdapter.FeedEventHandler, FireworkListener, LifecycleObserver {

    /**
     * Ids already sent through reportThumbnailImpression, so each video id is tracked at most once
     * for the life of this view instance.
     */
    private val thumbnailImpressions = HashSet<String>()

    /**
     * Set in onAttachedToWindow to "horizontal", "vertical" or "grid" from layout, and passed to
     * FireworkSDK.getInstance and reportEmbedImpression.
     */
    private var mode: String = "horizontal"

    /**
     * Cleared when a video is clicked so that ON_DESTROY during playback does not release the
     * feed; resume sets it back to true.
     */
    private var destroySession = true
    private var currentPos: Int = Int.MIN_VALUE
    private var saveData = true

    // attr
    private var layout: Int? = 0
    /**
     * Forced to 1 for layouts 1 and 2 at the end of the constructor, so the edge checks in
     * reportViewportThumbnails treat one item per row or column as the edge.
     */
    private var gridColumns = 2
    private var showTitle = true
    private var enableShare = true
    /**
     * -1 means no itemLayout attribute was given; the value is passed unchanged to the adapter.
     */
    private var customLayout = -1
    private val defaultGutterSpace = 0

    // private views
    private var myRootView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned on every attach; destroy checks isInitialized because ON_DESTROY can arrive without
     * the view ever having been attached.
     */
    private lateinit var fireworkSDK: FireworkSDK


    private var lastRequestIndex = -1

    private var feedLiveData: LiveData<List<Video>>? = null

    /**
     * Lazy, so the same Observer instance is registered in observeFeed and removed in
     * onVideoClicked. Each emission hides the progress bar, clears refreshFeed and appends the
     * list, then schedules a thumbnail report one second later.
     */
    private val feedObserver: Observer<List<Video>> by lazy { Observer<List<Video>> { videos ->
        progressBar?.visibility = GONE
        refreshFeed = false
        adapter.appendVideos(videos)
        scheduleThumbnailReport()
    } }

    /**
     * feedId copies this value on its first read and keeps it from then on.
     */
    private var savedFeedId = Int.MIN_VALUE

    private var savedFeed: ArrayList<Video>? = null
    /**
     * Set to true by onInitialized; it is one of the two inputs to mediatorLiveData.
     */
    private val initializedLiveData = MutableLiveData<Boolean>()
    /**
     * True after onAttachedToWindow finishes and false after detach; it is the other input to
     * mediatorLiveData.
     */
    private val inflatedLiveData = MutableLiveData<Boolean>()

    /**
     * Read by checkVisibility and reportViewportThumbnails; onDetachedFromWindow sets it to false,
     * so thumbnail reports stop while detached.
     */
    private var attachedToWindow = true

    /**
     * Becomes true the first time the mediator reports readiness; start re-subscribes to the feed
     * only after this has happened.
     */
    private var fetchFeed = false
    /**
     * Set by onVideoClicked so that start reruns priority selection when the activity comes back
     * from playback.
     */
    private var performAutoPlay = false
    /**
     * True between a click, which removes the feed observer, and the next feed emission; start
     * uses it to decide whether to call observeFeed again.
     */
    private var refreshFeed = false
    /**
     * Cleared by the first reportFeedImpression, so the feed impression and feed load events are
     * sent once per view instance.
     */
    private var firstTime = true

    /**
     * updatePriorityOnScroll selects nothing until some scroll has happened, either a view-tree
     * scroll change or a RecyclerView scroll state change.
     */
    private var scrolled = false
    /**
     * Recomputed by checkVisibility after each global layout and cleared on detach; when it is
     * false, updatePriorityOnScroll stops the current item.
     */
    private var visibleToUser = false
    private var reportThumbnailImpressionEvent = true

    private val feedId: Int by lazy { savedFeedId }
    /**
     * Lazy so that it is built only after the constructor body has read the attributes; an eager
     * initializer would run before that body and capture the defaults.
     */
    val adapter: VideoFeedAdapter by lazy { VideoFeedAdapter(feedId, this,
        showTitle, enableShare, customLayout, titlePosition, textStyle, imageStyle) }

    // emits once the SDK is initialized and the view is inflated
    private val mediatorLiveData = MediatorLiveData<Boolean>().also { mediator ->
        var initialized = false
        var inflated = false
        // Emits true only while both latest inputs are true. Detaching makes it emit false, which
        // the attach observer ignores, and a later attach makes it emit true again.
        val update = { mediator.value = initialized && inflated }
        mediator.addSource(initializedLiveData) { initialized = it; update() }
        mediator.addSource(inflatedLiveData) { inflated = it; update() }
    }
    /**
     * Set only when the context is an Activity. onAttachedToWindow casts it to LifecycleOwner and
     * dereferences it, so the view expects an Activity context that is also a LifecycleOwner.
     */
    private var activity: Activity? = null
    private lateinit var lifecycleOwner: LifecycleOwner

    private var autoPlayOnComplete = false
    private var autoPlayOnFeed = false
    private var titlePosition = 1
    /**
     * Pixel size. Item decorations receive twice this value, while the RecyclerView's outer
     * padding receives it once.
     */
    private var gutterSpace = 0
    private var textStyle = R.style.DefaultTextStyle
    private var imageStyle = R.style.DefaultImageStyle
    private var appId: String? = null


    @JvmOverloads
    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        if (context is Activity) {
            this.activity = context
        }
        if (activity != null) {
            this.lifecycleOwner = activity as LifecycleOwner
            lifecycleOwner.lifecycle.addObserver(this)
        }

        // Each read uses a safe call with an elvis fallback, so a missing attribute keeps the
        // field's current default.
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FireworkFeed)
        // 1 selects a horizontal list, 2 a vertical list, and any other value a grid.
        layout = typedArray?.getInt(R.styleable.FireworkFeed_feedLayout, 1)
        gridColumns = typedArray?.getInteger(R.styleable.FireworkFeed_columns, this.gridColumns)
            ?: this.gridColumns
        showTitle = typedArray?.getBoolean(R.styleable.FireworkFeed_showTitle, this.showTitle)
            ?: this.showTitle
        enableShare = typedArray?.getBoolean(R.styleable.FireworkFeed_enableShare, this.enableShare)
            ?: this.enableShare
        autoPlayOnComplete = typedArray?.getBoolean(R.styleable.FireworkFeed_autoPlayOnComplete, this.autoPlayOnComplete)
            ?: this.autoPlayOnComplete
        autoPlayOnFeed = typedArray?.getBoolean(R.styleable.FireworkFeed_autoPlayOnFeed, this.autoPlayOnFeed)
            ?: this.autoPlayOnFeed
        titlePosition = typedArray?.getInteger(R.styleable.FireworkFeed_titlePosition, 1)
            ?: 1
        customLayout = typedArray?.getResourceId(R.styleable.FireworkFeed_itemLayout, this.customLayout)
            ?: this.customLayout
        gutterSpace = typedArray?.getDimensionPixelSize(R.styleable.FireworkFeed_gutterSpace, this.defaultGutterSpace)
            ?: this.defaultGutterSpace
        textStyle = typedArray?.getResourceId(R.styleable.FireworkFeed_textStyle, R.style.DefaultTextStyle)
            ?: R.style.DefaultTextStyle
        imageStyle = typedArray?.getResourceId(R.styleable.FireworkFeed_imageStyle, R.style.DefaultImageStyle)
            ?: R.style.DefaultImageStyle

        // Recycling must come after every read from the TypedArray, because the array cannot be
        // used once it has been recycled.
        typedArray?.recycle()

        // Throws NameNotFoundException if the package cannot be resolved; a missing
        // "Firework:AppID" entry leaves appId null and makes onAttachedToWindow fail.
        val appInfo = getContext().packageManager.getApplicationInfo(
            getContext().packageName,
            PackageManager.GET_META_DATA
        )
        // The cast yields null when the key is absent; requireNotNull in onAttachedToWindow turns
        // that into an exception.
        appId = appInfo.metaData["Firework:AppID"] as String?

        gridColumns = when (layout) {
            // Both linear layouts use a single column, whatever the columns attribute says.
            1 -> 1
            2 -> 1
            else -> gridColumns
        }
    }

    /**
     * Subscribes with the activity's lifecycle, so emissions stop while the activity is stopped.
     * start calls this again after a click, replacing feedLiveData.
     */
    private fun observeFeed() {
        feedLiveData = fireworkSDK.getFeed()
        feedLiveData?.observe(this.lifecycleOwner, feedObserver)
    }

    /**
     * getGlobalVisibleRect returns false when no part of the view is on screen. This runnable is
     * posted after every global layout and reruns priority selection when autoplay is on.
     */
    private val checkVisibility: Runnable by lazy { Runnable {
        visibleToUser = attachedToWindow && getGlobalVisibleRect(Rect())
        val view = recyclerView
        if (view != null && autoPlayOnFeed) updatePriorityOnScroll(view)
    } }

    /**
     * Joins the ids of completely visible items with commas. When nothing is completely visible,
     * both positions are -1, so the range max(0,-1)..-1 is empty and nothing is sent. For example,
     * positions 2 to 4 give "id2,id3,id4".
     */
    private fun reportScrolledVideos(manager: LinearLayoutManager, isScrolling: Boolean) {
        val props = HashMap<String, String>()
        props["context"] = "publisher"
        val sbScrolled = StringBuffer()
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        for (i in max(0, first)..last) {
            sbScrolled.append(adapter.getVideo(i).id)
            sbScrolled.append(",")
        }
        if (sbScrolled.length > 0) {
            sbScrolled.setLength(sbScrolled.length - 1) //remove comma
            fireworkSDK.reportFeedScroll(sbScrolled.toString(), isScrolling)
            props["_viewport_video_ids"] = sbScrolled.toString()
            // A scroll in progress and a scroll that settled to IDLE are tracked under different
            // event types.
            if (isScrolling) {
                props["event_type"] = "feed:scroll_videos"
            } else {
                props["event_type"] = "feed:scroll_end_videos"
            }
            fireworkSDK.trackEvent(props)
        }
    }

    /**
     * Uses the view's own message queue, so removeCallbacks(thumbnailRunnable) in
     * onDetachedFromWindow cancels it.
     */
    private fun scheduleThumbnailReport() {
        postDelayed(thumbnailRunnable, 1000)
    }

    /**
     * Called from updatePriorityOnScroll 100 ms after an item with positive priority is selected;
     * after the first call it returns at once.
     */
    private fun reportFeedImpression() {
        // The feed impression and feed load are reported once for this view.
        if (!isFirstTime()) return
        clearFirstTime()
        val props = HashMap<String, String>()
        props["event_type"] = "feed:create_feed_impression"
        props["_publisher_client_id"] = FireworkSDK.publisherClientId
        props["context"] = "publisher"
        props["placement"] = "unknown"
        fireworkSDK.trackEvent(props)
        fireworkSDK.reportFeedLoad()
        val view = recyclerView
        if (view != null) reportViewportThumbnails(view)
    }

    /**
     * Among completely visible items whose view is at least half its measured size, picks the one
     * with the highest priority and marks it playing. The first item plays by default. For
     * example, types null, "featured" and "demo" at positions 0 to 2 give priorities 1, 3 and 2,
     * so position 1 plays.
     */
    private fun updatePriorityOnScroll(view: RecyclerView) {
        if (scrolled && visibleToUser && adapter.itemCount != 0) {
            val layoutManager = view.layoutManager as LinearLayoutManager
            val first = max(0, layoutManager.findFirstCompletelyVisibleItemPosition())
            val last = layoutManager.findLastCompletelyVisibleItemPosition()
            val prev = maxPriorityIndex // save previous continuously viewed item
            maxPriorityIndex = first // select first as default
            // Starting from the minimum means the first qualifying item always replaces the
            // default, even when its priority is 0.
            maxPriority = Int.MIN_VALUE
            adapter.getVideo(maxPriorityIndex).playing = true // start playing first by default
            // find out the item with highest priority that is 50%+ in viewport
            for (i in first..last) {
                val v = layoutManager.findViewByPosition(i)
                if (v != null) {
                    val location = IntArray(2)
                    v.getLocationOnScreen(location)
                    val parentLocation = IntArray(2)
                    view.getLocationOnScreen(parentLocation)

                    val verticallyVisible = if ((location[1] < 0)) v.bottom - v.top >= v.measuredHeight / 2 else (v.bottom - v.top >= v.measuredHeight / 2)
                    val horizontallyVisible = if ((location[0] < 0)) v.right - v.left >= v.measuredWidth / 2 else (v.right - v.left >= v.measuredWidth / 2)
                    if (verticallyVisible && horizontallyVisible) {
                        val video = adapter.getVideo(i)
                        var priority = priorityOf(video.type)
                        if (video.isLive) {
                            priority = max(priority, 1) // live videos get at least priority 1
                        }
                        // The strict comparison keeps the earliest position when two items share
                        // the same priority.
                        if (priority > maxPriority) {
                            adapter.getVideo(maxPriorityIndex).playing = false
                            maxPriorityIndex = i
                            maxPriority = priority
                            adapter.getVideo(maxPriorityIndex).playing = true
                        }
                    }
                }
            }
            // Only a change to a new item with positive priority stops the previous item and
            // schedules a thumbnail report. Posting with the token this lets onDetachedFromWindow
            // cancel the callback.
            if (maxPriorityIndex != prev && maxPriority > 0) {
                if (prev >= 0) adapter.getVideo(prev).playing = false
                HandlerCompat.postDelayed(handler, { scheduleThumbnailReport() }, this, 75)
            }
            if (maxPriority > 0) {
                HandlerCompat.postDelayed(handler, { reportFeedImpression() }, this, 100)
            }
        } else {
            // stop the current item
            if (maxPriorityIndex >= 0) {
                // This branch runs when there has been no scroll yet, when the view is not
                // visible, or when the feed is empty; it clears both the playing flag and the
                // highlight.
                adapter.getVideo(maxPriorityIndex).playing = false
                adapter.removeHighlight(maxPriorityIndex)
                maxPriorityIndex = Int.MIN_VALUE
            }
        }
    }

    /**
     * A null type ranks 1, "demo" 2, "featured" 3 and "ad" 4; any other type ranks 0 unless the
     * video is live.
     */
    private fun priorityOf(type: String?): Int {
        return when (type) {
            null -> 1
            "demo" -> 2
            "featured" -> 3
            "ad" -> 4
            else -> 0
        }
    }

    /**
     * A single shared instance, so the same runnable can re-post itself on a retry and be
     * cancelled by removeCallbacks.
     */
    private val thumbnailRunnable: Runnable = Runnable {
        val view = recyclerView
        if (view != null) reportViewportThumbnails(view)
    }

    /**
     * Holds the ids from the latest viewport report; onVideoClicked sends its current contents
     * along with the click.
     */
    private val sbThumbnail = StringBuffer()

    private fun reportThumbnailImpression(videoId: String, variant: String) {
        if (thumbnailImpressions.contains(videoId)) return
        val props = HashMap<String, String>()
        props["event_type"] = "feed:create_thumbnail_impression"
        props["context"] = "publisher"
        props["_publisher_client_id"] = FireworkSDK.publisherClientId
        props["placement"] = "unknown"
        props["_video_id"] = videoId
        props["variant"] = variant
        thumbnailImpressions.add(videoId)
        fireworkSDK.trackEvent(props)
    }

    /**
     * Position of the item currently marked playing, or Int.MIN_VALUE when no item is playing.
     */
    private var maxPriorityIndex = Int.MIN_VALUE
    private var maxPriority = Int.MIN_VALUE

    /**
     * If any visible thumbnail has not loaded yet, it retries after 500 ms and skips the embed
     * impression for this round. Per-video impressions already sent stay sent, and the id set
     * stops them from repeating. Edge items need at least half visibility. For example, a 2-column
     * grid showing positions 4 to 11 checks 4, 5 and 9 to 11, and counts 6 to 8 directly.
     */
    private fun reportViewportThumbnails(view: RecyclerView) {
        if (!attachedToWindow) return
        // Clearing the buffer first prevents ids left over from an earlier run that returned
        // early.
        sbThumbnail.setLength(0)
        val lm = view.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        for (i in first..last) {
            val v = lm.findViewByPosition(i)
            if (v != null) {
                val thumbnail = v.findViewById<FireworkImageView?>(ViewIds.thumbnail)
                if (thumbnail != null && !thumbnail.isImageLoaded()) {
                    thumbnail.handler.postDelayed(
                        thumbnailRunnable,
                        500
                    ) // check again once the thumbnail has loaded
                    return
                }
            }
            // items at the edges are counted only when at least half visible
            if (i < first + gridColumns || i >= last - gridColumns) {
                if (v != null) {
                    val visibleRect = Rect(0, 0, v.width, v.height)
                    view.getChildVisibleRect(v, visibleRect, null)
                    // A GridLayoutManager is always treated as vertical. Horizontal lists compare
                    // visible width, and all other layouts compare visible height.
                    if ((if (lm is GridLayoutManager) LinearLayoutManager.VERTICAL else lm.orientation) != LinearLayoutManager.VERTICAL) {
                        if (visibleRect.width() >= v.width / 2) {
                            sbThumbnail.append(adapter.getVideo(i).id).append(",")
                            reportThumbnailImpression(adapter.getVideo(i).id,
                                adapter.getVideo(i).variant ?: "")
                        }
                    } else {
                        if (visibleRect.height() >= v.height / 2) {
                            sbThumbnail.append(adapter.getVideo(i).id).append(",")
                            reportThumbnailImpression(adapter.getVideo(i).id,
                                adapter.getVideo(i).variant ?: "")
                        }
                    }
                }
            } else {
                sbThumbnail.append(adapter.getVideo(i).id).append(",")
                reportThumbnailImpression(adapter.getVideo(i).id, adapter.getVideo(i).variant ?: "")
            }
        }
        // report
        if (sbThumbnail.length > 0) {
            // The mode string tells the SDK which layout produced the ids.
            sbThumbnail.setLength(sbThumbnail.length - 1) //remove comma
            fireworkSDK.reportEmbedImpression(sbThumbnail.toString(), mode)
        }
    }

    private var progressBar: ProgressBar? = null
    private var errorView: TextView? = null

    fun isFirstTime(): Boolean {
        return firstTime
    }

    fun isReportThumbnailImpressionEvent(): Boolean {
        return reportThumbnailImpressionEvent
    }

    /**
     * True only for the last index of the adapter's video list, and only when that index differs
     * from lastRequestIndex. For example, with 20 videos only index 19 qualifies.
     */
    override fun shouldRequestMore(index: Int, feedAdapter: VideoFeedAdapter): Boolean {
        if (index != feedAdapter.getVideos().size - 1 || index == lastRequestIndex) return false
        return true
    }

    /**
     * Detaches the feed observer and sets refreshFeed so that start re-subscribes when playback
     * returns. Stops any highlighted item, then blocks release on destroy before starting
     * playback. The click is tracked with the viewport ids from the latest thumbnail report.
     */
    override fun onVideoClicked(pos: Int) {
        saveData = false
        feedLiveData?.removeObserver(feedObserver)
        refreshFeed = true
        val videoId = adapter.getVideo(pos).id
        val variant = adapter.getVideo(pos).variant
        fireworkSDK.reportEmbedClick(videoId, variant, sbThumbnail.toString())
        adapter.getVideo(pos).playing = false
        performAutoPlay = true
        if (maxPriorityIndex >= 0) {
            adapter.getVideo(maxPriorityIndex).playing = false
            adapter.removeHighlight(maxPriorityIndex)
            maxPriorityIndex = Int.MIN_VALUE
        }
        destroySession = false
        fireworkSDK.startPlayback(context!!, pos, adapter.getVideo(pos), feedId, enableShare, autoPlayOnComplete)

        val props = hashMapOf(
            "event_type" to "feed:click_video"
        )
        props["_video_id"] = adapter.getVideo(pos).id
        props["_viewport_video_ids"] = sbThumbnail.toString()
        fireworkSDK.trackEvent(props)

    }

    fun clearFirstTime() {
        firstTime = false
    }

    fun setReportThumbnailImpressionEvent(report: Boolean) {
        reportThumbnailImpressionEvent = report
    }

    /**
     * The message is not shown; only the visibility of the progress and error views changes.
     */
    override fun onError(error: String) {
        progressBar?.visibility = GONE
        errorView?.visibility = VISIBLE
    }

    /**
     * Setting this flag can complete the mediator's condition and trigger observeFeed.
     */
    override fun onInitialized() {
        // Called when SDK is initialized
        initializedLiveData.value = true
        recyclerView?.visibility = VISIBLE
        errorView?.visibility = GONE
    }

    override fun onInfo(info: String) {
    }

    /**
     * Skipped while playback started from this feed is running, because onVideoClicked clears
     * destroySession until the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if (destroySession && this::fireworkSDK.isInitialized) {
            fireworkSDK.release(feedId)
        }
    }

    /**
     * Posts checkVisibility instead of running it inline, so the measurement runs after the
     * current layout pass; handler is null while the view is detached.
     */
    private val viewTreeGlobalLayoutListener by lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                handler?.post(checkVisibility)
            }
        }
    }
    private val viewTreeScrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        scrolled = true
    }
    /**
     * Each scroll state change marks the feed as scrolled. IDLE ends the scroll report and
     * triggers a viewport thumbnail report.
     */
    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrolled = true
                val manager = recyclerView.layoutManager as? LinearLayoutManager
                if (manager != null) {
                    reportScrolledVideos(manager, newState != RecyclerView.SCROLL_STATE_IDLE)
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) reportViewportThumbnails(recyclerView)
                if (autoPlayOnFeed) updatePriorityOnScroll(recyclerView)
            }
        }
    }

    /**
     * Order matters. The SDK is obtained before inflatedLiveData becomes true, so that when the
     * mediator fires, observeFeed finds fireworkSDK assigned and the views in place.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        mediatorLiveData.observe(activity as LifecycleOwner) { ready ->
            if (ready == true) {
                fetchFeed = true
                observeFeed()
            }
        }
        // Throws IllegalArgumentException with this message when the manifest metadata lacks the
        // app id.
        val appId = requireNotNull(this.appId) { "Missing appid, Please supply a valid appid" }
        fireworkSDK = FireworkSDK.getInstance(activity!!.applicationContext, appId, mode,
            activity?.packageName.toString(), feedId, this
        )
        // Inflation and layout setup happen only on the first attach; later attaches reuse the
        // existing views and adapter.
        if (myRootView == null) {
            val inflater = LayoutInflater.from(getContext())
            myRootView = inflater.inflate(R.layout.fragment_videofeed, this, true)
            if (myRootView != null) {
                var layoutManager: RecyclerView.LayoutManager? = null

                when (layout) {
                    1 -> {
                        mode = "horizontal"
                        activity ?: throw NullPointerException()
                        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    }
                    2 -> {
                        mode = "vertical"
                        activity ?: throw NullPointerException()
                        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    }
                    else -> {
                        mode = "grid"
                        activity ?: throw NullPointerException()
                        layoutManager = GridLayoutManager(activity, gridColumns)
                    }
                }

                // The ids come from ViewIds and must exist in fragment_videofeed.
                recyclerView = myRootView!!.findViewById(ViewIds.recycler_view)
                progressBar = myRootView!!.findViewById(ViewIds.progress_bar)
                errorView = myRootView!!.findViewById(ViewIds.error_view)
                recyclerView?.layoutManager = layoutManager
                // set up grid and margin
                if (layoutManager is GridLayoutManager) {
                    // The grid gets a column-aware decoration, and horizontal padding on both
                    // sides.
                    recyclerView?.addItemDecoration(
                        GridItemDecor(
                            gridColumns,
                            gutterSpace * 2
                        )
                    )
                    recyclerView?.let {
                        it.setPadding(
                            gutterSpace,
                            it.paddingTop,
                            gutterSpace,
                            it.paddingBottom
                        )
                    }
                } else if ((recyclerView?.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL
                ) { // horizontal
                    // Horizontal lists pad the left and right edges.
                    recyclerView?.let {
                        it.addItemDecoration(HorizontalDecor(gutterSpace * 2))
                        it.setPadding(
                            gutterSpace,
                            it.paddingTop,
                            gutterSpace,
                            it.paddingBottom
                        )
                    }
                } else { // vertical
                    // Vertical lists pad the top and bottom edges.
                    recyclerView?.let {
                        it.addItemDecoration(VerticalDecor(gutterSpace * 2))
                        it.setPadding(
                            it.paddingLeft,
                            gutterSpace,
                            it.paddingRight,
                            gutterSpace
                        )
                    }
                }
                // First access to adapter here creates it from the attributes read in the
                // constructor.
                recyclerView?.adapter = adapter
            }
        }
        // Listeners are added on every attach because onDetachedFromWindow removes them.
        if (myRootView != null) {
            myRootView!!.viewTreeObserver.addOnScrollChangedListener(viewTreeScrollChangeListener)
            myRootView!!.viewTreeObserver.addOnGlobalLayoutListener(viewTreeGlobalLayoutListener)
            recyclerView?.addOnScrollListener(scrollListener)

        }
        inflatedLiveData.value = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels this view's pending visibility, thumbnail and impression callbacks so none run
        // against a detached view; the window's other posted work stays.
        removeCallbacks(checkVisibility)
        removeCallbacks(thumbnailRunnable)
        handler.removeCallbacksAndMessages(this)
        attachedToWindow = false
        if (myRootView != null) {
            myRootView!!.viewTreeObserver.removeOnScrollChangedListener(viewTreeScrollChangeListener)
            myRootView!!.viewTreeObserver.removeOnGlobalLayoutListener(viewTreeGlobalLayoutListener)
        }
        // With visibleToUser false, the updatePriorityOnScroll call below takes its stop branch.
        visibleToUser = false
        if (recyclerView != null) {
            recyclerView!!.removeOnScrollListener(scrollListener)
            // stop the playing item while not visible
            if (autoPlayOnFeed) updatePriorityOnScroll(recyclerView!!)
        }
        // Makes the mediator emit false, so the next attach's true emission subscribes to the feed
        // again.
        inflatedLiveData.value = false
    }


    /**
     * Returning to the activity re-enables releasing the feed session on destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        destroySession = true
    }

    /**
     * After a click, re-subscribes to the feed once the first load has happened, and reruns
     * autoplay selection.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        saveData = true
        if (refreshFeed && fetchFeed) {
            observeFeed()
        }
        if (performAutoPlay && autoPlayOnFeed) {
            val view = recyclerView
            if (view != null) updatePriorityOnScroll(view)
        }
    }

    /**
     * Stops and unhighlights the playing item while the activity is not visible.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        if (maxPriorityIndex >= 0) {
            adapter.getVideo(maxPriorityIndex).playing = false
            adapter.removeHighlight(maxPriorityIndex)
            maxPriorityIndex = Int.MIN_VALUE
        }
    }
}
