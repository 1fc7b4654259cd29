package pririrel

import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * Newest first by last modification: mode 0 compares Files, any other mode DocumentFiles.
 */
class StatusFileComparator(private val mode: Int) : Comparator<Any> {
    /**
     * Both arguments must be the type the mode names, else the casts throw ClassCastException.
     */
    override fun compare(first: Any, second: Any): Int {
        return when (mode) {
            0 -> (second as File).lastModified().compareTo((first as File).lastModified())
            else -> (second as DocumentFile).lastModified().compareTo((first as DocumentFile).lastModified())
        }
    }
}
