/*
 * Stand-in for the ad SDK's SDKUtils (the SDK is not served): the version it reports is this
 * stand-in's own.
 */
package com.ironsource.sdk.utils;

public final class SDKUtils {
    private static final String VERSION = "stand-in";

    private SDKUtils() {
    }

    public static String getSDKVersion() {
        return VERSION;
    }
}
