package extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.view.View
import app.broadcast.LocalBroadcastManager

/**
 * Registers for the app's own broadcasts, which the download engine sends in process
 * (AppUtils.sendLocalBroadcast).
 */
fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter) {
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
}

/**
 * Must be given the same receiver instance that registerReceiverCompat registered.
 */
fun Context.unregisterReceiverCompat(receiver: BroadcastReceiver) {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
}

/**
 * One value shared by every view using setSafeOnClickListener, so a click on one view also blocks
 * clicks on any other for a second.
 */
private var lastClickTime = 0L

/** Ignores a second click that comes within a second of the first. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        // Example: clicks at 5000 ms and 5800 ms run only the first; a click at 6000 ms runs
        // again.
        if (now - lastClickTime >= 1000L) {
            lastClickTime = now
            onSafeClick(view)
        }
    }
}
