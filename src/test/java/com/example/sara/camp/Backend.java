package com.example.sara.camp;

import backend.BackendServer;

/**
 * The backend stand-in (stubs/server), started once per JVM on a free port (or the one running on
 * camp.backend.port), and the JVM proxy
 * setting that sends every host the app names to it. Users named "boss" are admins, "sage" elders.
 */
public final class Backend {
    private static final String PORT = "camp.backend.port";

    private Backend() {}

    public static int port() {
        synchronized (System.class) {
            String port = System.getProperty(PORT);
            if (port == null) {
                port = String.valueOf(BackendServer.start(0, "--admin", "boss", "--elder", "sage").port());
                System.setProperty(PORT, port);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            return Integer.parseInt(port);
        }
    }
}
