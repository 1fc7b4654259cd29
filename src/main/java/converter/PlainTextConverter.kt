/*
 * Turns any value into a text/plain request body by encoding its toString() form. The charset
 * declared in the shared media type is read back in convert, so the encoded bytes and the
 * Content-Type header name the same charset.
 */
package converter

import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Converter

/**
 * Converter for the mime type text/plain.
 */
internal class PlainTextConverter private constructor() : Converter<Any, RequestBody> {
  companion object {
    /**
     * Instance of [PlainTextConverter].
     */
    @JvmField val instance = PlainTextConverter()

    private val textMediaType: MediaType = "text/plain; charset=UTF-8".toMediaType()
  }

  override fun convert(value: Any): RequestBody {
    val text = value.toString()
    var charset: Charset = Charsets.UTF_8
    var mediaType: MediaType? = textMediaType
    if (mediaType != null) {
      // charset(null) returns the declared charset; for textMediaType that is UTF-8, so the else
      // branch is taken.
      val declared = mediaType.charset(null)
      if (declared == null) {
        // No charset declared: encode as UTF-8 and state it in the media type
        mediaType = try {
          "$mediaType; charset=utf-8".toMediaType()
        } catch (e: IllegalArgumentException) {
          // If the extended media type fails to parse, the body is sent with no media type.
          null
        }
      } else {
        charset = declared
      }
    }
    val bytes = text.toByteArray(charset)
    return bytes.toRequestBody(mediaType, 0, bytes.size)
  }
}
