package dispatch

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.o1_2
import androidx.lifecycle.m0_2
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.lorbevel.browser.ui.StatusSaver.PririRelSaverActivity
import com.google.firebase.installations.FirebaseInstallations
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.sdk.controller.h_2
import com.onesignal.core.internal.application.impl.n_2

import app.settings.debug.AboutSettingsFragment

import g5.o_2

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import m5.v_2

import app.downloads.DownloadListAdapter

import q3.i_2

import v0.k_2

import y1.g_2

import y2.d_2

/**
 * Runs one of several deferred actions on [target], chosen by [type].
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        // Codes 8, 9 and 18 have no branch and fall through to the else branch like any other
        // unlisted value. A target that does not match its code's type throws ClassCastException.
        when (type) {
            1 -> {
                // The cast is unchecked, so a list holding non-View elements fails only when an
                // element is used.
                @Suppress("UNCHECKED_CAST")
                val views = target as ArrayList<View>
                // 4 is View.INVISIBLE
                o1_2.a(4, views)
            }
            2 -> Fragment.a(target as Fragment?)
            3 -> m0_2.a(target as m0_2?)
            // Non-null casts here and on other branches throw on a null target. The nullable casts
            // pass null on to the callee.
            4 -> (target as k_2).j()
            5 -> CoroutineWorker.a(target as CoroutineWorker?)
            6 -> ConstraintTrackingWorker.b(target as ConstraintTrackingWorker?)
            7 -> g_2.b(target as g_2?)
            10 -> AboutSettingsFragment.runPostedTask(target as AboutSettingsFragment?)
            11 -> d_2.f(target as PririRelSaverActivity)
            12 -> DownloadListAdapter.passSelectedToHost(target as DownloadListAdapter?)
            13 -> i_2.j(target as i_2?)
            14 -> o_2.b(target as o_2?)
            15 -> v_2.S(target as v_2?)
            16 -> com.google.android.exoplayer2.source.smoothstreaming.b_2.D(
                target as com.google.android.exoplayer2.source.smoothstreaming.b_2?
            )
            17 -> (target as View).requestLayout()
            19 -> FirebaseInstallations.b(target as FirebaseInstallations?)
            // Releases threads waiting on the latch once its count reaches zero.
            20 -> (target as CountDownLatch).countDown()
            21 -> LevelPlayNativeAd.c(target as LevelPlayNativeAd?)
            22 -> com.ironsource.mediationsdk.testSuite.a_2.a(target as com.ironsource.mediationsdk.testSuite.a_2?)
            23 -> com.ironsource.mediationsdk.testSuite.e.b_2.a(target as com.ironsource.mediationsdk.testSuite.e.b_2?)
            24 -> (target as h_2).onUIReady()
            25 -> (target as com.ironsource.mediationsdk.testSuite.e.b_2.b).onUIReady()
            26 -> n_2.a(target as com.onesignal.common.threading.k_2?)
            else -> com.onesignal.core.internal.purchases.impl.h_2.a(target as com.onesignal.core.internal.purchases.impl.h_2?)
        }
    }
}
