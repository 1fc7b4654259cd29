package dispatch

import android.view.View

import com.lorbevel.browser.ui.StatusSaver.PririRelSaverActivity

import app.settings.debug.AboutSettingsFragment

import java.util.concurrent.CountDownLatch

import app.downloads.DownloadListAdapter

import y2.StatusSaverSteps

/**
 * Runs one of several deferred actions on [target], chosen by [type].
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        // Only the codes this app posts have a branch; a target that does not match its code's
        // type throws ClassCastException.
        when (type) {
            10 -> AboutSettingsFragment.resetTapCount(target as AboutSettingsFragment?)
            11 -> StatusSaverSteps.showContent(target as PririRelSaverActivity)
            12 -> DownloadListAdapter.deleteSelected(target as DownloadListAdapter?)
            17 -> (target as View).requestLayout()
            // Releases threads waiting on the latch once its count reaches zero.
            20 -> (target as CountDownLatch).countDown()
        }
    }
}
