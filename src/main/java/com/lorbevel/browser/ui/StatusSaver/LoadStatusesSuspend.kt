/*
 * Loads the status list for a path. The saved-status marker reads files from PririRelUtils, sorts
 * them and wraps each with its write flag. Any other path goes to the fragment, which uses a
 * loader chosen by Android version.
 */
package com.lorbevel.browser.ui.StatusSaver

import android.os.Build
import pririrel.StatusFileComparator
import app.pririrel.StatusItem
import pririrel.PririRelUtils

internal suspend fun loadStatusesSuspend(fragment: PririRelSaverFragment, path: String): List<StatusItem> {
    // A null file list and an empty file list both give an empty list, never null.
    if (path == "wa_saved") return PririRelUtils.getStatusFiles()?.takeIf { it.isNotEmpty() }
        ?.sortedWith(StatusFileComparator(0))
        ?.map { file -> StatusItem(file.absolutePath).apply {
                canWrite = file.canWrite()
            }
        }
        ?: emptyList()
    else {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            fragment.fetchWhatsAppStatuses(path)
        else fragment.loadStatusFiles(path)
    }
}
