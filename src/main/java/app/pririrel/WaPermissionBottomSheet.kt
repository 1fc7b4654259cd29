/*
 * A bottom sheet the user cannot cancel, offering an allow button and a close icon. onAttach takes
 * the host as PermissionListener if it implements it. onCreateView inflates the layout, checks
 * seven child views and stores the binding. onViewCreated then reads that binding to attach
 * PermissionButtonListener to both controls. Allow leads to the host's openDocumentTree, and close
 * dismisses the sheet and finishes the activity.
 */
package app.pririrel

import android.content.Context
import android.os.Bundle
import android.support.v4.media.Utils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.ui.binding.FragmentDownloadingBinding
import com.lorbevel.browser.ui.StatusSaver.PririRelSaverActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.superfast.video.downloader.R
import com.ironsource.sdk.mediation.R.id as IronSourceIds

class WaPermissionBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentDownloadingBinding
    /**
     * Stays null when the host does not implement PermissionListener, and the allow button then
     * does nothing.
     */
    private var listener: PermissionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // as? yields null instead of throwing when the context does not implement
            // PermissionListener.
            listener = context as? PermissionListener
        } catch (e: Exception) {
            Utils.logError(
                e,
                if (e is ClassCastException) "INIT_WA_PERM_BOTTOM_SHEET_LISTENER" else "INIT_WA_PERM_BOTTOM_SHEET",
                "e",
                6,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not dismiss the sheet, so only the two controls close
        // it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_wa_permission, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.btn_allow
        // The first missing view stops the chain, and missingId then names it.
        val btnAllow = Utils.findView(view, R.id.btn_allow) as Button?
        if (btnAllow != null) {
            missingId = R.id.frame_info
            val frameInfo = Utils.findView(view, R.id.frame_info) as FrameLayout?
            if (frameInfo != null) {
                missingId = R.id.guideline_end
                val guidelineEnd = Utils.findView(view, R.id.guideline_end) as Guideline?
                if (guidelineEnd != null) {
                    missingId = R.id.guideline_start
                    val guidelineStart = Utils.findView(view, R.id.guideline_start) as Guideline?
                    if (guidelineStart != null) {
                        // The close icon's id comes from the IronSource R class, not the app's
                        // own.
                        missingId = IronSourceIds.iv_close
                        val ivClose = Utils.findView(view, IronSourceIds.iv_close) as AppCompatImageView?
                        if (ivClose != null) {
                            missingId = R.id.tv_message
                            val tvMessage = Utils.findView(view, R.id.tv_message) as AppCompatTextView?
                            if (tvMessage != null) {
                                missingId = R.id.tv_title
                                val tvTitle = Utils.findView(view, R.id.tv_title) as AppCompatTextView?
                                if (tvTitle != null) {
                                    // Kept in a field because onViewCreated reads it. lateinit
                                    // means reading it before this assignment throws.
                                    binding = FragmentDownloadingBinding(
                                        view as ConstraintLayout,
                                        btnAllow,
                                        frameInfo,
                                        guidelineEnd,
                                        guidelineStart,
                                        ivClose,
                                        tvMessage,
                                        tvTitle,
                                    )
                                    return binding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mode 0 handles allow, and mode 1 dismisses the sheet and finishes the activity.
        with(binding) {
            (primaryButton as Button).setOnClickListener(PermissionButtonListener(this@WaPermissionBottomSheet, 0))
            (secondaryIcon as AppCompatImageView).setOnClickListener(PermissionButtonListener(this@WaPermissionBottomSheet, 1))
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Casts the listener to PririRelSaverActivity, so a host that implements
         * PermissionListener but is another activity throws ClassCastException here.
         */
        fun notifyAllowClicked(sheet: WaPermissionBottomSheet) {
            // The sheet is not dismissed on this path. It stays open after openDocumentTree is
            // called, or when there is no listener.
            sheet.listener?.let { (it as PririRelSaverActivity).openDocumentTree() }
        }
    }
}
