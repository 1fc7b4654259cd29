/*
 * Hosts a paged video feed backed by a FireworkSDK. Configuration comes from fragment arguments,
 * XML attributes or configure(), and initSdk creates the SDK with this fragment as its listener.
 * Two readiness flags are merged through mediatorLiveData, which LoadObserver watches from
 * onAttach: initializedLiveData is posted in onLoaded and inflatedLiveData in onViewCreated. The
 * companion functions take the fragment as a parameter and work on its lazily created adapter and
 * its SDK, so fireworkSDK must be initialized before loadFeed, onPageSelected or trackVideoEvent
 * run. loadFeed stores its subscription in disposable, and onDestroy disposes it.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.velsalin.fireworklibrary.FireworkListener
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.adapters.VideoPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref

class FireworkPlayerFragment : Fragment(), FireworkListener {
    //region members
    lateinit var fireworkSDK: FireworkSDK
    /**
     * Null until onCreateView. onDestroyView clears its adapter but keeps the reference.
     */
    private var viewPager: FireworkViewPager? = null

    /**
     * Set from savedPosition in onLoaded when a position was restored.
     */
    var currentPos: Int = 0
    private var rootView: View? = null

    /**
     * Page index of the last fetchFeed call, compared against in onPageSelected.
     */
    private var lastRequestIndex = 0
    private var lastPlayingPosition: Int = 0
    var lastPosition = Int.MIN_VALUE

    private var pageType: String = "feed"
    private var appId: String? = null
    private var bundleId: String = ""
    /**
     * Zero means no id given; onStart and configure replace it with View.generateViewId().
     */
    private var feedId: Int = 0
    private var enableShare: Boolean = true

    private var errorView: TextView? = null

    /**
     * Int.MIN_VALUE marks that no position was restored, since onLoaded only applies values of 0
     * or more.
     */
    private var savedPosition = Int.MIN_VALUE
    private var savedVideoList: ArrayList<Video>? = null

    private val initializedLiveData = MutableLiveData<Boolean>()
    private val inflatedLiveData = MutableLiveData<Boolean>()

    /**
     * When true, onLoaded subscribes to playback-completed events.
     */
    private var autoPlayOnComplete: Boolean = false
    private var autoPlayDisposable:Disposable?=null

    /**
     * onViewCreated attaches the adapter only while this is true.
     */
    private var autoPlay: Boolean = true
    //endregion
    private var destroySession = true

    /**
     *  Provides the boolean values for {initialized , inflated} for LiveDataCombiner
     */
    private val mediatorLiveData = MediatorLiveData<Triple<Boolean, Boolean, LiveDataCombiner>>()

    /**
     * The fragment instance is not retained across configuration changes
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null keeps the superclass from restoring saved child fragment state; the feed is
        // rebuilt instead from the keys read below.
        super.onCreate(null)
        this.retainInstance = false

        /** activity destroyed by system while app is in background instance state provided before kill */
        savedVideoList = savedInstanceState?.getParcelableArrayList("play_feed")
        // A missing key keeps Int.MIN_VALUE, and the elvis covers a null bundle.
        savedPosition = savedInstanceState?.getInt("current_position", savedPosition) ?: savedPosition
        // The "feed_id" argument takes precedence below, then the saved id, then the field default
        // of 0.
        val savedFeedId = savedInstanceState?.getInt("feed_id", feedId) ?: feedId

        /**
         * SDK config data passed in the fragment arguments
         */
        arguments?.let {
            appId = it.getString("app_id", appId)
            pageType = it.getString("page_type", pageType)
            // With no activity, toString() on the null package name gives the text "null".
            bundleId = activity?.packageName.toString()
            feedId = it.getInt("feed_id", savedFeedId)
            enableShare = it.getBoolean("enable_share", enableShare)
            // Touching adapter creates the lazy VideoPagerAdapter here, before the view exists.
            adapter.setEnableShare(enableShare)
            autoPlayOnComplete = it.getBoolean("auto_play_next_video", autoPlayOnComplete)
        }
    }

    /**
     * Configure observable combiner
     */
    init {
        /**
         * Holds the values of Initialize and Inflate Observables
         */
        val initialized = Ref.BooleanRef().apply { element = false }
        val inflated = Ref.BooleanRef().apply { element = false }
        val combiner = LiveDataCombiner(
            mediator = mediatorLiveData,
            initialized = initialized,
            inflated = inflated
        )
        // Sources are added at construction. MediatorLiveData observes them only while it has an
        // active observer, so values posted early reach LoadObserver once the fragment is started.
        mediatorLiveData.addSource(initializedLiveData,
            //updated data from observable
            InitializedObserver(
                initialized,
                combiner
            ))
        mediatorLiveData.addSource(inflatedLiveData,
            InflatedObserver(
                inflated,
                combiner
            ))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_firework_player, container, false)
        rootView?.apply {
            errorView = findViewById(R.id.error_view)
            viewPager = findViewById(R.id.view_pager)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passing true turns on the pager's vertical mode.
        viewPager?.enableSwipe(true)
        viewPager?.let {
            it.isSaveEnabled = false /** the fragment saves the feed itself in onSaveInstanceState */
            // Keeps one page on each side of the current one alive.
            it.offscreenPageLimit = 1
            if (autoPlay) it.adapter = adapter
            it.addOnPageChangeListener(PageChangeListener(this))
        }
        // postValue delivers on the main thread and marks the view as ready for the combiner.
        inflatedLiveData.postValue(true)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The fragment is the lifecycle owner, so the observer is active only while the fragment
        // is started.
        mediatorLiveData.observe(this, LoadObserver(this))
    }

    override fun onStart() {
        super.onStart()
        // configure() may already have created the SDK; only without it is a feed id generated and
        // the SDK created from the appId.
        if (!this::fireworkSDK.isInitialized) {
            this.feedId = if (this.feedId == 0) {
                View.generateViewId()
            } else {
                this.feedId
            }
            // Without an appId nothing is created here. Unlike initSdk's own check, this path does
            // not finish the activity.
            appId?.let {
                initSdk()
            }
        }
    }

    /**
     * Locks the orientation according to the device type
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (FireworkSDK.deviceType == 1) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }


    /**
     *  Release the adapter
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
        // Detaches the pages only. The adapter lives with the fragment and is attached again in
        // the next onViewCreated.
        viewPager?.setAdapter(null)
        adapter.releaseNativeAd()
    }


    /**
     * Saves the feed, the current position and the feed id
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // These keys are the ones onCreate reads back.
        outState.putParcelableArrayList("play_feed", adapter.getVideoList())
        outState.putInt("current_position", adapter.getCurrentVideo())
        outState.putInt("feed_id", this.feedId)
    }

    override fun onInflate(context: Context?, attrs: AttributeSet?, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.FireworkFeed)
        // Unlike the attributes below, a missing appid attribute sets appId to null with no
        // fallback.
        appId = typedArray?.getString(R.styleable.FireworkFeed_appid/** AppId XMl attribute */)
        pageType = typedArray?.getString(R.styleable.FireworkFeed_page_type) ?: pageType
        bundleId = activity?.packageName.toString()

        enableShare = typedArray?.getBoolean(R.styleable.FireworkFeed_enableShare,enableShare) ?: enableShare

        autoPlayOnComplete = typedArray?.getBoolean(R.styleable.FireworkFeed_autoPlayOnComplete,autoPlayOnComplete) ?: autoPlayOnComplete
        // The TypedArray must be recycled after use.
        typedArray?.recycle()
    }

    /**
     * Creates the SDK for this feed and hands it to the adapter
     */
    private fun initSdk() {
        // The local copy lets the null check smart-cast a mutable property.
        val appId = this.appId
        if (appId != null) {
            // Uses the application context rather than the activity.
            fireworkSDK = FireworkSDK.create(
                activity!!.applicationContext,
                appId = appId,
                pageType = pageType,
                bundleId = bundleId,
                feedId = this.feedId,
                listener = this
            )
        } else {
            // With no appId the activity is finished and the adapter gets no SDK.
            activity?.finish()
            return
        }
        adapter.sdk = fireworkSDK
    }


    override fun onLoaded() {
        errorView?.visibility = View.GONE
        // restore the feed saved before the activity was recreated
        savedVideoList?.let {
            // Hands the saved feed back to the SDK before the initialized flag is posted.
            fireworkSDK.updateVideos(it)
        }
        if (savedPosition >= 0) {
            currentPos = savedPosition
        }
        initializedLiveData.postValue(true)
        if (autoPlayOnComplete) {
            // The chain yields null, and no subscription is made, when nowPlayingDataModel is
            // null. observeOn keeps AutoPlayConsumer on the main thread.
            autoPlayDisposable = FireworkSDK.nowPlayingDataModel?.getPlaybackCompletedFlowable()?.subscribeOn(
                Schedulers.trampoline())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                AutoPlayConsumer(this)
            )
        }

    }

    override fun onError(error: String) {
        // The error text is not shown; only the error view's visibility changes.
        errorView?.visibility = View.VISIBLE
    }

    override fun onEvent(event: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check avoids reading a lateinit property that was never set.
        if (destroySession && this::fireworkSDK.isInitialized) this.fireworkSDK.release(feedId)
        autoPlayDisposable?.dispose()
        disposable?.dispose()
    }

    /**
     * Newly configurable individual Fragment
     */
    fun configure(appId: String?, pageType: String?, bundleId: String?, feedId: Int, enableShare: Boolean, autoPlayOnComplete: Boolean) {
        // Must run before onStart, so that onStart finds the SDK already created. initSdk needs an
        // attached activity.
        destroySession = false
        appId?.let {
            this.appId =  it
        }
        pageType?.let {
            this.pageType = it
        }
        bundleId?.let {
            this.bundleId = it
        }
        this.feedId = if (feedId == 0) {
            View.generateViewId()
        } else {
            feedId
        }
        this.autoPlayOnComplete = autoPlayOnComplete
        adapter.setAutoPlayOnComplete(autoPlayOnComplete)
        adapter.setEnableShare(enableShare)
        initSdk()
    }

    private var disposable: Disposable? = null
    /**
     * Pages are child fragments, and childFragmentManager can only be used once the fragment is
     * attached. First access may come from onCreate, configure or onViewCreated.
     */
    val adapter: VideoPagerAdapter by lazy {
        VideoPagerAdapter(childFragmentManager) /** created on first access */
    }




    companion object {

        @JvmStatic
        fun loadFeed(fragment: FireworkPlayerFragment) {
            // Emissions are handled by FeedConsumer on the main thread, and the subscription is
            // kept for disposal in onDestroy.
            fragment.disposable = fragment.fireworkSDK.stateObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.trampoline())
                .subscribe(
                    FeedConsumer(fragment)
                )
        }

        /**
         * Returns the fragment's view pager
         */
        @JvmStatic
        fun getViewPager(fragment: FireworkPlayerFragment): FireworkViewPager? {
            return fragment.viewPager
        }

        /**
         * Handles a newly selected page; a negative position clears the now playing video
         */
        @JvmStatic
        fun onPageSelected(fragment: FireworkPlayerFragment, newPosition: Int) {
            if (newPosition < 0) {
                FireworkSDK.nowPlayingDataModel?.notifyNowPlayingCleared()
                return
            }

            /**
             *  updates current video in adapter otherwise
             */
            fragment.fireworkSDK.markVideoViewed(fragment.adapter.getVideoList()[newPosition].id)
            fragment.adapter.setCurrentVideo(newPosition)
            fragment.fireworkSDK.onVideoPositionChanged(newPosition, fragment.adapter.getVideoList()[newPosition])

            // Example: with lastRequestIndex 0, page 3 gives 3 - 0 > 2, so the feed is fetched and
            // lastRequestIndex becomes 3. With a list of 6, page 5 also triggers a fetch because
            // it is the last index.
            val requestMore = ((newPosition - fragment.lastRequestIndex) > 2
                    || newPosition == fragment.adapter.getVideoList().size - 1)

            if (requestMore) { // more than 2 pages since the last request, or the last video
                fragment.fireworkSDK.fetchFeed()
                fragment.lastRequestIndex = newPosition

            }
        }

        /**
         * Sends a tracking event for the video at the given position
         **/
        @JvmStatic
        fun trackVideoEvent(fragment: FireworkPlayerFragment, eventType: String, newPosition: Int) {
            val props = HashMap<String, String>()
            props["event_type"] = eventType
            props["_video_id"] = fragment.adapter.getVideoList()[newPosition].id
            // A missing variant is sent as an empty string.
            props["variant"] = fragment.adapter.getVideoList()[newPosition].variant ?: ""
            fragment.fireworkSDK.trackEvent(props)
        }


    }


}
