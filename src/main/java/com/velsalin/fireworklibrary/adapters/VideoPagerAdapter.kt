/*
 * Supplies the full-screen pager with one fragment per video, usually a video fragment built with
 * the current share and auto-play settings. After showAd with its display flag set, the next
 * fragment created becomes an ad fragment for that position's video. That fragment is given the
 * native ad, and the flag then clears. sdk must be set before the pager asks for its first page.
 */
package com.velsalin.fireworklibrary.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.models.InterstitialAdModel
import com.velsalin.fireworklibrary.views.AdFragment
import com.velsalin.fireworklibrary.views.VideoFragment

class VideoPagerAdapter(private val supportFragmentManager: FragmentManager) :
    FragmentPagerAdapter(supportFragmentManager, 0) {

    lateinit var sdk: FireworkSDK
    private val videoList = ArrayList<Video>()
    private var autoPlayOnComplete: Boolean = false

    /**
     * Stays -1 until setCurrentVideo is called.
     */
    private var currentVideo: Int = -1
    private var nativeAd: UnifiedNativeAd? = null
    private var displayAd = false
    private val map = HashMap<String, Int>()

    private var offscreenPageLimit: Int = 1
    private var enableShare = true

    override fun getCount(): Int {
        return videoList.size
    }

    override fun getItem(i: Int): Fragment {
        // This flag fires once: it goes to whichever position getItem is next called for.
        // FragmentPagerAdapter calls getItem only for positions it holds no fragment for.
        if(displayAd) {
            val frag = AdFragment()
            frag.setup(i, videoList[i], sdk, nativeAd)
            displayAd = false
            frag.retainInstance = false
            return frag
        } else {
            val frag = VideoFragment()
            frag.retainInstance = false
            frag.options.enableShare = enableShare
            frag.setAutoPlayOnComplete(autoPlayOnComplete)
            frag.setVideo(
                videoList[i],
                i,
                sdk
            )
            return frag
        }
    }

    /**
     * Appends without removing duplicates or notifying the pager.
     */
    fun addVideos(videos: List<Video>) {
        videoList.addAll(videos)
    }

    fun setCurrentVideo(i: Int) {
        currentVideo = i
    }

    fun getCurrentVideo(): Int {
        return currentVideo
    }

    fun getVideoList(): ArrayList<Video> {
        return videoList
    }

    fun releaseNativeAd() {
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * The previous ad is destroyed and dropped even when the new model has no ad.
     */
    fun showAd(currentAd: InterstitialAdModel) {
        releaseNativeAd()
        displayAd = currentAd.display
        currentAd.nativeAd?.let {
            nativeAd = it
        }
    }

    /**
     * Share and auto-play settings only reach fragments created afterwards.
     */
    fun setAutoPlayOnComplete(autoPlayOnComplete: Boolean) {
        this.autoPlayOnComplete = autoPlayOnComplete
    }

    fun setEnableShare(enableShare: Boolean) {
        this.enableShare = enableShare
    }
}
