package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad (that SDK is not served here, and an ad
 * service is not rebuilt): no ad is ever loaded, so the feed library only holds and destroys it.
 */
public abstract class UnifiedNativeAd {

    public abstract void destroy();
}
