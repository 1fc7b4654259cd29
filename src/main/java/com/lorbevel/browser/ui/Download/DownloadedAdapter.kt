/*
 * Backs a RecyclerView list of downloaded files for a fragment, showing each DownloadBean as a row
 * with name, size, relative date, a type icon and, when possible, a Glide thumbnail. Data enters
 * through updateList, which copies the list into items, and rows are bound from that list by
 * adapter position. A selection mode, switched by showSelectionMode and exitSelectionMode, swaps
 * the activity's normal toolbar for a selection toolbar. While it is on, the non-null
 * selectionToolbar field tells onBindViewHolder to show checkboxes and route clicks to selection
 * listeners that share selectedPositions. The companion object holds the per-row popup menu
 * actions, which reach back into the adapter's private fields; deletes and moves run as background
 * Tasks whose results come back on the main executor.
 */
package com.lorbevel.browser.ui.Download

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.CustomPopupBinding
import binding.DownloadedItemBinding
import app.ui.binding.FileInfoDialogBinding
import com.lorbevel.browser.beans.DownloadBean
import com.lorbevel.browser.ui.BrowserMainActivity
import com.bumptech.glide.Glide
import com.superfast.video.downloader.R
import dialogs.DialogStyler
import app.videotask.TaskExecutors
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.helpers.AppUtils
import app.helpers.FileOpener
import model.Chunk
import playlist.PlaylistItem
import app.browser.AppPreferences
import app.download.ui.DownloadLongClickListener
import app.download.ui.DownloadSelectionClickListener
import app.download.ui.DownloadActionClickListener
import app.download.ui.DownloadDialogActionListener
import app.download.ui.DownloadTaskListener
import app.download.ui.ValueHelpers
import app.browser.ui.ErrorLogger
import tasks.Task

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Uses the FragmentActivity for view lookups, dialogs and system services, and the
 * DownloadedFragment for strings, its download database and the delete callbacks. The activity's
 * layout must already contain R.id.toolbar and R.id.select_all when the adapter is built, because
 * init looks up both and dereferences the selection toolbar with !!.
 */
class DownloadedAdapter constructor(activity: FragmentActivity, private val fragment: DownloadedFragment) :
    RecyclerView.Adapter<DownloadedViewHolder>(){

    /**
     * Kept as a plain Activity; the companion helpers read this private field through the adapter
     * they are passed.
     */
    private val activity: Activity = activity
    private val TAG: String = DownloadedAdapter::class.java.simpleName
    private val lock = Any()
    /**
     * Stays null until the first updateList call. getItemCount reports 0 meanwhile, but the
     * companion helpers dereference it with !! and so assume a list has been set.
     */
    private var items: MutableList<DownloadBean>? = null
    /**
     * Keys are adapter positions into items, and only true values are kept because deselection
     * deletes the key, so size() equals the number of selected rows.
     */
    var selectedPositions: SparseBooleanArray = SparseBooleanArray()
    /**
     * Non-null only while selection mode is on: showSelectionMode sets it and exitSelectionMode
     * nulls it. onBindViewHolder reads it to choose between the normal row and the selection row.
     */
    private var selectionToolbar: Toolbar? = null
    /**
     * Cleared and dropped by updateList whenever a new list arrives.
     */
    var cachedList: MutableList<Any>? = null
    /**
     * Both views are first assigned by the exitSelectionMode call in init, so they are ready
     * before any selection method touches them.
     */
    private lateinit var selectedCountText : TextView
    private lateinit var selectAllCheckBox : CheckBox

    init {
        // Start with the normal toolbar shown and the selection toolbar hidden
        exitSelectionMode()
    }

    /**
     * Builds a relative label for a modification time in millis. It compares "dd MMM yyyy" strings
     * in the default locale and time zone to tell today and yesterday apart. textView is touched
     * only to turn it red for very recent files.
     */
    private fun formatDate(date: Long,textView: TextView) : String{
        val fullFormat = SimpleDateFormat("dd MMM yyyy hh:mm aa")
        val yearFormat = SimpleDateFormat("yyyy")
        val monthFormat = SimpleDateFormat("MMM yyyy")
        val dayFormat = SimpleDateFormat("dd MMM yyyy")
        val dayTimeFormat = SimpleDateFormat("dd MMM 'at' hh:mm aa")
        val dayHourFormat = SimpleDateFormat("dd MMM yyyy hh")
        val hourFormat = SimpleDateFormat("hh")
        val minuteFormat = SimpleDateFormat("mm")
        val timeFormat = SimpleDateFormat("hh:mm aa")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        val dayBefore = Calendar.getInstance()
        // Yesterday is taken as now minus 24 hours (86400000 ms), and only its day string is
        // compared below.
        dayBefore.timeInMillis = Date().time - 86400000
        if(dayFormat.format(calendar.time).equals(dayFormat.format(Date().time))) {
            // A file modified within two minutes (120000 ms) of now reads "just now" in red; this
            // is the only branch that sets a colour.
            if(date + 120000 > ValueHelpers.currentTimeMillis()) {
                textView.setTextColor(ContextCompat.getColor(activity, R.color.red))
                return fragment.getString(R.string.just_now)
            } else if((date + 3600000) > ValueHelpers.currentTimeMillis()) {
                return String.format(
                    "%1s %2s",
                    Math.round((ValueHelpers.currentTimeMillis() - calendar.timeInMillis).toDouble() / 60000.0),
                    fragment.getString(R.string.minutes_ago)
                )
            } else {
                // Later the same day shows rounded hours: 2 h 30 min gives 2.5, and Math.round
                // makes it 3.
                return String.format(
                    "%1s %2s",
                    Math.round((ValueHelpers.currentTimeMillis() - calendar.timeInMillis).toDouble() / 3600000.0),
                    fragment.getString(R.string.hours_ago)
                )
            }
        } else if(dayFormat.format(calendar.time).equals(dayFormat.format(dayBefore.time))) {
            // Yesterday shows the yesterday string followed by a 12-hour clock time.
            return String.format("%1s %2s",fragment.getString(R.string.yesterday_at),timeFormat.format(calendar.time))
        } else if(yearFormat.format(calendar.time).equals(yearFormat.format(Date().time))) {
            // An earlier day in the current year drops the year, e.g. "05 Mar at 04:10 PM" in an
            // English locale.
            return dayTimeFormat.format(calendar.timeInMillis)
        } else {
            // Any other year gets the full date with year and time.
            return fullFormat.format(calendar.time)
        }
    }
    /**
     * Replaces the content wholesale and redraws every row. The input is copied into a new
     * ArrayList, so removals made by deleteFile do not write into the caller's list.
     * selectedPositions is not cleared here, so previously chosen keys now refer to whatever items
     * sit at those positions.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<DownloadBean>) {
        if (items != null) {
            items?.clear()
        }
        if (cachedList != null) {
            cachedList?.clear()
            cachedList = null
        }
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * Hides the main toolbar and shows the selection toolbar with its count, select-all box and
     * delete button. It does not notify the adapter, so rows only switch to checkboxes when they
     * are next bound. The toolbar, delete and back clicks go to DownloadActionClickListener with
     * codes 0, 1 and 2.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showSelectionMode(){
        activity.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        selectionToolbar = activity.findViewById<Toolbar>(R.id.select_all)
        selectedCountText = selectionToolbar!!.findViewById(R.id.select_all_text)
        selectAllCheckBox =  selectionToolbar!!.findViewById<CheckBox>(R.id.select_all_checkbox)
        val deleteButton = selectionToolbar!!.findViewById<TextView>(R.id.delete_button)
        selectionToolbar!!.visibility = View.VISIBLE
        selectedCountText.visibility = View.VISIBLE
        selectAllCheckBox.visibility = View.VISIBLE
        deleteButton.visibility = View.VISIBLE
        selectionToolbar!!.setOnClickListener(DownloadActionClickListener(this, 0))
        deleteButton.setOnClickListener(DownloadActionClickListener(this, 1))
        // The back button is optional in the layout and is wired only when it is found.
        if(selectionToolbar!!.findViewById<View>(R.id.download_back_button) != null){
            val downloadBackButton = selectionToolbar!!.findViewById<RelativeLayout>(R.id.download_back_button)
            downloadBackButton.isClickable = true
            downloadBackButton.setOnClickListener(DownloadActionClickListener(this, 2))
        }
    }

    /**
     * With nothing selected this only shows a toast. Otherwise it opens a bottom-anchored
     * confirmation whose action button goes through DownloadDialogActionListener with code 0,
     * while cancel just dismisses.
     */
    fun showDeleteSelectedDialog(){
        if(selectedPositions.size() <=0){
            Toast.makeText(activity,R.string.select_any_item_delete,Toast.LENGTH_SHORT).show()
        }else{
            val bottomSheetDialog = Dialog(activity)
            val customPopupDeleteSelectedBinding = CustomPopupBinding.inflate(activity.layoutInflater)
            bottomSheetDialog.setContentView(customPopupDeleteSelectedBinding.asCardView())
            customPopupDeleteSelectedBinding.tvTitle.text = activity.resources.getString(R.string.do_you_want_to_delete_downloads_selected)

            customPopupDeleteSelectedBinding.btnCancel.setOnClickListener { bottomSheetDialog.dismiss() }
            (customPopupDeleteSelectedBinding.btnAction as View).setOnClickListener(DownloadDialogActionListener(this, bottomSheetDialog, 0))
            // Sizing, transparent background and the show call all depend on the dialog having a
            // window; without one nothing appears.
            if(bottomSheetDialog.window != null) {
                bottomSheetDialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                bottomSheetDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                bottomSheetDialog.window!!.setGravity(Gravity.BOTTOM)
                bottomSheetDialog.show()
            }
        }
    }

    /**
     * Looks the views up again because selectionToolbar may already be null. It hides every
     * selection control, unchecks select-all, empties the selection and resets the count text to
     * 0. It does not notify the adapter itself.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun exitSelectionMode() {
        activity.findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
        selectionToolbar = activity.findViewById(R.id.select_all)
        selectedCountText = selectionToolbar!!.findViewById(R.id.select_all_text)
        selectAllCheckBox =  selectionToolbar!!.findViewById<CheckBox>(R.id.select_all_checkbox)
        val deleteButton = selectionToolbar!!.findViewById<TextView>(R.id.delete_button)
        selectionToolbar!!.visibility = View.GONE
        selectedCountText.visibility = View.GONE
        selectAllCheckBox.visibility = View.GONE
        selectAllCheckBox.isChecked = false
        deleteButton.visibility = View.GONE
        // Nulling this is what makes onBindViewHolder draw normal rows again.
        selectionToolbar = null
        selectedPositions.clear()
        selectedCountText.text = String.format("%1s %2s",selectedPositions.size(),fragment.getString(R.string.selected))
    }

    /**
     * Missing keys read as false, so the first tap stores true and the second deletes the key,
     * which leaves only selected positions stored. After the redraw the select-all box mirrors
     * whether every row is chosen: with 3 items, selecting the third makes size 3, which checks
     * it.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun toggleItemSelection(position: Int) {
        val isSelected = !selectedPositions[position]
        if (isSelected) {
            selectedPositions.put(position, isSelected)
        } else {
            selectedPositions.delete(position)
        }
        notifyDataSetChanged()
        if(selectedPositions.size() == items!!.size)
            selectAllCheckBox.isChecked = true
        else selectAllCheckBox.isChecked = false
        selectedCountText.text = String.format("%1s %2s",selectedPositions.size(),fragment.getString(R.string.selected))
    }

    /**
     * A null or empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return if (items == null || items!!.isEmpty()) 0 else items!!.size
    }

    /**
     * Ids are simply positions, so an id changes whenever a row moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reads holder.adapterPosition rather than the position parameter, and the click listeners
     * below capture that value.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: DownloadedViewHolder, position: Int) {
        val pos = holder.adapterPosition
        val model: DownloadBean = items!![pos] ?: return
        holder.binding.tvTitle.text = model.fileName
        // Size and relative date are joined by " | "; formatDate may turn this text red.
        holder.binding.tvSize.text =
            AppUtils.formatFileSize(model.totalFile_size) + " | " + formatDate(model.modifiedTime,holder.binding.tvSize)

        // The default click opens the file. In selection mode, writable rows replace this listener
        // further down.
        holder.binding.cardPreview.setOnClickListener { openFile(this, model) }

        holder.binding.cardPreview.setOnLongClickListener(DownloadLongClickListener(this,pos))

        // menu
        holder.binding.ivOptions.setOnClickListener { showPopupMenu(this, model, pos, holder) }

        // Mime type
        val fileExtension =
            MimeTypeMap.getFileExtensionFromUrl(model.file_path)
        // The type comes from the path's extension. HLS playlists (m3u8) count as video, and an
        // unknown extension gives null, which also becomes "video", so it gets the video icon and
        // a Glide attempt. For example, "song.mp3" maps to "audio/mpeg" and gets the music icon.
        var mimetype = if (fileExtension == "m3u8") "video" else MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileExtension)
        mimetype = mimetype?.lowercase(Locale.getDefault())
        mimetype = mimetype ?: "video"

        val filename = model.file_path
        if (mimetype.isEmpty()) {
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icons_default_file
                )
            )
        } else if (mimetype.contains("video") || mimetype.contains("image")) {
            // The order of checks matters: "image/gif" already matches "image" here, so it gets
            // the video preview rather than the gif icon below.
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.video_preview
                )
            )
        } else if (mimetype.contains("audio")) {
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_downloaded_music_icon
                )
            )
        } else if (mimetype.contains("gif")) {
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icons_gif
                )
            )
        } else if (mimetype.contains("compressed")) {
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icons_zip
                )
            )
        } else if (mimetype.contains("pdf")) {
            // Standard PDF files map to "application/pdf" and land here.
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icons_pdf
                )
            )
        } else if (mimetype.contains("text")) {
            holder.binding.ivThumbnail.setImageDrawable( ContextCompat.getDrawable(
                activity,
                R.drawable.ic_icons_txt
            ))
        } else if (mimetype.contains("document")) {
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_downloaded_document_icon
                )
            )
        } else if (mimetype.contains("android")) {
            // APK files map to "application/vnd.android.package-archive", which contains
            // "android".
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icons_apk
                )
            )
        } else {
            holder.binding.ivThumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icons_default_file
                )
            )
        }
        // The static icons above are only a fallback, because this block may replace them with a
        // loaded thumbnail. Exceptions, such as a missing rs or an empty playlist, are printed and
        // leave the static icon and the play overlay as they were.
        try {
            var thumbnailUrl = model.file_path
            // An HLS download takes its thumbnail from a segment. Stored slices are looked up by
            // rs id, and the second slice is preferred when there are at least two.
            if (fileExtension == "m3u8") {
                val chunks =
                    fragment.downloadDatabase.getSlices(model.rs!!.id)
                if (chunks != null && chunks.isNotEmpty()) {
                    thumbnailUrl = (chunks[0] as Chunk).path
                    if (chunks.size > 1) thumbnailUrl = (chunks[1] as Chunk).path
                } else {
                    // No stored chunks: take the first entry of the playlist file itself
                    val firstSegment = android.support.v4.media.Utils.readPlaylist(model.file_path)[0] as PlaylistItem
                    thumbnailUrl = firstSegment.getUrl()
                }
            }
            // Audio rows keep the music icon. Every other type, including an HLS segment path,
            // goes to Glide with video_preview as placeholder and error image and full disk
            // caching.
            if (!mimetype.contains("audio")) {
                Glide.with(holder.binding.ivThumbnail)
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.video_preview)
                    .error(R.drawable.video_preview)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.binding.ivThumbnail)
            }
            // The play overlay is shown only for video types.
            holder.binding.ivPlayMedia.visibility =
                if(!mimetype.contains("video")) View.INVISIBLE else View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // In selection mode the options icon is hidden for every row.
        if (selectionToolbar != null) {
            holder.binding.ivOptions.visibility = View.GONE
            // Only writable downloads get a checkbox and selection clicks, with code 0 for the
            // card and 1 for the options icon. Other rows keep the open-file click set above.
            if (model.canWrite) {
                holder.binding.checkBox.visibility = View.VISIBLE
                holder.binding.checkBox.isChecked = selectedPositions[pos]
                holder.binding.cardPreview.setOnClickListener(DownloadSelectionClickListener(this, pos, 0))
                holder.binding.ivOptions.setOnClickListener(DownloadSelectionClickListener(this, pos, 1))
            }
        } else {
            holder.binding.ivOptions.visibility = View.VISIBLE
            holder.binding.checkBox.visibility = View.GONE
        }
        // The checkbox listener (code 2) is attached in both modes.
        holder.binding.checkBox.setOnClickListener(DownloadSelectionClickListener(this, pos, 2))
    }

    /**
     * The row is inflated against the parent for its layout params but not attached, since the
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadedViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_downloaded_item_new,
            parent,
            false
        )
        return DownloadedViewHolder(DownloadedItemBinding.bind(view))
    }

    /**
     * These helpers take the adapter explicitly. As companion members they can reach its private
     * fields, such as activity, fragment, items and the selection views.
     */
    @SuppressLint("NotifyDataSetChanged")
    companion object{
        /**
         * Anchors the menu to the row's options icon. Rename is always hidden, while
         * move-to-private and delete appear only for writable downloads. Any failure building the
         * menu is printed and no menu shows.
         */
        fun showPopupMenu(adapter: DownloadedAdapter,download: DownloadBean, position: Int,view: DownloadedViewHolder) {
            val anchorView = view.binding.ivOptions
            try {
                val popupMenu = PopupMenu(adapter.activity, anchorView, Gravity.NO_GRAVITY)
                popupMenu.menuInflater.inflate(R.menu.downloaded_popup_menu, popupMenu.menu)
                popupMenu.menu.findItem(R.id.rename).isVisible = false
                popupMenu.menu.findItem(R.id.move_to_private).isVisible = download.canWrite
                popupMenu.menu.findItem(R.id.delete).isVisible = download.canWrite
                popupMenu.setOnMenuItemClickListener { item -> handleMenuItem(adapter, download, position, item) }
                popupMenu.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns true to mark the click as consumed. The one exception is "go to website" when
         * the bean has no rs record, which returns false.
         */
        private fun handleMenuItem(adapter: DownloadedAdapter, download: DownloadBean, position: Int, item: MenuItem): Boolean {
            val itemId = item.itemId
            val activity: Activity = adapter.activity
            when {
                itemId == R.id.open -> {
                    FileOpener.openFile(activity, download.file_path, false)
                }

                itemId == R.id.rename -> {
                    val dialog = Dialog(activity)
                    val view =
                        activity.layoutInflater.inflate(R.layout.bb_download_rename_popup, null)
                    dialog.setContentView(view)
                    val title = view.findViewById<TextView>(R.id.title)
                    val messageText = view.findViewById<EditText>(R.id.message)
                    val buttonRename = view.findViewById<TextView>(R.id.confirm_button)
                    val buttonCancel = view.findViewById<TextView>(R.id.cancel_popup)
                    val boldTypeface = Typeface.createFromAsset(
                        activity.applicationContext.assets,
                        "Roboto-Medium.ttf"
                    )
                    val regularTypeface = Typeface.createFromAsset(
                        activity.applicationContext.assets,
                        "Roboto-Regular.ttf"
                    )
                    title.typeface = boldTypeface
                    messageText.typeface = regularTypeface
                    buttonRename.typeface = boldTypeface
                    buttonCancel.typeface = boldTypeface
                    val color = AppUtils.CODE_NONE
                    buttonRename.text = activity.getString(R.string.rename)
                    // Splits the name at its last dot, keeping the dot in ext. For example,
                    // "movie.final.mp4" gives ".mp4" and prefills "movie.final". renameFile
                    // appends ext back, so the user edits only the base name.
                    val ext = download.fileName
                        .substring(download.fileName.lastIndexOf("."))
                    messageText.setText(
                        download.fileName.substring(
                            0,
                            download.fileName
                                .lastIndexOf(".")
                        )
                    )
                    val confirmClickListener = View.OnClickListener { v ->
                        renameFile(adapter, messageText, ext, download, position, dialog, v)
                    }
                    buttonRename.setOnClickListener(confirmClickListener)
                    // Cancel is handled by DownloadDialogActionListener with code 1.
                    buttonCancel.setOnClickListener(DownloadDialogActionListener(adapter, dialog, 1))
                    dialog.window!!
                        .setBackgroundDrawableResource(android.R.color.transparent)
                    DialogStyler.style(activity, dialog)
                    messageText.isFocusableInTouchMode = true
                    // The keyboard is requested from the show listener, so the dialog window
                    // exists when focus and input are requested.
                    dialog.setOnShowListener { showKeyboard(adapter, messageText) }
                    dialog.show()
                }

                // Single-file delete asks first, and its confirm button runs deleteFile.
                itemId == R.id.delete -> {
                    val bottomSheetDialog = Dialog(activity)
                    val customPopupBinding = CustomPopupBinding.inflate(activity.layoutInflater)
                    bottomSheetDialog.setContentView(customPopupBinding.asCardView())
                    customPopupBinding.tvTitle.text = activity.resources.getString(R.string.do_you_want_to_delete_this_file)

                    customPopupBinding.btnCancel.setOnClickListener { bottomSheetDialog.dismiss() }
                    (customPopupBinding.btnAction as View).setOnClickListener { deleteFile(adapter, bottomSheetDialog, download, position) }
                    if(bottomSheetDialog.window != null) {
                        bottomSheetDialog.window!!.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        bottomSheetDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        bottomSheetDialog.window!!.setGravity(Gravity.BOTTOM)
                        bottomSheetDialog.show()
                    }
                }

                // Opens the download's source URL in the main browser activity, then finishes this
                // activity.
                itemId == R.id.gotowebsite -> {
                    if (download.rs == null) return false
                    BrowserMainActivity.getOrCreateInstance()
                        .openInBrowser(download.rs!!.url, true, true)
                    activity.finish()
                }

                itemId == R.id.share -> {
                    AppUtils.shareFile(activity, download.file_path, null)
                }

                // Shows a progress dialog, then runs DownloadTaskListener in mode 0 on the
                // background executor. The result is delivered on the main executor to
                // DeleteCompleteCallback with code 2, and both executors are set before subscribe.
                itemId == R.id.move_to_private -> {
                    ErrorLogger.showProgressDialog(adapter.fragment.requireContext(),
                        adapter.fragment.requireContext().getString(R.string.loading))
                    val task = Task(DownloadTaskListener(adapter.fragment, download, 0))
                    task.subscribeOn(TaskExecutors.getInstance().getBackgroundExecutor())
                    task.observeOn(TaskExecutors.getMainExecutor())
                    task.subscribe(DeleteCompleteCallback(adapter.fragment, 2))
                }

                itemId == R.id.details -> {
                    val infoDialog = Dialog(activity)
                    val infoDialogBinding = FileInfoDialogBinding.inflate(activity.layoutInflater)
                    // Not cancelable, so back presses and outside taps do nothing and only the
                    // close icon dismisses it.
                    infoDialog.setCancelable(false)
                    infoDialog.setContentView(infoDialogBinding.getRootView())
                    infoDialogBinding.fileName.text = download.fileName
                    infoDialogBinding.fileSize.text = String.format(
                        "%1s | %2s",
                        AppUtils.formatFileSize(download.totalFile_size),
                        adapter.formatDate(download.modifiedTime,infoDialogBinding.fileSize)
                    )
                    infoDialogBinding.location.text = download.file_path
                    infoDialogBinding.ivClose.setOnClickListener { infoDialog.dismiss() }
                    infoDialog.window!!
                        .setBackgroundDrawableResource(android.R.color.transparent)
                    DialogStyler.style(activity, infoDialog)
                    infoDialog.show()
                }

                else -> {
                }
            }
            return true
        }
        /**
         * Forces the soft keyboard open for the rename field after giving it focus.
         */
        @SuppressLint("NotifyDataSetChanged")
        @JvmStatic
        fun showKeyboard(adapter: DownloadedAdapter,editText: EditText) {
            editText.showSoftInputOnFocus = true
            editText.requestFocus(0)
            (adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        /**
         * Starts a mode-1 DownloadTaskListener task whose result goes to DeleteCompleteCallback
         * with code 0. It then leaves selection mode and removes the bean from items at once, so
         * the row disappears without waiting for the task's outcome.
         */
        private fun deleteFile(adapter: DownloadedAdapter, bottomSheetDialog : Dialog, download: DownloadBean, position: Int) {
            bottomSheetDialog.dismiss()
            ErrorLogger.showProgressDialog(adapter.fragment.requireContext(), String.format("%1s...", adapter.fragment.requireContext().getString(R.string.deleting)))
            val task = Task(DownloadTaskListener(adapter.fragment, download, 1))
            task.subscribeOn(TaskExecutors.getInstance().getBackgroundExecutor())
            task.observeOn(TaskExecutors.getMainExecutor())
            task.subscribe(DeleteCompleteCallback(adapter.fragment, 0))
            adapter.exitSelectionMode()
            adapter.items!!.remove(download)
            adapter.notifyDataSetChanged()
        }
        /**
         * Delegates to the activity's back handling.
         */
        @JvmStatic fun goBack(adapter: DownloadedAdapter) {
            adapter.activity.onBackPressed()
        }

        /**
         * Does the same as the Open menu item, passing false to FileOpener.
         */
        private fun openFile(adapter: DownloadedAdapter, download: DownloadBean) {
            val filename = download.file_path
            FileOpener.openFile(adapter.activity, filename, false)
        }
        /**
         * Input counts as blank when only characters at or below a space remain after trimming;
         * blank input shows a toast and keeps the dialog open. The new name is the untrimmed text
         * plus ext. The old file is looked up by fileName inside the download location from
         * AppPreferences, not through file_path.
         */
        private fun renameFile(
            adapter: DownloadedAdapter,
            messageText: EditText,
            ext: String,
            download: DownloadBean,
            position: Int,
            dialog: Dialog,
            v: View
        ) {
            if (messageText.text.toString().trim { it <= ' ' } == "") {
                val errorMessage = adapter.activity.getString(R.string.please_enter_valid_title)
                Toast.makeText(adapter.activity, errorMessage, Toast.LENGTH_LONG).show()
            } else {
                val newName = messageText.text.toString() + ext
                val path = AppPreferences.getInstance(adapter.activity).getDownloadLocation()
                val directory = File(path)
                if (directory.exists()) {
                    val from = File(directory, download.fileName)
                    val to = File(directory, newName)
                    // The file is renamed, and its database row updated by old path, only when it
                    // exists on disk. The list entry gets the new name and path whenever the
                    // directory exists, even if the file was not found.
                    if (from.exists()) {
                        from.renameTo(to)
                        adapter.fragment.downloadDatabase
                            .updateTaskFile(from.path, newName)
                    }
                    adapter.items!![position].setFileName(newName)
                    adapter.items!![position].setFile_path(to.path)
                    adapter.notifyDataSetChanged()
                }
                // Any non-blank input ends by hiding the keyboard and closing the dialog, even
                // when the directory is missing.
                val imm =
                    adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                dialog.dismiss()
            }
        }
        /**
         * SparseBooleanArray keeps keys in ascending order and each key indexes items, so the
         * fragment receives the selected beans in list order. The selection is not cleared here.
         */
        @JvmStatic fun confirmDeleteSelected(adapter: DownloadedAdapter,bottomSheetDialog : Dialog) {
            bottomSheetDialog.dismiss()
            val keys = adapter.selectedPositions
            var selectedItems: MutableList<DownloadBean> = mutableListOf()
            for (i in 0 until keys.size()) {
                val key = keys.keyAt(i)
                val item = adapter.items!![key]
                selectedItems.add(item)
            }
            adapter.fragment.deleteItems(selectedItems)
        }
        /**
         * Hides the keyboard using the clicked view's window token, then closes the dialog.
         */
        @JvmStatic fun dismissRenameDialog(adapter: DownloadedAdapter,dialog: Dialog, v: View) {
            val imm = adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            dialog.dismiss()
        }
        /**
         * The select-all box's state before the click decides the branch. If it was checked,
         * everything is cleared and the count shows 0. Otherwise every index is stored regardless
         * of canWrite, so 4 items put keys 0–3 and the count shows 4. The toolbar must be in
         * selection mode, since it is dereferenced with !!.
         */
        @JvmStatic fun toggleSelectAll(adapter: DownloadedAdapter) {
            val selectAllCheckBox = adapter.selectAllCheckBox
            val fragment = adapter.fragment
            if (selectAllCheckBox.isChecked) {
                adapter.selectedPositions.clear()
                selectAllCheckBox.isChecked = false
                adapter.selectedCountText.text =
                    String.format("%1s %2s", 0, fragment.getString(R.string.selected))
            } else {
                adapter.selectedPositions.clear()
                for (i in 0 until adapter.items!!.size) {
                    adapter.selectedPositions.put(i, true)
                }
                selectAllCheckBox.isChecked = true
                adapter.selectedCountText.text = String.format(
                    "%1s %2s",
                    adapter.items!!.size,
                    fragment.getString(R.string.selected)
                )
            }
            // The rows are redrawn so their checkboxes follow the new selection.
            adapter.selectionToolbar!!.invalidate()
            adapter.notifyDataSetChanged()
        }

    }
}
