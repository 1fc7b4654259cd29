/*
 * Stand-in for the ad SDK's DataRequests (the SDK is not served): a request names the data keys
 * (see DataReader) to read.
 */
package com.ironsource.environment.globaldata;

import java.util.Arrays;
import java.util.List;

public final class DataRequests {
    private DataRequests() {
    }

    public static final class DataRequest {
        final List<String> keys;

        public DataRequest(String... keys) {
            this.keys = Arrays.asList(keys);
        }
    }
}
