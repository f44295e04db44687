package com.example.sara.camp;

import java.net.URL;
import java.net.URLStreamHandler;

/**
 * Makes java.net.HttpURLConnection behave like Android's under Robolectric: Android's
 * HttpURLConnection is OkHttp-based (com.android.okhttp), which accepts a request body after
 * setRequestMethod("POST"/"PUT") without setDoOutput(true); the JDK's throws
 * "ProtocolException: cannot write to a URLConnection if doOutput=false".
 *
 * Default: installs Android's own handler (com.android.okhttp.HttpHandler / HttpsHandler, classes of the
 * android-all jar that Robolectric runs) as the JVM's http/https URLStreamHandler.
 * URL.setURLStreamHandlerFactory may be called once per JVM; Robolectric may create more than one
 * sandbox class loader (one per SDK/config), each with its own copy of this class, so the
 * "already installed" flag is a JVM-wide system property, not a static field.
 */
public final class HostAdaptations {
    private static final String FLAG = "camp.urlHandler.installed";

    private HostAdaptations() {}

    public static void installAndroidUrlHandler() {
        synchronized (System.class) {
            if (System.getProperty(FLAG) != null) return;
            URL.setURLStreamHandlerFactory(protocol -> {
                switch (protocol) {
                    case "http": return (URLStreamHandler) new com.android.okhttp.HttpHandler();
                    case "https": return (URLStreamHandler) new com.android.okhttp.HttpsHandler();
                    default: return null; // file:, jar:, ... keep the JDK's
                }
            });
            System.setProperty(FLAG, "android");
        }
    }
}
