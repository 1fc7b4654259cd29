/*
 * A no-argument callback whose action code sets its effect: 0 returns the preferences instance,
 * and any other code turns on the swipe-refresh spinner and returns Unit.
 */
package com.lorbevel.browser.ui.StatusSaver

import app.browser.AppPreferences

class StatusRefreshCallback(private val fragment: PririRelSaverFragment, private val action: Int) : () -> Any? {
    override fun invoke() : Any? {
        when (action) {
            0 -> return AppPreferences.getInstance(fragment.requireContext())
            else -> if (!fragment.binding.swipeRefresh.isRefreshing) fragment.binding.swipeRefresh.isRefreshing = true
        }
        return Unit
    }
}
