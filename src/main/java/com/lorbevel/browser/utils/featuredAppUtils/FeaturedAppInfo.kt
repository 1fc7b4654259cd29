/*
 * Immutable description of a featured app: its type, text and an optional icon drawable.
 */
package com.lorbevel.browser.utils.featuredAppUtils

import android.graphics.drawable.Drawable

import androidx.annotation.Keep

import featured.FeaturedAppType

@Keep
data class FeaturedAppInfo(
    val type: FeaturedAppType,
    val title: String,
    val description: String,
    val drawable: Drawable?
)
