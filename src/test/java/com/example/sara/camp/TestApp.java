package com.example.sara.camp;

import android.app.Application;

/** The host's part under Robolectric: Android's HTTP stack as the JVM's URL handler, the backend stand-in. */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        HostAdaptations.installAndroidUrlHandler();
        Backend.port();
        super.onCreate();
    }
}
