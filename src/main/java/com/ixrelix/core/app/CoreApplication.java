package com.ixrelix.core.app;

import android.app.Application;

/**
 * Application base of the core library. The app's own Application extends it, so
 * {@link #getInstance()} reaches the running application from code that has no Context at hand.
 */
public class CoreApplication extends Application {
    private static CoreApplication instance;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
