package com.example.sara.camp.kot;

import android.content.Context;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import ir.tapsell.plus.ApiConfig;
import ir.tapsell.plus.PreferencesManager;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Registers a user at the stand-in and stores its token and role as the app's login does. */
public final class SignIn {
    private SignIn() {}

    public static String as(Context context, String name) throws Exception {
        String id = "idtoken:" + name + "@test.example";
        call("POST", "Users/register", null, id, "{\"UserName\":\"" + name + "\"}");
        JsonObject login = JsonParser.parseString(call("POST", "Users/login", null, null, "{\"GoogleToken\":\"" + id + "\"}")).getAsJsonObject();
        JsonObject auth = JsonParser.parseString(call("POST", "Users/Auth", null, null, login.toString())).getAsJsonObject();
        PreferencesManager prefs = new PreferencesManager(context);
        prefs.setCampToken(auth.get("Token").getAsString());
        prefs.setUserRole(auth.get("Role").getAsString());
        prefs.setSavedUsername(name);
        return auth.get("Token").getAsString();
    }

    /** One call to the stand-in; answers the body, or "" for an error status. */
    public static String call(String method, String path, String token, String idToken, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (idToken != null) c.setRequestProperty("token", idToken);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        if (c.getResponseCode() >= 300) return "";
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) { return s.hasNext() ? s.next() : ""; }
    }
}
