package pririrel

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import app.videotask.TaskExecutors
import downloads.DownloadPaths
import mediautils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

object PririRelUtils {
    /** The statuses folder as the messenger keeps it before Android 11. */
    @JvmStatic
    fun getStatusFolder(): File =
        File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    /** The same folder under Android/media, where the folder picker opens on Android 11 and later. */
    const val STATUS_TREE_INITIAL_URI =
        "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"

    /** The folder saved statuses are copied into. */
    @JvmStatic
    fun getSavedFolder(): File = File(DownloadPaths.getDefaultLocation(), "wa_saved")

    /** Only images and videos are statuses. */
    @JvmStatic
    fun isStatusMedia(name: String?): Boolean =
        name != null && (FileUtils.isImageFile(name) || FileUtils.isVideoFile(name))

    /** The saved statuses, null when the folder can't be read. */
    @JvmStatic
    fun getStatusFiles(): List<File>? =
        getSavedFolder().listFiles()?.filter { it.isFile && isStatusMedia(it.name) }

    /**
     * Copies a status (a file path or a content URI) into the saved folder off the main thread,
     * then gives the saved path to onSaved, or a message to onError, on the main thread. A status
     * saved before keeps its copy unless overwrite is set.
     */
    @JvmStatic
    fun saveStatusFile(
        context: Context,
        path: String?,
        overwrite: Boolean,
        onSaved: (Any?) -> Unit,
        onError: (Any?) -> Unit,
    ) {
        // Only the application context goes to the background work, so the caller's activity is
        // not held while the copy runs.
        val appContext = context.applicationContext
        TaskExecutors.getExecutor().execute {
            try {
                val source = Uri.parse(path)
                // A document URI's decoded last segment can hold slashes; File(...).name keeps
                // only what follows the last one.
                val name = if (source.scheme == "content") File(source.lastPathSegment!!).name else File(path!!).name
                val target = File(getSavedFolder().apply { mkdirs() }, name)
                // Without overwrite an existing copy is kept, and its path is still reported to
                // onSaved.
                if (overwrite || !target.exists()) {
                    openStatus(appContext, path!!).use { input ->
                        target.outputStream().use { output -> input.copyTo(output) }
                    }
                    // Lets the gallery and other media apps see the new copy.
                    MediaScannerConnection.scanFile(appContext, arrayOf(target.absolutePath), null, null)
                }
                TaskExecutors.getMainExecutor().execute { onSaved(target.absolutePath) }
            } catch (e: Exception) {
                // Any failure, a null path or an unreadable source included, ends here and is
                // reported on the main thread.
                TaskExecutors.getMainExecutor().execute { onError("ERROR: " + e.message) }
            }
        }
    }

    /**
     * Content URIs go through the content resolver; anything else is opened as a file path.
     */
    private fun openStatus(context: Context, path: String): InputStream =
        if (path.startsWith("content://")) context.contentResolver.openInputStream(Uri.parse(path))!!
        else FileInputStream(path)
}
