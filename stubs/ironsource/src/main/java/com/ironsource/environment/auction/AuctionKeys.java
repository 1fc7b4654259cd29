/*
 * Stand-in for the ad SDK's AuctionKeys (the SDK is not served): the device and app data keys (see
 * DataReader) that go into an auction request.
 */
package com.ironsource.environment.auction;

import com.ironsource.environment.globaldata.DataReader;

import java.util.Arrays;
import java.util.List;

public final class AuctionKeys {
    public List<String> getKeyList() {
        return Arrays.asList(DataReader.PACKAGE_NAME, DataReader.APP_VERSION,
                DataReader.SDK_VERSION, DataReader.OS_VERSION, DataReader.DEVICE_MODEL,
                DataReader.LOCALE, DataReader.TIME, DataReader.META_DATA);
    }
}
