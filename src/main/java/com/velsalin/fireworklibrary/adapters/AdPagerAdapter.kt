/*
 * Pages a native ad in front of one video: position 0 holds the ad fragment and position 1 the
 * video fragment. Once useSinglePage cuts the count to one, every position yields the video
 * fragment. Because getItemPosition always answers POSITION_NONE, a data-set change makes the
 * pager drop its existing pages and ask for them again.
 */
package com.velsalin.fireworklibrary.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.views.NativeAdFragment
import com.velsalin.fireworklibrary.views.VideoFragment

class AdPagerAdapter(
    private val videoPos: Int,
    private val video: Video,
    private val sdk: FireworkSDK,
    private val nativeAd: UnifiedNativeAd?,
    fragmentManager: FragmentManager
) :
    FragmentPagerAdapter(fragmentManager, 0) {

    /**
     * Two pages while the ad is shown and one after useSinglePage; getCount, getItemId and getItem
     * all read it.
     */
    private var pages = 2

    override fun getCount(): Int = pages

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /**
     * The video keeps id 1 once the ad page goes, so the pager shows the video's fragment at
     * position 0 instead of finding the ad's fragment under id 0 again.
     */
    override fun getItemId(position: Int): Long = if (pages == 1) 1L else position.toLong()

    override fun getItem(i: Int): Fragment {
        if(pages == 1) {
            val f = VideoFragment()
            f.retainInstance = false
            f.options.enableShare = true
            f.setVideo(video, videoPos, sdk)
            return f
        } else {
            if (i != 0) {
                val f = VideoFragment()
                f.retainInstance = false
                f.options.enableShare = true
                f.setVideo(video, videoPos, sdk)
                return f
            } else {
                val f = NativeAdFragment(nativeAd, video.id)
                f.retainInstance = false
                return f
            }
        }
    }

    /**
     * Only changes the count; the pager sees the change once notifyDataSetChanged is called on
     * this adapter.
     */
    fun useSinglePage() {
        pages = 1
    }
}
