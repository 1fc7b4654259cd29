package com.lorbevel.browser.app;

import android.app.Application;

/**
 * The app's Application, named in the manifest; keeps the running instance for code that has no
 * Context of its own.
 */
public class BrowserApplication extends Application {

    private static BrowserApplication instance;

    public static BrowserApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
