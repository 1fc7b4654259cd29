package mediautils

import java.util.Locale

object FileUtils {
    private val VIDEO_EXTENSIONS = listOf(".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov")
    private val IMAGE_EXTENSIONS = listOf(".jpg", ".jpeg", ".png", ".gif", ".webp")

    /** By the extension at the end of the path or URI, in any case. */
    @JvmStatic
    fun isVideoFile(path: String): Boolean {
        // Locale.ROOT lowercases the same on every device. Under a Turkish locale, "I" would
        // otherwise become a dotless ı.
        val name = path.lowercase(Locale.ROOT)
        // Only the very end is matched, so a URI with a query after the extension is not counted.
        return VIDEO_EXTENSIONS.any { name.endsWith(it) }
    }

    @JvmStatic
    fun isImageFile(path: String): Boolean {
        val name = path.lowercase(Locale.ROOT)
        return IMAGE_EXTENSIONS.any { name.endsWith(it) }
    }
}
