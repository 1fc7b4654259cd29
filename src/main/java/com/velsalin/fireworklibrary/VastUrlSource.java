/*
 * Does the same blocking fetch, parse and emit as the pixel source, but for a VAST file at a given
 * URL. It emits one model on success, or one error when the body is null or parsing yields
 * nothing.
 */
package com.velsalin.fireworklibrary;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import vast.VastModel;
import vastparser.VastParser;

final class VastUrlSource implements ObservableOnSubscribe<VastModel> {

    VastUrlSource(FireworkSDK sdk, String url) {
        this.sdk = sdk;
        this.url = url;
    }

    @Override
    public final void subscribe(ObservableEmitter<VastModel> observer) throws Exception {
        String body = QuickAccessAdapter.getApiService().getVastFile(url).execute().body();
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
        // After onError the emitter ignores this call, so completion only takes effect on the
        // success path.
        observer.onComplete();
    }

    private final FireworkSDK sdk;
    private final String url;

}
