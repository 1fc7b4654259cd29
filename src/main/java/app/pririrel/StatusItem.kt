package app.pririrel

import java.io.Serializable

/**
 * One status or saved file shown by the status screens and the image viewer, by its path. It
 * travels in an Intent's "ws_list" extra, so it is Serializable.
 */
data class StatusItem(val path: String?) : Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var canWrite: Boolean = false

    // A file that can be written can be deleted.
    val deletable: Boolean
        get() = canWrite
}
