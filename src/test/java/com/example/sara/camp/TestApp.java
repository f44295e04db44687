package com.example.sara.camp;

import com.example.sara.camp.v2.App;
import androidx.startup.InitializationProvider;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric, done before the app's own onCreate: Android's HTTP stack as the
 * JVM's URL handler, the backend stand-in as the JVM's proxy, and the content provider a phone creates
 * from the manifest before Application.onCreate (androidx.startup, which initialises WorkManager;
 * Picasso's, which gives Picasso.get() its context).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        HostAdaptations.installAndroidUrlHandler();
        Backend.port();
        Robolectric.buildContentProvider(InitializationProvider.class).create("com.example.sara.camp.androidx-startup");
        Robolectric.buildContentProvider(PicassoProvider.class).create("com.example.sara.camp.com.squareup.picasso");
        super.onCreate();
    }
}
