/*
 * Gives an observable that, on subscription, blocks on the API call for the VAST file tied to an
 * encoded id and query data. It parses the returned body and emits either one VAST model or one
 * error.
 */
package com.velsalin.fireworklibrary;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import vast.VastModel;
import vastparser.VastParser;
import java.util.HashMap;
import java.util.Map;

final class VastPixelSource implements ObservableOnSubscribe<VastModel> {

    VastPixelSource(FireworkSDK sdk, String encodedId, HashMap<String, String> dataMap) {
        this.sdk = sdk;
        this.encodedId = encodedId;
        this.dataMap = dataMap;
    }

    @Override
    public final void subscribe(ObservableEmitter<VastModel> observer) throws Exception {
        // An exception thrown by this call or by the parser leaves subscribe, and RxJava's create
        // operator routes it to onError.
        String body = QuickAccessAdapter.getApiService().getVideoPixelFile(encodedId, dataMap).execute().body();
        if (body != null) {
            VastParser parser = new VastParser();
            parser.load(body);
            VastModel model;
            if ((model = parser.build()) != null) {
                observer.onNext(model);
            } else {
                observer.onError(new Throwable("failed to get vast info"));
            }
        } else {
            observer.onError(new Throwable("failed to get vast info"));
        }
        // Reached on both paths; after onError the emitter ignores it, so it only ends the stream
        // after a successful emit.
        observer.onComplete();
    }

    private final FireworkSDK sdk;
    private final String encodedId;
    private final Map<String, String> dataMap;
}
