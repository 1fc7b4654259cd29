/*
 * Holds one app-wide progress dialog in a singleton field. showProgressDialog inflates the
 * progress layout, checks that its two required views exist, sets the title and shows a dialog
 * that cannot be cancelled; dismissProgressDialog closes it and drops the reference. It also
 * attaches a long-press menu listener to a browser tab.
 */
package app.browser.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import helpers.LongPressMenu
import webtab.BrowserTab
import app.ui.binding.PopupRootBinding
import com.superfast.video.downloader.R

object ErrorLogger {
    /**
     * At most one dialog is tracked; it keeps the Context it was built with until dismissed.
     */
    private var progressDialog: Dialog? = null

    @JvmStatic
    fun dismissProgressDialog() {
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        progressDialog = null
    }

    @JvmStatic
    fun bindListener(notifier: BrowserTab, listener: LongPressMenu?) {
        // Passing null removes the tab's listener.
        notifier.longPressMenu = listener
    }

    @JvmStatic
    fun showProgressDialog(context: Context, title: String) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_app_progress_bar, null, false)
        // id of the first required child view that could not be found
        var missingId = com.ironsource.sdk.mediation.R.id.progress_bar
        val progress_bar = android.support.v4.media.Utils.findView(view, com.ironsource.sdk.mediation.R.id.progress_bar) as ProgressBar?
        if (progress_bar != null) {
            missingId = R.id.tv_title
            val tv_title = android.support.v4.media.Utils.findView(view, R.id.tv_title) as AppCompatTextView?
            if (tv_title != null) {
                val pb = PopupRootBinding(view as RelativeLayout, tv_title)
                tv_title.text = title
                // An earlier dialog still up is dismissed first, so no dialog is left without a
                // reference.
                dismissProgressDialog()
                progressDialog = Dialog(context)
                // Not cancellable, so it closes only through dismissProgressDialog.
                progressDialog!!.setContentView(pb.asRelativeLayout())
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
                return
            }
        }
        // Reached when either view is missing. missingId then names the first missing one, and its
        // resource name goes into the NullPointerException.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
