/*
 * Sends results and user actions from the status saver screen back into its fragment, with one
 * instance for each action code. Item actions save, share or ask before deleting a status. Saving
 * hands two new callbacks, with codes 0 and 1, to PririRelUtils so that the outcome returns
 * through showSaveResult. The default branch takes a loaded list, stops the spinner, switches the
 * empty-state group against the grid and submits the list.
 */
package com.lorbevel.browser.ui.StatusSaver

import android.app.Dialog
import android.content.Intent
import android.support.v4.media.Utils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.binding.DownloadDialogBinding
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.superfast.video.downloader.R
import dialogs.DialogStyler
import dialogs.SeekDialogClickListener
import app.download.ui.DialogDismissClickListener
import app.helpers.AppUtils.sendLocalBroadcast
import app.helpers.AppUtils.shareFile
import app.pririrel.StatusItem
import pririrel.PririRelUtils
import java.io.File

// action: 0 = save result, 1 = save error, 2 = save, 3 = share, 4 = delete, otherwise = loaded status list
class StatusSaverCallback(private val fragment: PririRelSaverFragment, private val action: Int) : (Any?) -> Unit {
    /**
     * The type of data depends on the action: a nullable String for 0 and 1, a StatusItem for 2 to
     * 4, and a List of StatusItem otherwise. Any other type throws ClassCastException at the cast.
     */
    override fun invoke(data: Any?) {
        when (action) {
            0, 1 -> showSaveResult(data as String?)
            2, 3, 4 -> handleItemAction(data as StatusItem)
            else -> {
                val files = data as List<StatusItem>
                fragment.binding.swipeRefresh.isRefreshing = false
                // An empty list shows the no-file group and hides the grid, so exactly one of the
                // two is visible.
                fragment.binding.groupNoFileFound.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
                fragment.binding.recyclerView.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
                fragment.pririRelGridAdapter.submitList(files)
            }
        }
    }

    private fun handleItemAction(item: StatusItem) {
        when (action) {
            // The outcome comes back through new callbacks rather than a return value: code 0
            // carries the saved path and code 1 an error message.
            2 -> PririRelUtils.saveStatusFile(
                fragment.requireContext(), item.path, false,
                StatusSaverCallback(fragment, 0), StatusSaverCallback(fragment, 1)
            )
            3 -> shareFile(
                fragment.requireContext(), item.path,
                "Shared by Super Video Downloader: https://play.google.com/store/apps/details?id=com.superfast.video.downloader"
            )
            else -> {
                val fileName = item.path
                try {
                    val file = File(fileName)
                    val dialog = Dialog(fragment.requireContext())
                    val dialogBinding = DownloadDialogBinding.inflate(LayoutInflater.from(fragment.requireContext()))
                    dialog.setContentView(dialogBinding.root)
                    // The dialog is not cancelable, so a back press or an outside touch does not
                    // close it; only the button listeners can.
                    dialog.setCancelable(false)
                    val fileNameView: TextView = dialogBinding.fileName
                    val message: TextView = dialogBinding.message
                    val deleteButton: Button = dialogBinding.deleteButton
                    val cancelButton: Button = dialogBinding.cancelButton
                    fileNameView.text = file.name
                    message.text = fragment.requireContext().getString(R.string.do_you_want_to_delete_this_file)
                    deleteButton.setOnClickListener(SeekDialogClickListener(dialog, fileName, this@StatusSaverCallback.fragment))
                    cancelButton.setOnClickListener(DialogDismissClickListener(dialog, 10))
                    dialog.window?.setBackgroundDrawableResource(
                        android.R.color.transparent
                    )
                    DialogStyler.style(fragment.requireContext(), dialog)
                    dialog.show()
                } catch (e: Exception) {
                    // Any failure while building or showing the dialog is logged as a warning and
                    // swallowed, so no dialog appears.
                    Utils.logError(e, "DELETE_STATUS_ITEM", "PririRelSaverFragment", android.util.Log.WARN)
                }
            }

        }
    }

    /**
     * For code 1 the String is shown as the error text, and a null value throws at path!!.
     */
    private fun showSaveResult(path: String?) {
        when (action) {
            // Code 0 treats a null or empty path as a failed save. Only a non-empty path sends the
            // refresh broadcast, logs both analytics events and shows the success message.
            0 -> if (!path.isNullOrEmpty()) {
                sendLocalBroadcast(fragment.requireActivity(), Intent("com.superfast.video.downloader.REFRESH_SAVED_STATUSES"))
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("total_downloads", null)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("status_downloads", null)
                Snackbar.make(fragment.binding.root, "Saved to Gallery", Snackbar.LENGTH_LONG).show()
            } else Snackbar.make(fragment.binding.root, "ERROR: Unable to save!", Snackbar.LENGTH_LONG).show()

            else -> Snackbar.make(fragment.binding.root, path!!, Snackbar.LENGTH_LONG).show()

        }
    }
}
