/*
 * Stand-in for the ad SDK's OmidInfo (the SDK is not served): no ad-measurement library is
 * bundled here, so its version reads "none".
 */
package com.ironsource.sdk.omid.core;

public final class OmidInfo {
    public static final String OMID_LIB_VERSION = "none";

    private OmidInfo() {
    }
}
