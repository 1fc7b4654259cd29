/*
 * Handles clicks on a status row's icons. Mode 0 calls the adapter's download callback, 1 its
 * share callback, and any other value its delete callback, each with the item captured at bind
 * time.
 */
package app.pririrel

import android.view.View

class StatusActionListener(
    private val adapter: StatusAdapter,
    private val item: StatusItem,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> adapter.onDownloadClick.invoke(item)
            1 -> adapter.onShareClick.invoke(item)
            else -> adapter.onDeleteClick.invoke(item)
        }
    }
}
