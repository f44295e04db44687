package com.example.sara.camp.online;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.tapsell.plus.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: talks to the backend stand-in over HTTP and signs a user in as the login code does. */
final class ChatQaApi {
    static final String BASE = "http://api.example/api/";

    private ChatQaApi() {}

    /** Sends one request; returns "code body". */
    static String call(String method, String path, String body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty(token.startsWith("idtoken:") ? "token" : "Authorization",
                    token.startsWith("idtoken:") ? token : "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) in.transferTo(buf);
            return code + " " + buf.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject json(String response) {
        return new Gson().fromJson(response.substring(response.indexOf(' ') + 1), JsonObject.class);
    }

    /** Registers the user at the stand-in (once) and returns its Bearer token. */
    static String token(String name) {
        String id = "idtoken:" + name + "@gmail.com";
        call("POST", "Users/register", "{\"UserName\":\"" + name + "\"}", id);
        JsonObject login = json(call("POST", "Users/login", "{\"GoogleToken\":\"" + id + "\"}", null));
        return json(call("POST", "Users/Auth", login.toString(), null)).get("Token").getAsString();
    }

    /** Signs the user in on the phone: the prefs the login code writes. */
    static String signIn(Context context, String name, String role) {
        String token = token(name);
        PreferencesManager p = new PreferencesManager(context);
        p.setCampToken(token);
        p.setSavedUsername(name);
        p.setUserRole(role);
        p.setLoggedIn(true);
        p.setBlock(false);
        return token;
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }
}
