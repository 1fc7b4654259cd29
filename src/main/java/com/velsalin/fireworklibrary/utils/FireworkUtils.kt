/*
 * Builds the text values that tracking calls carry. Timestamps and numbers use Locale.US, so
 * digits and the decimal point stay ASCII on every device locale.
 */
package com.velsalin.fireworklibrary.utils

import android.content.Context
import android.media.AudioManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Values the tracking calls carry: locale, SDK version, times and numbers formatted for them.
 */
object FireworkUtils {
    val localeLanguage: String get() = Locale.getDefault().language
    const val sdkVersionLabel = "1.0.0"
    /**
     * The pattern ends with Z, so UTC times carry +0000 and local times carry the device's offset.
     */
    val utcTimestamp: String get() = timestamp(TimeZone.getTimeZone("UTC"))
    val localTimestamp: String get() = timestamp(TimeZone.getDefault())

    /**
     * A new SimpleDateFormat is created per call, because SimpleDateFormat is not thread-safe.
     */
    private fun timestamp(zone: TimeZone) =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).apply { timeZone = zone }.format(Date())

    /**
     * Example: 1.23456f gives "1.235".
     */
    fun formatFloat(value: Float) = String.format(Locale.US, "%.3f", value)

    fun formatNumber(value: Double) = String.format(Locale.US, "%.3f", value)

    fun getMusicVolume(context: Context) =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
}
