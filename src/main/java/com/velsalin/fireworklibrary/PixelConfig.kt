package com.velsalin.fireworklibrary

/**
 * Where play segments are uploaded: the feed service's base URL (a setting, see FireworkSDK).
 */
object PixelConfig {
    /**
     * Empty until FireworkSDK.create sets it. While empty, PixelServices has no service.
     */
    var baseUrl = ""
}
