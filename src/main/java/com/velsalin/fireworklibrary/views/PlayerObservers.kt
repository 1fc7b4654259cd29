package com.velsalin.fireworklibrary.views

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.velsalin.fireworklibrary.ErrorState
import com.velsalin.fireworklibrary.SdkState
import com.velsalin.fireworklibrary.Videos
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/** Emits the player's two readiness flags together each time either arrives. */
class LiveDataCombiner(
    private val mediator: MediatorLiveData<Triple<Boolean, Boolean, LiveDataCombiner>>,
    private val initialized: Ref.BooleanRef,
    private val inflated: Ref.BooleanRef
) {
    /**
     * Both current flags go out on every call, so an observer sees the latest of each even when
     * only one changed. Setting a LiveData value must happen on the main thread.
     */
    fun update() {
        mediator.value = Triple(initialized.element, inflated.element, this)
    }
}

class InitializedObserver(private val initialized: Ref.BooleanRef, private val combiner: LiveDataCombiner) : Observer<Boolean> {
    /**
     * The flag is stored before update, so the emitted Triple already holds the new value.
     */
    override fun onChanged(value: Boolean) {
        initialized.element = value
        combiner.update()
    }
}

class InflatedObserver(private val inflated: Ref.BooleanRef, private val combiner: LiveDataCombiner) : Observer<Boolean> {
    /**
     * The flag is stored before update, so the emitted Triple already holds the new value.
     */
    override fun onChanged(value: Boolean) {
        inflated.element = value
        combiner.update()
    }
}

/** Loads the feed into the player once the SDK is ready and the pager is inflated. */
class LoadObserver(private val fragment: FireworkPlayerFragment) : Observer<Triple<Boolean, Boolean, LiveDataCombiner>> {
    /**
     * This keeps loadFeed to a single call even if the flags turn false and true again.
     */
    private var loaded = false

    override fun onChanged(value: Triple<Boolean, Boolean, LiveDataCombiner>) {
        if (value.first && value.second && !loaded) {
            loaded = true
            FireworkPlayerFragment.loadFeed(fragment)
        }
    }
}

/** Adds the feed's new videos to the pager; the first load opens the chosen video. */
class FeedConsumer(private val fragment: FireworkPlayerFragment) : Consumer<SdkState> {
    override fun accept(state: SdkState) {
        // An error is reported and then falls through to the Videos check below.
        if (state === ErrorState.INSTANCE) fragment.onError("feed")
        if (state !is Videos) return
        val adapter = fragment.adapter
        // Only videos past those the adapter already holds are added, so the feed is taken to grow
        // by appending. With 10 known and 15 in the state, items 10 to 14 are added.
        val known = adapter.getVideoList().size
        // A list the same size or shorter changes nothing.
        if (state.videos.size <= known) return
        adapter.addVideos(state.videos.subList(known, state.videos.size))
        adapter.notifyDataSetChanged()
        val pager = FireworkPlayerFragment.getViewPager(fragment) ?: return
        // Only the first load chooses the page to open. Later loads leave the pager where it is.
        if (known == 0) {
            // The saved position is clamped to the list, so a stale index opens the last video.
            val position = fragment.currentPos.coerceIn(0, state.videos.size - 1)
            // ViewPager fires no selection when the item is already current, so the listener is
            // called by hand.
            if (pager.currentItem == position) PageChangeListener(fragment).onPageSelected(position) else pager.currentItem = position
        }
    }
}

/** Goes on to the next video when one has played to its end. */
class AutoPlayConsumer(private val fragment: FireworkPlayerFragment) : Consumer<String> {
    override fun accept(url: String) {
        val pager = FireworkPlayerFragment.getViewPager(fragment) ?: return
        // On the last page nothing happens, so playback stops at the end of the feed.
        if (pager.currentItem + 1 < fragment.adapter.count) pager.currentItem = pager.currentItem + 1
    }
}

/** Reports each page that comes into view. */
class PageChangeListener(private val fragment: FireworkPlayerFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // The fragment learns of the new page before the view event is tracked for it.
        FireworkPlayerFragment.onPageSelected(fragment, position)
        FireworkPlayerFragment.trackVideoEvent(fragment, "video:view", position)
    }
}
