/*
 * Builds player pages that can carry a native ad. AdFragment gets its data from setup() and builds
 * a ViewPager whose AdPagerAdapter shows the ad page and the video, or only the video when no ad
 * is given. NativeAdFragment shows the ad label text.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.adapters.AdPagerAdapter

/** A player page with a native ad before its video; without an ad only the video. */
class AdFragment : Fragment() {
    /**
     * These fields are set only by setup() and are not saved. A fragment recreated by the system
     * therefore has a null video and shows an empty pager.
     */
    private var position = 0
    private var video: Video? = null
    private var sdk: FireworkSDK? = null
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Must be called before the fragment's view is created.
     */
    fun setup(position: Int, video: Video, sdk: FireworkSDK, nativeAd: UnifiedNativeAd?) {
        this.position = position
        this.video = video
        this.sdk = sdk
        this.nativeAd = nativeAd
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The pager needs a view id, because a fragment pager adapter uses it to tag its child
        // fragments.
        val pager = ViewPager(requireContext()).apply { id = R.id.ad_view_pager }
        // Without setup() there is nothing to page, so an empty pager is returned.
        val video = video ?: return pager
        // The child fragment manager is used because the pages are nested inside this fragment.
        val adapter = AdPagerAdapter(position, video, sdk!!, nativeAd, childFragmentManager)
        if (nativeAd == null) adapter.useSinglePage()
        pager.adapter = adapter
        return pager
    }
}

/** The page of a native ad. */
class NativeAdFragment(private val nativeAd: UnifiedNativeAd?, private val videoId: String) : Fragment() {
    /**
     * The view is a label with the ad string.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            id = R.id.ad_label
            setText(R.string.firework_ad)
        }
}
