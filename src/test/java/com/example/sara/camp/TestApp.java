package com.example.sara.camp;

import com.example.sara.camp.v2.App;
import androidx.startup.InitializationProvider;
import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric, done before the app's own onCreate: Android's HTTP stack as the
 * JVM's URL handler, the backend stand-in as the JVM's proxy, and the content provider a phone creates
 * from the manifest before Application.onCreate (androidx.startup, which initialises WorkManager).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        HostAdaptations.installAndroidUrlHandler();
        Backend.port();
        Robolectric.buildContentProvider(InitializationProvider.class).create("com.example.sara.camp.androidx-startup");
        super.onCreate();
    }
}
