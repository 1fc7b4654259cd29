/*
 * Turns each string the stream passes in into a request for a video list. The request runs through
 * the SDK's repository, using the shared API service, the SDK's request context and the adapter's
 * request parameters.
 */
package com.velsalin.fireworklibrary;

import com.velsalin.fireworklibrary.api.FireworkRepository;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import java.util.HashMap;
import java.util.List;

final class ApiRequestMapper implements Function<String, ObservableSource<List<Video>>> {

    ApiRequestMapper(FireworkSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final ObservableSource<List<Video>> apply(String input) {
        // The id is not passed on, so every input yields the same request.
        FireworkRepository repository = FireworkSDK.getFireworkRepository(sdk);
        HashMap params = QuickAccessAdapter.getRequestParams();
        return repository.request(QuickAccessAdapter.getApiService(), sdk.getRequestContext(), params);
    }

    private final FireworkSDK sdk;
}
