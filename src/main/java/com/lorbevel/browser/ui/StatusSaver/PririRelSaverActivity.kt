/*
 * Shows statuses and saved statuses in two tabs, but only once the app can read the statuses
 * folder. onCreate hands the first screen to StatusSaverSteps. openDocumentTree asks for access
 * with a folder picker on Android 11 and later, or with the storage permission on older versions.
 * Either result leads to onFolderAccessGranted, which closes the permission sheet and builds the
 * tabs. hasFolderAccess checks the same two routes.
 */
package com.lorbevel.browser.ui.StatusSaver

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TabTitleSource
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.browser.AppPreferences
import app.pririrel.PermissionListener
import app.pririrel.WaPermissionBottomSheet
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.superfast.video.downloader.R
import pririrel.PririRelUtils
import y2.StatusSaverSteps

/**
 * The status saver: the statuses and the saved ones in two tabs, once the statuses folder can be
 * read; until then WaPermissionBottomSheet asks for it.
 */
class PririRelSaverActivity : AppCompatActivity(), PermissionListener {
    /**
     * Lazy, so the preferences are fetched on first use, after the activity has its context.
     */
    private val preferences by lazy { AppPreferences.getInstance(this) }

    /** Android 11 and later: the picked folder is kept, readable across restarts. */
    private val folderPicker = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // Taking the persistable grant keeps read access to the tree across restarts; without
            // it, hasFolderAccess would later find no matching grant.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The URI is stored as text, which hasFolderAccess compares against and the fragment
            // reopens as its folder.
            preferences.setWaFolderPath(uri.toString())
            onFolderAccessGranted()
        }
    }

    /** Before Android 11: the folder is read with the storage permission. */
    private val storagePermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Access is checked again instead of reading the result map, so a denial simply leaves the
        // sheet up.
        if (hasFolderAccess()) onFolderAccessGranted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pririrel_saver)
        StatusSaverSteps.showContent(this)
    }

    fun hasFolderAccess(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Access counts only when a persisted read grant exists for exactly the stored URI
            // string; picking another folder replaces the stored string, so grants for older
            // folders stop counting.
            contentResolver.persistedUriPermissions.any { it.isReadPermission && it.uri.toString() == preferences.waFolderPath }
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** The allow button of the permission sheet. */
    fun openDocumentTree() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The picker starts at the tree URI in PririRelUtils.STATUS_TREE_INITIAL_URI.
            folderPicker.launch(Uri.parse(PririRelUtils.STATUS_TREE_INITIAL_URI))
        } else {
            storagePermission.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * The nullable cast lets a missing sheet skip the dismiss, for example when access was granted
     * without the sheet showing.
     */
    private fun onFolderAccessGranted() {
        (supportFragmentManager.findFragmentByTag(PERMISSION_SHEET_TAG) as WaPermissionBottomSheet?)?.dismiss()
        showStatuses()
    }

    fun showPermissionSheet() {
        // The tag check stops repeated calls from stacking several sheets.
        if (supportFragmentManager.findFragmentByTag(PERMISSION_SHEET_TAG) == null) WaPermissionBottomSheet().show(supportFragmentManager, PERMISSION_SHEET_TAG)
    }

    fun showStatuses() {
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        // The saved tab stays alive beside the statuses, so a save refreshes it at once.
        viewPager.offscreenPageLimit = 1
        // Each call builds a new adapter and attaches a new mediator, so a second call rebuilds
        // both tabs.
        viewPager.adapter = StatusPagerAdapter(this)
        // The titles are listed in tab order: statuses first, then saved.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager, TabTitleSource(4, arrayOf(getString(R.string.statuses), getString(R.string.saved_statuses)))).attach()
    }

    /** Tab 0 the statuses, tab 1 the saved ones. */
    private class StatusPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment =
            PririRelSaverFragment.newInstance(if (position == 0) "wa_status" else "wa_saved")
    }

    companion object {
        const val PERMISSION_SHEET_TAG = "wa_permission"
    }
}
