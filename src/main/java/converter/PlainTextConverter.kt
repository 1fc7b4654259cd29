package converter

import java.nio.charset.Charset

import pe.q_2

import qd.c_2

import yd.g0_2
import yd.x_2

/**
 * Converter for the mime type text/plain.
 */
internal class PlainTextConverter private constructor() : q_2 {
  companion object {
    /**
     * Instance of [PlainTextConverter].
     */
    @JvmField val instance = PlainTextConverter()

    private val textMediaType: g0_2 = x_2.r("text/plain; charset=UTF-8")
  }

  override fun a(value: Any?): Any {
    val text = value.toString()
    var charset: Charset = c_2.a
    var mediaType: g0_2? = textMediaType
    if (mediaType != null) {
      // A charset declared by the media type wins over the default. Passing null means the lookup
      // itself supplies no fallback.
      val declared = mediaType.c(null)
      if (declared == null) {
        // No charset declared: encode as UTF-8 and state it in the media type
        mediaType = try {
          x_2.r("$mediaType; charset=utf-8")
        } catch (e: IllegalArgumentException) {
          // If the media type cannot be re-parsed with the charset appended, it is dropped. The
          // bytes still use the default charset set above.
          null
        }
      } else {
        charset = declared
      }
    }
    val bytes = text.toByteArray(charset)
    // The offset and length cover the whole encoded array, so no bytes are trimmed.
    return x_2.k(bytes, mediaType, 0, bytes.size)
  }
}
