package com.velsalin.fireworklibrary

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * The SDK's stream of playback positions: each subscriber's emitter is handed to the SDK, which
 * drives it with the position of the video playing now.
 */
class ProgressSourceProvider(@JvmField val sdk: FireworkSDK) {
    /**
     * LATEST keeps only the newest position when a subscriber lags; older positions are dropped.
     */
    val flowable: Flowable<Long> = Flowable.create(CallbackForwarder(this), BackpressureStrategy.LATEST)
}
