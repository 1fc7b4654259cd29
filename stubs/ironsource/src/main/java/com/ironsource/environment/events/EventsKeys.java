/*
 * Stand-in for the ad SDK's EventsKeys (the SDK is not served): the device and app data keys (see
 * DataReader) that go into each event report.
 */
package com.ironsource.environment.events;

import com.ironsource.environment.globaldata.DataReader;

import java.util.Arrays;
import java.util.List;

public final class EventsKeys {
    public List<String> getKeyList() {
        return Arrays.asList(DataReader.PACKAGE_NAME, DataReader.APP_VERSION,
                DataReader.SDK_VERSION, DataReader.OS_VERSION, DataReader.LOCALE,
                DataReader.TIMEZONE, DataReader.TIME);
    }
}
