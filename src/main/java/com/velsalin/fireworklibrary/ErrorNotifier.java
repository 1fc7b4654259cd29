/*
 * Passes an error's toString text to every registered listener, then empties the listener
 * collection so later errors skip those listeners unless they are added again.
 */
package com.velsalin.fireworklibrary;

import io.reactivex.functions.Consumer;

final class ErrorNotifier implements Consumer<Throwable> {

    ErrorNotifier(FireworkSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void accept(Throwable error) {
        for (FireworkListener listener : FireworkSDK.getListeners(sdk)) {
            listener.onError(error.toString());
        }
        FireworkSDK.getListeners(sdk).clear();
    }

    private final FireworkSDK sdk;
}
