package com.valvovo.util;

import android.app.Application;

public class PantherApp extends Application {

    @Override public void onCreate() {
        super.onCreate();

        android.support.v7.app.g.a(true);
    }
}
