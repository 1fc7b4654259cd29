/*
 * Stand-in for the ad SDK's TokenKeys (the SDK is not served): the device and app data keys (see
 * DataReader) that go into a bidding token.
 */
package com.ironsource.environment.token;

import com.ironsource.environment.globaldata.DataReader;

public final class TokenKeys {
    private TokenKeys() {
    }

    public static String[] getKeys() {
        return new String[] {DataReader.PACKAGE_NAME, DataReader.APP_VERSION, DataReader.SDK_VERSION,
                DataReader.OS_VERSION, DataReader.DEVICE_MODEL, DataReader.LOCALE, DataReader.TIMEZONE,
                DataReader.META_DATA};
    }
}
