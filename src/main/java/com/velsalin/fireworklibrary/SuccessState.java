package com.velsalin.fireworklibrary;

/**
 * Singleton success state; the private constructor keeps INSTANCE the only one.
 */
public final class SuccessState extends SdkState {

    private SuccessState() {
    }

    public final static SuccessState INSTANCE = new SuccessState();
}
