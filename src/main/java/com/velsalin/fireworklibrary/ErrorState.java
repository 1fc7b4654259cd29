/*
 * Singleton failure state, compared by reference through INSTANCE.
 */
package com.velsalin.fireworklibrary;

public final class ErrorState extends SdkState {

    private ErrorState() {
    }

    public final static ErrorState INSTANCE = new ErrorState();
}
