/*
 * Shows one video page and plays it only while it is both resumed and the pager's page in view.
 * setVideo must come before the view is made, because onCreateView binds the VideoView only when a
 * video is set; with none, the bare layout is returned. onResume and setUserVisibleHint each start
 * play only when the other condition also holds, and onPause stops it. The call-to-action button
 * opens FireworkWebClientActivity with the video's action URL, and share sends the video URL as
 * plain text through a chooser.
 */
package com.velsalin.fireworklibrary.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.Video

/**
 * One page of the player: the video, its title, its call to action and a share button. It plays
 * while it is the page in view.
 */
class VideoFragment : Fragment() {
    /**
     * Read in onCreateView, so enableShare must be set before the view is created; a later change
     * leaves the shown button as it was.
     */
    class Options {
        var enableShare = true
    }

    val options = Options()
    private var video: Video? = null
    private var position = 0
    private var sdk: FireworkSDK? = null
    private var autoPlayOnComplete = false
    /**
     * Null until onCreateView binds a video, so the lifecycle calls below do nothing on a page
     * without one.
     */
    private var videoView: VideoView? = null

    /**
     * Only stores the values; onCreateView binds them, and sdk must be non-null by then whenever a
     * video is set.
     */
    fun setVideo(video: Video, position: Int, sdk: FireworkSDK) {
        this.video = video
        this.position = position
        this.sdk = sdk
    }

    fun setAutoPlayOnComplete(autoPlayOnComplete: Boolean) {
        this.autoPlayOnComplete = autoPlayOnComplete
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_video, container, false)
        // With no video, nothing is bound: no player, caption or click listeners.
        val video = video ?: return root
        videoView = root.findViewById<VideoView>(R.id.videoview).also { it.bind(video, position, sdk!!) }
        root.findViewById<TextView>(R.id.caption).text = video.title
        root.findViewById<View>(R.id.cta).apply {
            // Hidden for a null or empty action URL, so the click only runs when there is a URL to
            // pass on.
            visibility = if (video.actionUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                startActivity(Intent(context, FireworkWebClientActivity::class.java).putExtra("action_url", video.actionUrl))
            }
        }
        root.findViewById<View>(R.id.share).apply {
            visibility = if (options.enableShare) View.VISIBLE else View.GONE
            setOnClickListener {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, video.videoUrl)
                startActivity(Intent.createChooser(send, null))
            }
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        // A page resumed while off-screen stays paused, since its visible hint is false.
        @Suppress("DEPRECATION")
        videoView?.setPlay(userVisibleHint)
    }

    override fun onPause() {
        // Any pause stops the video whatever the hint says; onResume starts it again if the page
        // is still in view.
        videoView?.setPlay(false)
        super.onPause()
    }

    @Deprecated("The pager's way of telling the page in view")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        @Suppress("DEPRECATION")
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before resume is only stored by the superclass; onResume then reads
        // it back.
        if (isResumed) videoView?.setPlay(isVisibleToUser)
    }
}
