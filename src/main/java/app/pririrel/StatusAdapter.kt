/*
 * Lists StatusItem rows through a ListAdapter whose diffing uses one shared StatusDiffCallback.
 * Each new row inflates item_whatsapp_status, checks seven child views, and gives a
 * StatusViewHolder the binding plus this adapter. The holder and StatusActionListener read the
 * source string and the four callbacks from the adapter when binding and clicking.
 */
package app.pririrel

import android.support.v4.media.Utils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FragmentDownloadingBinding
import callbacks.ItemAction
import callbacks.ItemClickAction
import com.superfast.video.downloader.R

/**
 * The fields are internal so that StatusViewHolder and StatusActionListener can read them. A
 * source of "wa_saved" switches rows to the saved-item layout.
 */
class StatusAdapter(
    internal val source: String,
    internal val onItemClick: ItemClickAction,
    internal val onDownloadClick: ItemAction,
    internal val onShareClick: ItemAction,
    internal val onDeleteClick: ItemAction,
) : ListAdapter<StatusItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_whatsapp_status, parent, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.btn_download
        // Nested lookups: the first missing view stops the chain, and missingId then names it in
        // the exception.
        val btnDownload = Utils.findView(view, R.id.btn_download) as CardView?
        if (btnDownload != null) {
            missingId = R.id.group_options
            val groupOptions = Utils.findView(view, R.id.group_options) as Group?
            if (groupOptions != null) {
                missingId = R.id.iv_delete
                val ivDelete = Utils.findView(view, R.id.iv_delete) as AppCompatImageView?
                if (ivDelete != null) {
                    missingId = R.id.iv_play_media
                    val ivPlayMedia = Utils.findView(view, R.id.iv_play_media) as AppCompatImageView?
                    if (ivPlayMedia != null) {
                        missingId = R.id.iv_share
                        val ivShare = Utils.findView(view, R.id.iv_share) as AppCompatImageView?
                        if (ivShare != null) {
                            missingId = R.id.iv_thumbnail
                            val ivThumbnail = Utils.findView(view, R.id.iv_thumbnail) as AppCompatImageView?
                            if (ivThumbnail != null) {
                                missingId = R.id.view_bg_bottom
                                // Not cast, so any View type passes.
                                val viewBgBottom = Utils.findView(view, R.id.view_bg_bottom)
                                if (viewBgBottom != null) {
                                    // StatusViewHolder casts this binding's properties to
                                    // CardView, Group and AppCompatImageView, so the argument
                                    // order must match FragmentDownloadingBinding's constructor.
                                    val binding = FragmentDownloadingBinding(
                                        view as ConstraintLayout,
                                        btnDownload,
                                        groupOptions,
                                        ivDelete,
                                        ivPlayMedia,
                                        ivShare,
                                        ivThumbnail,
                                        viewBgBottom,
                                    )
                                    return StatusViewHolder(this, binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * getItem reads from the list most recently submitted to the ListAdapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StatusViewHolder).bind(getItem(position))
    }

    companion object {
        private val DIFF_CALLBACK = StatusDiffCallback()
    }
}
