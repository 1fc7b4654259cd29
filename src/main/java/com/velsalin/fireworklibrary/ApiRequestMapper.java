package com.velsalin.fireworklibrary;

import com.velsalin.fireworklibrary.api.FireworkRepository;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import java.util.HashMap;
import java.util.List;

/**
 * Maps an incoming id to a repository request for the SDK's current context.
 */
final class ApiRequestMapper implements Function<String, ObservableSource<List<Video>>> {

    ApiRequestMapper(FireworkSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final ObservableSource<List<Video>> apply(String input) {
        // The cast fails with ClassCastException if the stream emits anything other than a String.
        // The id is read but not passed on, so every input yields the same request.
        String id = (String) input;
        FireworkRepository repository = FireworkSDK.getFireworkRepository(sdk);
        HashMap params = QuickAccessAdapter.getRequestParams();
        return repository.request(QuickAccessAdapter.getApiService(), sdk.getRequestContext(), params);
    }

    private final FireworkSDK sdk;
}
