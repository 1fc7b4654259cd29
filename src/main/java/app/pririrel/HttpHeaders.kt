/*
 * Helpers for an HTTP cache layer over OkHttp types. They merge stored and fresh response headers,
 * drop a response body, decide from the status code and Cache-Control whether a response may be
 * stored, and parse a raw status line. The functions share no state and can be called in any
 * order. The private isEndToEnd is used only by combineHeaders.
 */
package app.pririrel

import okhttp3.Headers
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.StatusLine
import java.net.HttpURLConnection
import java.net.ProtocolException

/**
 * Builds the result in two passes, cached headers first. Content-Length, Content-Encoding and
 * Content-Type come only from the cache, while other end-to-end names come from the network when
 * it sends them. Example: cached ETag a with network ETag b yields only b. Cached Content-Type
 * text/html with network text/plain yields only text/html.
 */
fun combineHeaders(cachedHeaders: Headers, networkHeaders: Headers): Headers {
    val builder = Headers.Builder()
    for (i in 0 until cachedHeaders.size) {
        val name = cachedHeaders.name(i)
        val value = cachedHeaders.value(i)
        // Cached "Warning" headers with a 1xx code are dropped
        if (!("Warning".equals(name, true) && value.startsWith("1", false))) {
            // A cached header is kept if it is one of the three content headers, is hop-by-hop, or
            // has no value under that name in the network set.
            if (("Content-Length".equals(name, true) ||
                    "Content-Encoding".equals(name, true) ||
                    "Content-Type".equals(name, true)) ||
                !isEndToEnd(name) ||
                networkHeaders.get(name) == null
            ) {
                builder.add(name, value)
            }
        }
    }
    // Copies the network's end-to-end headers except the three content ones, so network hop-by-hop
    // headers are not copied.
    for (i in 0 until networkHeaders.size) {
        val name = networkHeaders.name(i)
        if (!("Content-Length".equals(name, true) || "Content-Encoding".equals(
                name,
                true
            ) || "Content-Type".equals(name, true)) && isEndToEnd(name)
        ) {
            builder.add(name, networkHeaders.value(i))
        }
    }
    return builder.build()
}

/**
 * Returns the receiver itself when it is null or already bodiless; otherwise returns a rebuilt
 * copy whose body is null.
 */
fun Response?.withoutBody(): Response? {
    var response = this
    if (response == null || response.body == null) return response
    val builder = response.newBuilder()
    builder.body(null)
    response = builder.build()
    return response
}

/**
 * A valid range keeps 0 <= fromIndex <= toIndex <= size. With size 4, (2, 5) throws
 * IndexOutOfBoundsException, (3, 2) throws IllegalArgumentException, and (2, 2) passes as an empty
 * range.
 */
fun checkOffsetAndCount(fromIndex: Int, toIndex: Int, size: Int) {
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }

    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

/**
 * Only the listed codes can be stored. For every listed code except 302 and 307, the one condition
 * is that neither the request nor the response carries no-store. A maxAgeSeconds of -1 means no
 * max-age was given.
 */
fun isCacheable(request: Request, response: Response): Boolean {
    return when (response.code) {
        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_GONE, HttpURLConnection.HTTP_REQ_TOO_LONG, HttpURLConnection.HTTP_NOT_IMPLEMENTED, HttpURLConnection.HTTP_NOT_AUTHORITATIVE, HttpURLConnection.HTTP_NO_CONTENT -> {
            !response.cacheControl.noStore && !request.cacheControl.noStore
        }

        308, HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_BAD_METHOD -> {
            !response.cacheControl.noStore && !request.cacheControl.noStore
        }

        HttpURLConnection.HTTP_MULT_CHOICE, HttpURLConnection.HTTP_MOVED_PERM -> {
            !response.cacheControl.noStore && !request.cacheControl.noStore
        }

        // Temporary redirects are cached only with explicit expiry or visibility
        HttpURLConnection.HTTP_MOVED_TEMP, 307 -> {
            (response.header("Expires") != null || response.cacheControl.maxAgeSeconds != -1 || response.cacheControl
                .isPublic || response.cacheControl.isPrivate) &&
                !response.cacheControl.noStore && !request.cacheControl.noStore
        }

        else -> false
    }
}

private fun isEndToEnd(fieldName: String): Boolean {
    return !"Connection".equals(
        fieldName,
        true
    ) && !"Keep-Alive".equals(
        fieldName,
        true
    ) && !"Proxy-Authenticate".equals(
        fieldName,
        true
    ) && !"Proxy-Authorization".equals(
        fieldName,
        true
    ) && !"TE".equals(
        fieldName,
        true
    ) && !"Trailers".equals(
        fieldName,
        true
    ) && !"Transfer-Encoding".equals(
        fieldName,
        true
    ) && !"Upgrade".equals(fieldName, true)
}

/**
 * Example: in "HTTP/1.1 200 OK", index 7 is '1', index 8 is a space, the code is "200" at 9 to 11
 * and the message is "OK". "ICY 200 OK" reads the code from index 4 as HTTP/1.0, and "HTTP/1.1
 * 404" gives an empty message. Any other prefix, a minor version other than 0 or 1, a non-numeric
 * code, or a missing space after the code throws ProtocolException.
 */
fun parseStatusLine(statusLine: String): StatusLine {
    val protocol: Protocol
    val codeStart: Int
    when {
        statusLine.startsWith("HTTP/1.") -> {
            if (statusLine.length < 9 || statusLine[8] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            when (statusLine[7] - '0') {
                0 -> protocol = Protocol.HTTP_1_0
                1 -> protocol = Protocol.HTTP_1_1
                else -> throw ProtocolException("Unexpected status line: $statusLine")
            }
            codeStart = 9
        }

        statusLine.startsWith("ICY ") -> {
            protocol = Protocol.HTTP_1_0
            codeStart = 4
        }

        else -> throw ProtocolException("Unexpected status line: $statusLine")
    }
    if (statusLine.length < codeStart + 3) {
        throw ProtocolException("Unexpected status line: $statusLine")
    }
    val code: Int
    try {
        code = statusLine.substring(codeStart, codeStart + 3).toInt()
    } catch (e: NumberFormatException) {
        throw ProtocolException("Unexpected status line: $statusLine")
    }

    var message = ""
    // Text after the three code digits must start with a space, which is not part of the message.
    if (statusLine.length > codeStart + 3) {
        if (statusLine[codeStart + 3] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        message = statusLine.substring(codeStart + 4)
    }
    return StatusLine(protocol, code, message)
}
