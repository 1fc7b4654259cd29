/*
 * Exposes the SDK, OMID library and protocol version strings as static methods for Java callers;
 * the protocol version is a fixed literal.
 */
package com.ironsource.version

import com.ironsource.sdk.omid.core.OmidInfo
import com.ironsource.sdk.utils.SDKUtils

object SdkVersions {

    @JvmStatic
    fun getSdkVersion(): String {
        return SDKUtils.getSDKVersion()
    }

    @JvmStatic
    fun getOmidLibVersion(): String {
        return OmidInfo.OMID_LIB_VERSION
    }

    @JvmStatic
    fun getProtocolVersion(): String {
        return "7"
    }
}
