package com.peldevo.supplier.utils;

import android.app.Application;

/**
 * The application; getInstance gives its context to code that has none of its own.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        // Null until onCreate has run, for example inside a content provider created before the
        // application.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
