/*
 * Records which featured app was last shown, when, and whether it was opened.
 */
package com.lorbevel.browser.utils.featuredAppUtils

import androidx.annotation.Keep

import java.util.Date

import featured.FeaturedAppType

@Keep
data class ShownFeaturedAppInfo(
    val lastApp: FeaturedAppType,
    val shownDate: Date,
    val isOpened: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var upcomingFeaturedApp: FeaturedAppType? = null
}
