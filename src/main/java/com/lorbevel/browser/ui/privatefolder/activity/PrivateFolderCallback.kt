/*
 * Acts as the password, navigation and exit listener for PrivateFolderActivity and turns each
 * event into a change to its fragment stack. Opening the folder pops the top entry, shows a new
 * PrivateFolderFragment and logs an analytics event. Both exit paths pop entries and then refresh
 * the activity's folder.
 */
package com.lorbevel.browser.ui.privatefolder.activity

import com.google.firebase.analytics.FirebaseAnalytics
import privatefolder.FolderExitListener
import privatefolder.FolderNavigationListener
import privatefolder.PasswordListener
import privatefolder.PrivateFolderPinFragment
import storage.PrivateFolderFragment

class PrivateFolderCallback(private val activity: PrivateFolderActivity) : PasswordListener, FolderNavigationListener, FolderExitListener {
    override fun onPasswordEntered(password: String) {
        PrivateFolderActivity.savePassword(activity, password)
    }

    override fun openFolder() {
        activity.supportFragmentManager.popBackStack()
        activity.showFragment(PrivateFolderFragment.create().apply { setListener(FolderEventListener(this@PrivateFolderCallback.activity)) })
        FirebaseAnalytics.getInstance(activity).logEvent("private_folder_open", null)
    }

    override fun openPinFragment() {
        activity.showFragment(PrivateFolderPinFragment().apply { setListener(FolderEventListener(this@PrivateFolderCallback)) })
    }

    override fun closeAllFolders() {
        activity.supportFragmentManager.backStackEntryCount
        val fragmentManager = activity.supportFragmentManager
        var i = 0
        // popBackStack only queues the pop, so the count stays fixed during the loop and one pop
        // is queued per entry. For example, three entries give three pops.
        while (i < fragmentManager.backStackEntryCount) {
            fragmentManager.popBackStack()
            i++
        }
        activity.refreshFolder()
    }

    override fun goBack() {
        activity.supportFragmentManager.popBackStack()
    }

    override fun exitFolder() {
        activity.supportFragmentManager.backStackEntryCount
        val fragmentManager = activity.supportFragmentManager
        // Queues exactly four pops whatever the stack depth. With fewer entries, the extra pops
        // have nothing to remove.
        repeat(4) { fragmentManager.popBackStack() }
        activity.refreshFolder()
    }
}
