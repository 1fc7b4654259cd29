/*
 * Lists status media in a three-column grid for one of two sources, chosen through newInstance.
 * loadStatuses works out the folder from path, lists the files on the IO dispatcher, and passes
 * them to StatusSaverCallback on the main thread. Swipe-to-refresh calls it again, and so does a
 * local broadcast for the saved list. fetchWhatsAppStatuses reads a tree URI through DocumentFile,
 * while loadStatusFiles reads a plain folder.
 */
package com.lorbevel.browser.ui.StatusSaver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.broadcast.LocalBroadcastManager
import app.browser.AppPreferences
import app.pririrel.StatusAdapter
import app.pririrel.StatusItem
import app.ui.binding.FragmentDownloadingBinding
import com.superfast.video.downloader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pririrel.PririRelUtils
import pririrel.StatusFileComparator
import java.io.File

/**
 * A grid of statuses: the "source" argument "wa_saved" lists the saved ones (share and delete),
 * anything else the statuses folder (save).
 */
class PririRelSaverFragment : Fragment() {
    lateinit var binding: FragmentDownloadingBinding
    lateinit var pririRelGridAdapter: StatusAdapter
    /**
     * The lazy delegate is a StatusRefreshCallback with code 0; path casts its value to
     * AppPreferences, so it must produce one.
     */
    private val preferences by lazy(StatusRefreshCallback(this, 0))
    /**
     * requireArguments throws if the fragment has no arguments; if only the key is missing, the
     * saved list is used.
     */
    private val source: String by lazy { requireArguments().getString("source", "wa_saved") }

    /** A saved status reloads the saved list. */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadStatuses()
        }
    }

    /** The folder the list reads: the picked folder's URI on Android 11 and later. */
    private val path: String
        get() = when {
            // The saved source yields the literal "wa_saved" as the path that loadStatusesSuspend
            // receives.
            source == "wa_saved" -> source
            // This is the tree URI string stored by the activity's folder picker.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> (preferences as AppPreferences).waFolderPath
            else -> PririRelUtils.getStatusFolder().absolutePath
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDownloadingBinding.bind(inflater.inflate(R.layout.fragment_pririrel_saver, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pririRelGridAdapter = StatusAdapter(
            source, ::openStatus,
            StatusSaverCallback(this, 2), StatusSaverCallback(this, 3), StatusSaverCallback(this, 4)
        )
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = pririRelGridAdapter
        binding.swipeRefresh.setOnRefreshListener { loadStatuses() }
        // Only the saved list listens for the broadcast; the status list reloads only on swipe or
        // when a new view is created.
        if (source == "wa_saved") {
            LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, IntentFilter("com.superfast.video.downloader.REFRESH_SAVED_STATUSES"))
        }
        loadStatuses()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    fun loadStatuses() {
        StatusRefreshCallback(this, 1).invoke()
        // path is read once here on the main thread, so the IO block works with a fixed string.
        val path = path
        // The coroutine is tied to the view lifecycle, so the result is dropped if the view is
        // destroyed before listing finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            val files = withContext(Dispatchers.IO) { loadStatusesSuspend(this@PririRelSaverFragment, path) }
            StatusSaverCallback(this@PririRelSaverFragment, 5).invoke(files)
        }
    }

    /** The images and videos in the picked folder (a tree URI), newest first. */
    fun fetchWhatsAppStatuses(path: String): List<StatusItem> {
        // A null DocumentFile gives an empty list.
        val folder = DocumentFile.fromTreeUri(requireContext(), Uri.parse(path)) ?: return emptyList()
        // Keeps only names accepted by PririRelUtils.isStatusMedia, sorts them with
        // StatusFileComparator code 1, and stores each item's document URI as text.
        return folder.listFiles().filter { PririRelUtils.isStatusMedia(it.name) }
            .sortedWith(StatusFileComparator(1))
            .map { StatusItem(it.uri.toString()) }
    }

    /** The images and videos in the folder, newest first. */
    fun loadStatusFiles(path: String): List<StatusItem> {
        // File.listFiles returns null when the folder is missing or unreadable, which gives an
        // empty list here; isFile skips subfolders, and the sort uses comparator code 0.
        return File(path).listFiles()?.filter { it.isFile && PririRelUtils.isStatusMedia(it.name) }
            ?.sortedWith(StatusFileComparator(0))
            ?.map { StatusItem(it.absolutePath) }
            ?: emptyList()
    }

    /** A tap shows the list in the viewer from that status on (an image zooms, a video plays). */
    private fun openStatus(item: StatusItem, position: Int) {
        // The adapter's current list is copied into an ArrayList so it can travel in the Intent as
        // a Serializable; StatusImageSliderActivity reads the same "ws_list" and "position"
        // extras.
        startActivity(
            Intent(requireContext(), StatusImageSliderActivity::class.java)
                .putExtra("ws_list", ArrayList(pririRelGridAdapter.currentList))
                .putExtra("position", position)
        )
    }

    companion object {
        fun newInstance(source: String): PririRelSaverFragment {
            // The source is kept in the arguments bundle so it survives the fragment being
            // recreated.
            return PririRelSaverFragment().apply { arguments = Bundle().apply { putString("source", source) } }
        }
    }
}
