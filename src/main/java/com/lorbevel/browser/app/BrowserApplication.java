package com.lorbevel.browser.app;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Application, named in the manifest; keeps the running instance for code that has no
 * Context of its own.
 */
public class BrowserApplication extends Application {

    /**
     * Set in onCreate. Until then it is null, and getAppContext throws.
     */
    private static BrowserApplication instance;

    /**
     * A single thread: writes run one at a time, in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static BrowserApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** One thread for the app's file and database writes, in the order they are handed in. */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static AppComponent getAppComponent() {
        return AppComponent.INSTANCE;
    }

    /** Hands app-wide objects to the classes that ask; they read what they need themselves. */
    public enum AppComponent {
        INSTANCE;

        public void inject(Object target) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK and the clients start, so anything they run can already call
        // getInstance.
        instance = this;
        onesignal.OneSignalFacade.INSTANCE.initialize(this);
        // The API clients are built at start; nothing here calls their services.
        app.network.ApiClients.getInstance(this);
    }
}
