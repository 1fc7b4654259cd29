package com.velsalin.fireworklibrary.models

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * An ad to show between videos; display says whether the next page is the ad.
 */
class InterstitialAdModel(val display: Boolean, val nativeAd: UnifiedNativeAd?)
