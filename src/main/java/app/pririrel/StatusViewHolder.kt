/*
 * Binds one status row. A root click reports the item with its adapter position, and the download
 * card gets a download listener. In wa_saved mode the card is hidden and the option group shown.
 * The play icon appears only for video files, and the delete icon only for deletable items. The
 * thumbnail is always loaded center-cropped through Glide.
 */
package app.pririrel

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FragmentDownloadingBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import mediautils.FileUtils
import viewutils.hide
import viewutils.show

class StatusViewHolder(
    private val adapter: StatusAdapter,
    private val binding: FragmentDownloadingBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: StatusItem) {
        // bindingAdapterPosition is read at click time rather than at bind time. It is
        // RecyclerView.NO_POSITION when the holder is no longer bound.
        binding.root.setOnClickListener { adapter.onItemClick.invoke(item, bindingAdapterPosition) }
        with(binding) {
            val btnDownload = primaryButton as CardView
            btnDownload.setOnClickListener(StatusActionListener(adapter, item, 0))

            // source is fixed for the adapter's lifetime, so every row takes the same branch.
            if (adapter.source == "wa_saved") {
                val path = item.path
                // A null path never shows the play icon.
                val playable = if (path != null) FileUtils.isVideoFile(path) else false
                (ivPlayMedia as AppCompatImageView).visibility = if (playable) View.VISIBLE else View.GONE
                val ivDelete = secondaryIcon as AppCompatImageView
                ivDelete.visibility = if (item.deletable) View.VISIBLE else View.GONE
                btnDownload.hide()
                (groupOptions as Group).show()

                (ivShare as AppCompatImageView).setOnClickListener(StatusActionListener(adapter, item, 1))
                // Mode 2 routes to the delete callback, as the adapter's else branch.
                ivDelete.setOnClickListener(StatusActionListener(adapter, item, 2))
            }

            (Glide.with(root.context)
                .load(item.path)
                .centerCrop() as RequestBuilder<*>)
                .into(ivThumbnail as AppCompatImageView)
        }
    }
}
