package app.pririrel

import androidx.recyclerview.widget.DiffUtil

/** A status is the same item when its path is; its row is redrawn when anything else differs. */
class StatusDiffCallback : DiffUtil.ItemCallback<StatusItem>() {
    override fun areItemsTheSame(oldItem: StatusItem, newItem: StatusItem): Boolean =
        oldItem.path == newItem.path

    /**
     * canWrite is declared outside the data class's equals, so it is compared on its own; a
     * permission change alone still redraws the row.
     */
    override fun areContentsTheSame(oldItem: StatusItem, newItem: StatusItem): Boolean =
        oldItem == newItem && oldItem.canWrite == newItem.canWrite
}
