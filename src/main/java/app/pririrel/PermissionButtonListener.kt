/*
 * Handles clicks on the permission sheet's buttons. Mode 0 passes the click to notifyAllowClicked,
 * and any other mode dismisses the sheet and finishes its host activity.
 */
package app.pririrel

import android.view.View

class PermissionButtonListener(
    private val sheet: WaPermissionBottomSheet,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> WaPermissionBottomSheet.notifyAllowClicked(sheet)
            else -> {
                sheet.dismiss()
                sheet.requireActivity().finish()
            }
        }
    }
}
