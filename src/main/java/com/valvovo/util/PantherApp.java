/*
 * Turns on AppCompat vector-drawable loading from resources once, when the application is created.
 */
package com.valvovo.util;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

public class PantherApp extends Application {

    @Override public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
