/*
 * Shows the list of unfinished downloads in a RecyclerView, with a menu to search, resume, pause,
 * delete or select items and a button that closes the host activity. The manager and broadcaster
 * singletons are fetched in onCreate and the adapter is built in onCreateView. The list is loaded
 * from the broadcaster's reports in onResume, so menu actions that read downloadItems depend on
 * onResume having run. While the fragment is resumed, a network receiver and a download broadcast
 * receiver are registered and a refresh runnable is posted to the main-thread handler; onPause
 * removes all three. Companion functions give outside code access to the fragment's private state
 * and keep the single instance that getInstance returns.
 */
package com.lorbevel.browser.ui.Download

import android.app.Dialog
import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lorbevel.browser.receiver.NetworkReceiver
import com.lorbevel.browser.view.CustomLinearLayoutManager
import com.superfast.video.downloader.R

import app.ui.binding.CustomPopupBinding
import app.ui.binding.FragmentDownloadingBinding
import tasks.ConfirmCallback
import tasks.ConfirmCallbackImpl
import tasks.ResultCallback
import tasks.Task
import app.download.ui.MenuTaskListener
import app.download.notify.DownloadBroadcaster
import app.download.notify.DownloadManager
import extensions.registerReceiverCompat
import extensions.setSafeOnClickListener
import extensions.unregisterReceiverCompat
import app.download.ui.OnTabChangeListener
import com.lorbevel.browser.downloader.report.ReportStructure as DownloadInfo

class DownloadingFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDownloadingBinding

    private lateinit var downloadManager: DownloadManager
    /**
     * Source of the report list, read again on each resume and on each reloadItems call.
     */
    private lateinit var taskRepository: DownloadBroadcaster
    private var tabChangeListener: OnTabChangeListener? = null

    /**
     * Nullable because onDestroy clears it; most callers use ?. but onResume uses !! since it
     * always runs after onCreateView.
     */
    private var adapter: DownloadListAdapter? = null
    /**
     * Filled in onResume and reloadItems; getItems checks isInitialized so callers get null
     * instead of an exception before the first load.
     */
    private lateinit var downloadItems: List<DownloadInfo>

    /**
     * The receivers and the runnable are created once per fragment and hold this fragment so they
     * can call back into it; registration happens in onResume and is undone in onPause.
     */
    private val networkReceiver: NetworkReceiver = DownloadNetworkReceiver(this, 1)
    /**
     * Bound to the main looper, so the refresh runnable runs on the UI thread even when
     * refreshList is called from another thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val refreshRunnable: Runnable = RefreshRunnable(this)
    private val downloadReceiver: BroadcastReceiver = DownloadBroadcastReceiver(this, 2)

    /**
     * Keeps the host as tabChangeListener when it implements OnTabChangeListener; otherwise the
     * cast error is logged and the listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            tabChangeListener = context as OnTabChangeListener
        } catch (e: ClassCastException) {
            android.support.v4.media.Utils.logError(e, "INIT_PENDING_DOWNLOADS_TAB_CHANGE_LISTENER", "u", android.util.Log.ERROR)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        downloadManager = DownloadManager.getInstance(requireContext())
        taskRepository = DownloadBroadcaster.getInstance(requireContext())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // Clears items left by the host or by an earlier inflation so the downloading menu is not
        // added twice.
        if (menu.hasVisibleItems()) {
            menu.clear()
        }
        inflater.inflate(R.menu.downloading_menu, menu)

        val searchItem: MenuItem? = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            val searchView: SearchView = searchItem.actionView as SearchView
            // The hint, the black text and the transparent plate are set by reaching into
            // SearchView's inner views through their appcompat ids.
            val editText = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            editText.hint = "Search Downloads"
            editText.setTextColor(Color.parseColor("#000000"))
            val plate = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
            plate.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )

            searchView.setOnQueryTextListener(SearchQueryListener(this))
            val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager

            // Binds the view to the host activity's searchable configuration; getSearchableInfo
            // returns null when the activity declares none.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Records this fragment as the one getInstance returns, including when the system
        // recreated it instead of getInstance.
        instance = this
        val view = inflater.inflate(R.layout.new_fragment_downloading, container, false)
        binding = FragmentDownloadingBinding.bind(view)
        adapter = DownloadListAdapter(
            requireActivity(),
            this
        )
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.btnAction.setSafeOnClickListener {
            finishHostActivity(this)
        }
        return binding.root
    }

    override fun onDestroy() {
        adapter = null
        // A destroyed fragment is no longer the one getInstance returns.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_resume -> {
                // Resume and pause reach the manager only when the last loaded list is non-empty;
                // downloadItems must already have been set by onResume.
                if (downloadItems.size > 0) {
                    downloadManager.resumeAll()
                }
                try {
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
                // Returning false lets the framework offer the item to other handlers; pause and
                // select return true to mark it consumed.
                return false
            }

            R.id.action_pause -> {
                if (downloadItems.size > 0) {
                    downloadManager.pauseAll()
                }
                return true
            }

            R.id.action_delete -> {
                if (downloadItems.size > 0) {
                    // The confirmation is a full-width dialog pinned to the bottom, with a
                    // transparent window background so the card layout shows its own shape.
                    val dialog = Dialog(requireActivity())
                    val bindingLayout =
                        CustomPopupBinding.inflate(layoutInflater)
                    dialog.setContentView(bindingLayout.asCardView())
                    bindingLayout.tvTitle.text =
                        requireActivity().resources.getString(R.string.do_you_want_to_delete_all_downloading_items)

                    bindingLayout.btnCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    (bindingLayout.btnAction as View).setOnClickListener {
                        // Deletion runs as a Task with MenuTaskListener; every result is ignored
                        // and the dialog is dismissed only in onComplete.
                        Task(MenuTaskListener(this)).subscribe(object : ResultCallback {
                            override fun onResult(result: Any?) {}
                            override fun onComplete() = dialog.dismiss()
                        })
                    }
                    dialog.window?.let { window ->
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        window.setBackgroundDrawableResource(android.R.color.transparent)
                        window.setGravity(Gravity.BOTTOM)
                        // show is called inside let, so the dialog appears only when it has a
                        // window.
                        dialog.show()
                    }
                }
                return false
            }

            R.id.action_select -> {
                // Selection mode starts through bindToolbar, then every row is redrawn.
                adapter?.let {
                    it.bindToolbar()
                    it.notifyDataSetChanged()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Pending refreshes stop before the receivers go away; unregistering a receiver that was
        // never registered throws, and that exception is swallowed.
        handler.removeCallbacks(refreshRunnable)
        try {
            requireActivity().unregisterReceiver(networkReceiver)
            requireActivity().unregisterReceiverCompat(downloadReceiver)
        } catch (ignored: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // CONNECTIVITY_ACTION broadcasts reach networkReceiver only while the fragment is resumed.
        requireActivity().registerReceiver(networkReceiver, intentFilter)
        // Reloaded on every resume so changes made while paused are shown.
        downloadItems = taskRepository.getReports()
        adapter!!.submitList(downloadItems as ArrayList<DownloadInfo>)
        // Runs one refresh right away; any repeat is left to RefreshRunnable.
        handler.post(refreshRunnable)
        // Download events arrive on the custom action com.lorbevel.browser.download.
        requireActivity().registerReceiverCompat(
            downloadReceiver,
            IntentFilter("com.lorbevel.browser.download")
        )
    }

    /**
     * Posts to the main handler, so callers on any thread get the refresh later on the UI thread.
     */
    fun refreshList() {
        try {
            handler.post(refreshRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses every download before removing the given ones from the manager.
     */
    fun removeDownloads(itemList: List<DownloadInfo>) {
        downloadManager.pauseAll()
        downloadManager.removeDownloads(itemList)
    }

    fun startDownload(id: Long) {
        downloadManager.startDownload(id, true)
    }

    fun cancelDownload(id: Long) {
        // The manager takes an Int id, so the Long is narrowed with toInt, which keeps only its
        // low 32 bits.
        downloadManager.cancelDownload(id.toInt(), "")
    }

    companion object {
        /**
         * Set in onCreateView and cleared in onDestroy only while it still points at the fragment
         * being destroyed.
         */
        private var instance: DownloadingFragment? = null

        @JvmStatic
        fun getInstance(): DownloadingFragment {
            // Creates the fragment lazily on first call and then keeps returning the stored
            // instance until it is destroyed.
            return instance ?: DownloadingFragment().also { instance = it }
        }

        const val NO_ID = 0

        @JvmStatic
        fun getItems(fragment: DownloadingFragment): List<DownloadInfo>? =
            if (fragment::downloadItems.isInitialized) fragment.downloadItems else null

        /**
         * Lets outside code reach the private adapter; returns null once onDestroy has run.
         */
        @JvmStatic
        fun getAdapter(fragment: DownloadingFragment): DownloadListAdapter? = fragment.adapter

        // Takes a fresh snapshot of the engine's unfinished tasks; finished ones leave the list.
        @JvmStatic
        fun reloadItems(fragment: DownloadingFragment) {
            fragment.downloadItems = fragment.taskRepository.getReports()
            fragment.adapter?.submitList(fragment.downloadItems as ArrayList<DownloadInfo>)
        }

        // Removes every listed download, then closes the confirmation.
        @JvmStatic
        fun confirmForAll(fragment: DownloadingFragment, callback: ConfirmCallback) {
            // Uses the last loaded list, so downloads that appeared after the last reload are not
            // removed.
            fragment.removeDownloads(fragment.downloadItems)
            (callback as ConfirmCallbackImpl).confirm()
        }

        // Removes a single download, then closes the confirmation.
        @JvmStatic
        fun confirmForItem(fragment: DownloadingFragment, id: Long, callback: ConfirmCallback) {
            fragment.downloadManager.removeDownload(id)
            (callback as ConfirmCallbackImpl).confirm()
        }

        /**
         * Casts the listener stored in onAttach to DownloadManagerActivity, finishes it and then
         * calls onFinished(false).
         */
        @JvmStatic
        fun finishHostActivity(fragment: DownloadingFragment) {
            val activity = fragment.tabChangeListener as DownloadManagerActivity
            activity.finish()
            activity.onFinished(false)
        }
    }
}
