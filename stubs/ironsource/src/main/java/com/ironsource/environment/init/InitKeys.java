/*
 * Stand-in for the ad SDK's InitKeys (the SDK is not served): the device and app data keys (see
 * DataReader) that go into the SDK's start request.
 */
package com.ironsource.environment.init;

import com.ironsource.environment.globaldata.DataReader;

import java.util.Arrays;
import java.util.List;

public final class InitKeys {
    public List<String> getKeyList() {
        return Arrays.asList(DataReader.PACKAGE_NAME, DataReader.APP_VERSION,
                DataReader.SDK_VERSION, DataReader.OS_VERSION, DataReader.API_LEVEL,
                DataReader.DEVICE_MAKER, DataReader.DEVICE_MODEL, DataReader.LOCALE,
                DataReader.SCREEN_WIDTH, DataReader.SCREEN_HEIGHT);
    }
}
