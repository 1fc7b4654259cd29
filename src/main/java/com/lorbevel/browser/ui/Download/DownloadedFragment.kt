/*
 * Lists the finished downloads found in the configured download folder in a RecyclerView and lets
 * the user delete some or all of them. onCreateView binds the views, fills the shared downloadList
 * once and hands that same list object to the adapter. onResume registers a local receiver for
 * "com.lorbevel.browser.download" and onPause unregisters it, so broadcasts arrive only while the
 * fragment is resumed. loadDownloads refills downloadList in place, and the adapter, the companion
 * helpers and the delete paths all read and mutate that one list. Bulk deletion runs through a
 * Task on a background executor, and the companion's deleteDownloads and deleteDownload remove
 * files, notifications and database records before reporting a list to a ConfirmCallbackImpl.
 */
package com.lorbevel.browser.ui.Download

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.Utils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tasks.Task
import app.ui.binding.CustomPopupBinding
import app.download.ui.BooleanActionRunnable
import app.download.ui.DownloadSortComparator
import app.download.ui.DownloadTaskListener
import app.download.ui.ManagerClickListener
import com.lorbevel.browser.beans.DownloadBean
import com.lorbevel.browser.downloader.report.ReportStructure
import com.superfast.video.downloader.R
import app.download.notify.DownloadBroadcaster
import app.helpers.AppUtils
import app.browser.ui.ErrorLogger
import app.browser.AppPreferences
import app.download.notify.DownloadManager
import app.download.ui.ValueHelpers
import model.DownloadTask
import tasks.ConfirmCallback
import tasks.ConfirmCallbackImpl
import app.videotask.TaskExecutors
import java.io.File

class DownloadedFragment : Fragment() {

    /**
     * Null until onCreateView runs; the !! uses in refresh, loadDownloads and the delete handlers
     * assume the view has been created first.
     */
    private var adapter: DownloadedAdapter? = null
    /**
     * The only list instance this fragment uses; it is passed to the adapter and exposed through
     * getDownloadList, and loadDownloads clears and refills it rather than replacing it, so every
     * holder sees the new contents.
     */
    private val downloadList = ArrayList<DownloadBean>()
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; it is
     * handed out through getHandler.
     */
    private val handler = Handler()
    /**
     * Assigned in onCreateView; the companion delete helpers read it, so calling them before the
     * view exists throws UninitializedPropertyAccessException.
     */
    lateinit var downloadDatabase: DownloadBroadcaster
    /**
     * One receiver per fragment, registered in onResume and unregistered in onPause.
     */
    private val downloadReceiver: BroadcastReceiver = DownloadBroadcastReceiver(this, 0)

    private lateinit var binding: CustomPopupBinding
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops a second inflate from adding duplicate items to a menu that already
        // has entries.
        if (menu.hasVisibleItems()) {
            menu.clear()
        }
        inflater.inflate(R.menu.download_menu, menu)
        // The pause and search actions from download_menu are hidden here; only delete and select
        // are handled in onOptionsItemSelected.
        if (menu.findItem(R.id.action_pause) != null) {
            menu.findItem(R.id.action_pause).setVisible(false)
        }
        val item = menu.findItem(R.id.action_search)
        if (item != null){
            item.setVisible(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set on every view creation, so getInstance returns the most recent fragment whose view
        // was built, even one not created by getInstance.
        instance = this
        val view = inflater.inflate(R.layout.fragment_completed_downloads, container, false)

        // Views are looked up one by one; the first missing one is reported by its resource name
        var missingId = R.id.btnHowTo
        val howToView = Utils.findView(view, R.id.btnHowTo)
        if (howToView != null) {
            var missingChildId = R.id.iv_icon
            val icon = Utils.findView(howToView, R.id.iv_icon) as ImageView?
            if (icon != null) {
                val howToLayout = howToView as ConstraintLayout
                val title = Utils.findView(howToView, R.id.tv_title) as TextView?
                if (title != null) {
                    // The how-to ConstraintLayout fills two slots; the casts later read this inner
                    // binding back through btnAction, the RecyclerView through btnCancel and the
                    // empty-state text through tvTitle.
                    val howToBinding = CustomPopupBinding(howToLayout, icon, howToLayout, title)
                    missingId = R.id.downloaded_recycler_view
                    val recyclerView = Utils.findView(view, R.id.downloaded_recycler_view) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.tv_no_downloads
                        val emptyView = Utils.findView(view, R.id.tv_no_downloads) as AppCompatTextView?
                        if (emptyView != null) {
                            binding = CustomPopupBinding(view as RelativeLayout, howToBinding, recyclerView, emptyView)
                            downloadDatabase = DownloadBroadcaster.getInstance(requireActivity())

                            (binding.btnAction as CustomPopupBinding).asConstraintLayout()
                                .setOnClickListener(ManagerClickListener(this, 0))

                            adapter = DownloadedAdapter(requireActivity(), this)
                            // The adapter must be assigned before this call because loadDownloads
                            // clears adapter.selectedPositions; a null adapter there would be
                            // caught and only logged.
                            loadDownloads()
                            // updateList receives the same object loadDownloads just filled, not a
                            // copy.
                            adapter!!.updateList(downloadList)

                            (binding.btnCancel as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
                            (binding.btnCancel as RecyclerView).adapter = adapter

                            return binding.asRelativeLayout()
                        }
                    }
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                }
                // Reached only when the icon exists but the title does not, so the message below
                // names tv_title.
                missingChildId = R.id.tv_title
            }
            throw NullPointerException("Missing required view with ID: " + howToView.resources.getResourceName(missingChildId))
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onPause() {
        super.onPause()
        AppUtils.unregisterLocalReceiver(requireActivity(), downloadReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds on return because broadcasts sent while paused were not received.
        adapter?.notifyDataSetChanged()
        // Recomputes the menu and empty state from whatever the list holds now.
        updateMenuVisibility(downloadList.isEmpty())
        AppUtils.registerLocalReceiver(requireActivity(), downloadReceiver, IntentFilter("com.lorbevel.browser.download"))
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Delete asks for confirmation in a bottom-anchored dialog; the action button deletes
        // everything in downloadList.
        return if (item.itemId == R.id.action_delete) {
            val dialog = Dialog(requireActivity())
            val popupBinding = CustomPopupBinding.inflate(layoutInflater)
            dialog.setContentView(popupBinding.asCardView())

            (popupBinding.tvTitle as AppCompatTextView).text = requireActivity().resources.getString(R.string.popup_item_message)
            (popupBinding.btnCancel as Button).setOnClickListener { dialog.dismiss() }
            (popupBinding.btnAction as Button).setOnClickListener {
                dialog.dismiss()
                deleteItems(this.downloadList)
                adapter!!.notifyDataSetChanged()
            }

            // show is called inside let, so the dialog is displayed only when it has a window.
            dialog.window?.let {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setBackgroundDrawableResource(android.R.color.transparent)
                it.setGravity(Gravity.BOTTOM)
                dialog.show()
            }
            // Delete returns false and select returns true; any other item falls through to the
            // superclass.
            false
        } else if (item.itemId == R.id.action_select) {
            adapter?.let {
                // Selection mode is switched on in the adapter and then every row is rebound.
                it.showSelectionMode()
                it.notifyDataSetChanged()
            }
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun refresh() {
        // oldList is the same object as downloadList, so after loadDownloads it already holds the
        // reloaded entries.
        val oldList = downloadList

        // Any failure, including a null adapter, is printed and the list stays as loadDownloads
        // left it.
        try {
            loadDownloads()
            adapter!!.exitSelectionMode()
            adapter!!.updateList(oldList)
            updateMenuVisibility(oldList.isEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Holds the latest fragment; set by getInstance and by onCreateView.
         */
        private var instance: DownloadedFragment? = null
        @JvmField
        val mode: Int = 0

        @JvmStatic
        fun deleteDownloads(
            fragment: DownloadedFragment,
            toDelete: MutableList<DownloadBean>,
            callback: ConfirmCallback
        ) {
            // taskList collects tasks found by file name, recordList those found by file path;
            // both feed the database cleanup after the loop.
            val taskList = ArrayList<DownloadTask>()
            val recordList = ArrayList<DownloadTask>()
            val currentList: MutableList<DownloadBean> = fragment.downloadList
            // Items are consumed from the front until toDelete is empty, so the caller's list is
            // always empty afterwards.
            while (toDelete.size > 0) {
                val item = toDelete[0]
                val file = File(item.file_path)
                val removedTasks = ArrayList<DownloadTask>()
                // The file-name lookup, notification cancels and file deletion happen only when
                // the file still exists on disk.
                if (file.exists()) {
                    val structures = fragment.downloadDatabase.getTasksByUrl(item.fileName)
                    if (structures.size > 0) {
                        structures.forEach { task ->
                            removedTasks.add(task)
                            // Each task owns two notifications: its id and its id + 100
                            val manager = NotificationManagerCompat.from(fragment.requireContext())
                            manager.cancel(task.id)
                            manager.cancel(task.id + 100)
                        }
                    } else if (item.fileName.endsWith(".m3u8")) {
                        // replace drops every occurrence of the name from the path, e.g.
                        // "/d/a.m3u8" with name "a.m3u8" leaves "/d/", which joinTwo combines with
                        // the name again for the folder passed to deleteFolder.
                        val path = item.file_path.replace(item.fileName, "")
                        Utils.deleteFolder(File(ValueHelpers.joinTwo(path, item.fileName)))
                    }
                    Utils.deleteFile(item.file_path)
                }
                // Looked up by path even when the file is already gone, so records of missing
                // files are still collected.
                val records = fragment.downloadDatabase.getTasksByPath(item.file_path)
                if (removedTasks.isNotEmpty()) {
                    taskList.addAll(removedTasks)
                }
                if (records.isNotEmpty()) {
                    recordList.addAll(records)
                }
                // The item is removed from the fragment's list only while the two sizes differ;
                // when toDelete is the fragment's own list the sizes always match, and the
                // removal below does the work for both.
                if (currentList.size != toDelete.size) {
                    currentList.remove(item)
                }
                toDelete.remove(item)
            }
            // With two or more tasks, both lists are mapped to reports by id and removed in bulk;
            // with exactly one, it is removed by id and only the first record's slices are
            // deleted, e.g. one task and three records uses recordList[0] only.
            if (taskList.size > 1) {
                val records = ArrayList(recordList.map { fragment.downloadDatabase.getReport(it.id) })
                fragment.downloadDatabase.removeTasks(taskList.map { fragment.downloadDatabase.getReport(it.id) })
                fragment.downloadDatabase.clearTasks(records)
            } else if (taskList.size > 0) {
                fragment.downloadDatabase.removeTaskById(taskList[0].id.toLong())
                if (recordList.isNotEmpty()) {
                    fragment.downloadDatabase.deleteSlices(recordList[0].id.toLong())
                }
            }
            // The callback must be a ConfirmCallbackImpl or this cast throws ClassCastException;
            // it receives the fragment list after removals.
            val impl = callback as ConfirmCallbackImpl
            impl.onResult(currentList)
            impl.onComplete()
        }

        @JvmStatic
        fun onDeleteConfirmed(fragment: DownloadedFragment, dialog: Dialog) {
            // Same steps as the confirm button in onOptionsItemSelected: dismiss, delete every
            // listed item, rebind.
            dialog.dismiss()
            fragment.deleteItems(fragment.downloadList)
            fragment.adapter!!.notifyDataSetChanged()
        }

        @JvmStatic
        fun setEmptyState(fragment: DownloadedFragment, isEmpty: Boolean) {
            val root = (fragment.binding.btnAction as CustomPopupBinding).asConstraintLayout()
            val emptyViewVisibility = if (isEmpty) View.VISIBLE else View.GONE
            root.visibility = emptyViewVisibility
            val title = fragment.binding.tvTitle as AppCompatTextView
            title.visibility = emptyViewVisibility
            val list = fragment.binding.btnCancel as RecyclerView
            list.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun deleteDownload(fragment: DownloadedFragment, item: DownloadBean, callback: ConfirmCallback) {
            val file = File(item.file_path)
            val taskList = ArrayList<DownloadTask>()
            val folderList = ArrayList<DownloadTask>()

            if (file.exists()) {
                val structures = fragment.downloadDatabase.getTasksByUrl(item.fileName)
                val chunksList = fragment.downloadDatabase.getTasksByPath(item.file_path)

                if (chunksList.isNotEmpty()) {
                    folderList.addAll(chunksList)
                }
                if (structures.isNotEmpty()) {
                    taskList.addAll(structures)
                } else if (item.fileName.endsWith(".m3u8")) {
                    val path = item.file_path.replace(item.fileName, "")
                    Utils.deleteFolder(File(ValueHelpers.joinTwo(path, item.fileName)))
                }
                Utils.deleteFile(item.file_path)
            }

            if (taskList.size > 1) {
                val records = ArrayList(folderList.map { fragment.downloadDatabase.getReport(it.id) })
                fragment.downloadDatabase.removeTasks(taskList.map { fragment.downloadDatabase.getReport(it.id) })
                fragment.downloadDatabase.clearTasks(records)
            } else if (taskList.size > 0) {
                fragment.downloadDatabase.removeTaskById(taskList[0].id.toLong())
                if (folderList.isNotEmpty()) {
                    fragment.downloadDatabase.deleteSlices(folderList[0].id.toLong())
                }
            }
            val impl = callback as ConfirmCallbackImpl
            // The full downloadList is reported unchanged; removing the item from it is left to
            // the caller or callback.
            impl.onResult(fragment.downloadList)
            impl.onComplete()
        }

        @JvmStatic
        fun getHandler(fragment: DownloadedFragment): Handler = fragment.handler

        @JvmStatic
        fun getAdapter(fragment: DownloadedFragment): DownloadedAdapter? = fragment.adapter

        @JvmStatic
        fun getDownloadList(fragment: DownloadedFragment): ArrayList<DownloadBean> = fragment.downloadList

        @JvmStatic
        fun reloadDownloads(fragment: DownloadedFragment) {
            fragment.loadDownloads()
        }

        @JvmStatic
        fun getInstance(): DownloadedFragment {
            // Creates a fragment lazily on first call; later calls return whatever onCreateView
            // last stored.
            return if (instance == null) {
                DownloadedFragment().also { instance = it }
            } else {
                instance!!
            }
        }
    }

    fun deleteItems(oldList: MutableList<DownloadBean>) {
        val deletingText = requireContext().getString(R.string.deleting_all_downloads)
        // "%1s" only sets a minimum width of one, so the text appears unchanged followed by "...".
        val deleteMessage: String = String.format("%1s...", deletingText)
        // The progress dialog is shown before the background work starts.
        ErrorLogger.showProgressDialog(requireContext(), deleteMessage)
        DownloadTaskListener(this, oldList, 2).also { listener ->
            Task(listener).apply {
                // Deletion runs on the background executor and its completion is delivered on the
                // main executor to DeleteCompleteCallback.
                subscribeOn(TaskExecutors.getInstance().getBackgroundExecutor())
                observeOn(TaskExecutors.getMainExecutor())
                subscribe(DeleteCompleteCallback(this@DownloadedFragment, 1))
            }
        }
    }

    fun updateMenuVisibility(isEmpty: Boolean) {
        val hasItems = !isEmpty

        try {
            // With an empty list the fragment reports no options menu at all; a failure is only
            // logged.
            setHasOptionsMenu(hasItems)
        } catch (e: java.lang.Exception) {
            Utils.logError(e, "TOGGLE_VISIBILITY_OPTIONS_MENU", "i", android.util.Log.WARN)
        }

        // The UI-thread runnable is posted only while the fragment is visible and attached.
        if (isVisible && activity != null) {
            requireActivity().runOnUiThread(BooleanActionRunnable(0, this, isEmpty))
        }
    }

    private fun loadDownloads() {
        val prefs = AppPreferences.getInstance(activity)

        val downloadPath = prefs.getDownloadLocation()
        // listFiles returns null when the path is not a readable directory; then the list is not
        // cleared and its previous contents are sorted again.
        val files = File(downloadPath).listFiles()
        val list = downloadList

        try {
            if (files != null) {
                list.clear()

                // Task reports are fetched once and reused for every file in the loop.
                val structureList = DownloadManager.getInstance(requireContext()).getTaskReports(6)

                for (file: File in files) {
                    // Folders whose names contain "Image" or "Status" are flattened: each child is
                    // listed directly, with no task matching, no size filter and no skipping of
                    // hidden or temp names.
                    if (file.name.contains("Image")) {
                        val children = file.listFiles()
                        if (children != null && children.isNotEmpty()) {
                            children.forEach { child: File ->
                                DownloadBean().also { item ->
                                    item.fileName = child.name
                                    item.totalFile_size = child.length()
                                    item.file_path = child.path
                                    item.mimeType = AppUtils.getFileExtension(child.name)
                                    item.modifiedTime = child.lastModified()
                                    item.canWrite = child.canWrite()
                                    list.add(item)
                                }
                            }
                        }
                    } else if (file.name.contains("Status")) {
                        val children = file.listFiles()
                        if (children != null && children.isNotEmpty()) {
                            children.forEach { child ->
                                DownloadBean().also { item ->
                                    item.fileName = child.name
                                    item.totalFile_size = child.length()
                                    item.file_path = child.path
                                    item.mimeType = AppUtils.getFileExtension(child.name)
                                    item.modifiedTime = child.lastModified()
                                    item.canWrite = child.canWrite()
                                    list.add(item)
                                }
                            }
                        }
                    } else {
                        // Other entries are skipped if the name contains "temp" or starts with a
                        // dot.
                        if (!file.name.contains("temp") && !file.name.startsWith(".")) {
                            // Files whose download task has not finished yet are not listed
                            val unfinishedCount = structureList.count { AppUtils.stripExtension(file.name) == AppUtils.stripExtension(it.fileName) && it.status < 4 }
                            if (unfinishedCount <= 0) {
                                DownloadBean().also { item ->
                                    item.fileName = file.name
                                    item.totalFile_size = file.length()
                                    item.file_path = file.path
                                    item.mimeType = AppUtils.getFileExtension(file.name)
                                    item.modifiedTime = file.lastModified()
                                    if (item.mimeType != null && item.mimeType!!.lowercase().contains("m3u8")) {
                                        // An .m3u8 playlist's own byte length is not its media
                                        // size, so the size comes from Utils.playlistSize on its path instead.
                                        item.totalFile_size = Utils.playlistSize(item.file_path)
                                    }
                                    // One file can match several task structures; added keeps it
                                    // listed once, by its first match or by the fallback below.
                                    var added = false
                                    // Matching here uses the exact name with extension, unlike the
                                    // count above.
                                    structureList.forEach { structure ->
                                        if (file.name == structure.fileName) {
                                            item.rs = structure
                                            item.modifiedTime = structure.modifiedTime
                                            try {
                                                File(structure.filePath).also {
                                                    // Writability is taken from the task's recorded
                                                    // filePath rather than the listed file; any
                                                    // exception during the check marks the item
                                                    // read-only.
                                                    item.canWrite = it.exists() && it.canWrite()
                                                }
                                            } catch (e: Exception) {
                                                item.canWrite = false
                                            }
                                            // Items with zero size are never listed, matched or
                                            // not.
                                            if (item.totalFile_size > 0 && !added) {
                                                list.add(item)
                                                added = true
                                            }
                                        }
                                    }
                                    // Fallback for files no task matched; the added flag keeps a
                                    // matched file from being listed twice.
                                    if (item.totalFile_size > 0L && !added) {
                                        list.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Sorting runs even when listFiles returned null.
            list.sortWith(DownloadSortComparator(0))

            if (list.isEmpty()) {
                // The stored download count is reset only when nothing is listed; otherwise it is
                // left as it was.
                prefs.setDownloadCount(0L)
            }

            updateMenuVisibility(list.isEmpty())
            // Selection is cleared because stored positions referred to the previous contents of
            // the list.
            adapter!!.selectedPositions.clear()
        } catch (e: Exception) {
            Utils.logError(e, "DOWNLOADED_LIST_OPERATIONS", "i", android.util.Log.WARN)
        }
    }

}
