/*
 * Stand-in for the ad SDK's ContextProvider (the SDK is not served): holds the application
 * context that the data readers use. Whoever starts the ad code hands the context in.
 */
package com.ironsource.environment;

import android.content.Context;

public final class ContextProvider {
    private static final ContextProvider instance = new ContextProvider();

    private Context applicationContext;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void updateAppContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }
}
