/*
 * Hands the emitter of each new subscriber to the SDK reached through the outer provider, so the
 * SDK can push Long values into that Flowable.
 */
package com.velsalin.fireworklibrary;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class CallbackForwarder implements FlowableOnSubscribe<Long> {

    CallbackForwarder(ProgressSourceProvider outer) {
        this.outer = outer;
    }

    @Override
    public final void subscribe(FlowableEmitter<Long> emitter) {
        outer.sdk.attachProgressEmitter(emitter);
    }

    private final ProgressSourceProvider outer;
}
