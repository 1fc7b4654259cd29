/*
 * Binds one StatusItem into a page that either plays a video or shows a zoomable image. Paths
 * ending in .mp4, .gif or .m3u8 count as video. These show the frame and VideoView, load the URI
 * and start playback once prepared. Any other path shows the info text and PhotoView, filled
 * through Glide.
 */
package app.pririrel

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DownloadDialogBinding
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

class MediaViewHolder(
    private val binding: DownloadDialogBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: StatusItem) {
        // A null path returns before any visibility is set, so the views stay as the last bind
        // left them.
        if (item.path == null) return
        // The check is case-sensitive, so a path ending in ".MP4" is shown as an image.
        val isVideo = item.path.endsWith(".mp4") ||
            item.path.endsWith(".gif") ||
            item.path.endsWith(".m3u8")
        with(binding) {
            (frameVideo as FrameLayout).visibility = if (isVideo) View.VISIBLE else View.GONE
            val video = videoView as VideoView
            video.visibility = if (isVideo) View.VISIBLE else View.GONE

            (tvInfoZoom as AppCompatTextView).visibility = if (isVideo.not()) View.VISIBLE else View.GONE
            val zoomable = ivZoomable as PhotoView
            zoomable.visibility = if (isVideo.not()) View.VISIBLE else View.GONE

            if (isVideo) {
                video.setVideoURI(Uri.parse(item.path))
                // Each bind creates a new controller, anchored to the video view.
                MediaController(root.context).apply {
                    setAnchorView(video)
                    video.setMediaController(this)
                }
                // Mode 0 makes the listener turn looping off and start this VideoView.
                video.setOnPreparedListener(
                    VideoPreparedListener(
                        video,
                        0
                    )
                )
            } else {
                Glide.with(zoomable)
                    .load(item.path)
                    .into(zoomable)
            }
        }
    }
}
