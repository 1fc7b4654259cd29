package com.velsalin.fireworklibrary

/**
 * What the SDK tells the feed view and the player about its state.
 */
interface FireworkListener {
    fun onInitialized() {}
    fun onLoaded() {}
    fun onInfo(info: String) {}
    fun onEvent(event: String) {}
    /**
     * onError has no default body, so every listener must handle errors; the other callbacks are
     * optional.
     */
    fun onError(error: String)
}
