/*
 * Shows StatusItem entries as full-size media pages in a RecyclerView. Each new row inflates
 * item_wa_media, checks that its four child views exist, and wraps them in a DownloadDialogBinding
 * held by a MediaViewHolder. Binding is then left to MediaViewHolder.bind. The list is replaced
 * whole through setItems.
 */
package app.pririrel

import android.support.v4.media.Utils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DownloadDialogBinding
import com.github.chrisbanes.photoview.PhotoView
import com.superfast.video.downloader.R

class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItems is first called, so the count is 0 until then. The list is held by
     * reference, and later changes to it are not announced to the RecyclerView.
     */
    private var items: MutableList<StatusItem>? = null

    fun setItems(items: MutableList<StatusItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The id is just the position, so an item that moves gets a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wa_media, parent, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.frame_video
        // Each lookup runs only if the previous one found its view, so the first missing view ends
        // the chain and missingId names it.
        val frameVideo = Utils.findView(view, R.id.frame_video) as FrameLayout?
        if (frameVideo != null) {
            missingId = R.id.iv_zoomable
            val ivZoomable = Utils.findView(view, R.id.iv_zoomable) as PhotoView?
            if (ivZoomable != null) {
                missingId = R.id.tv_info_zoom
                val tvInfoZoom = Utils.findView(view, R.id.tv_info_zoom) as AppCompatTextView?
                if (tvInfoZoom != null) {
                    missingId = R.id.video_view
                    val videoView = Utils.findView(view, R.id.video_view) as VideoView?
                    if (videoView != null) {
                        val binding = DownloadDialogBinding(
                            view as ConstraintLayout,
                            frameVideo,
                            ivZoomable,
                            tvInfoZoom,
                            videoView,
                            3,
                        )
                        return MediaViewHolder(binding)
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * With no list set, the row is left unbound. The cast holds because every holder comes from
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MediaViewHolder).bind(items?.get(position) ?: return)
    }
}
