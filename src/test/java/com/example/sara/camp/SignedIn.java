package com.example.sara.camp;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import ir.tapsell.plus.ApiConfig;
import ir.tapsell.plus.PreferencesManager;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.robolectric.RuntimeEnvironment;

/**
 * A user registered at the stand-in through its HTTP API (Users/register, Users/Auth), with the account
 * picked on the phone and the app's prefs set as its sign-in (GoogleLogin/Register) and Room's auth set them.
 */
public final class SignedIn {
    private SignedIn() {}

    /** Registers name/email; returns the app's PreferencesManager, signed in (auth too when authed). */
    public static PreferencesManager as(String name, String email, boolean authed) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject reg = post("Users/register", "{\"UserName\":\"" + name + "\",\"DeviceId\":\"phone\",\"FireBaseToken\":\"fcm\",\"Gender\":true,\"Age\":20}",
                "idtoken:" + email);
        PreferencesManager prefs = new PreferencesManager(app);
        prefs.setLoggedIn(true);
        prefs.setSavedEmail(email);
        prefs.setSavedPassword(reg.get("Password").getAsString());
        GoogleSignIn.setDeviceAccount(email);
        GoogleSignIn.getSignedInAccountFromIntent(GoogleSignIn.chooserResult(GoogleSignIn.getClient(app,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("web").requestEmail().build())
                .getSignInIntent()));
        if (authed) {
            JsonObject auth = post("Users/Auth", "{\"Email\":\"" + email + "\",\"Password\":\"" + reg.get("Password").getAsString() + "\"}", null);
            prefs.setSavedUsername(auth.get("UserName").getAsString());
            prefs.setCampToken(auth.get("Token").getAsString());
            prefs.setLastAuth(System.currentTimeMillis() / 1000);
            prefs.setUserRole(auth.get("Role").getAsString());
            prefs.setBlock(auth.get("IsBlock").getAsBoolean());
            prefs.setUserGender(auth.get("Gender").getAsBoolean());
            prefs.setBlockTime(auth.get("TimeLeft").getAsLong());
            prefs.setRefreshTokenForce(false);
            prefs.setBackupRecords(false);
        }
        return prefs;
    }

    /** POSTs JSON to the stand-in (path under ApiConfig.baseUrl()); the answer's JSON, or null when none. */
    public static JsonObject post(String path, String json, String token) throws Exception {
        Backend.port();
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty(token.startsWith("idtoken:") ? "token" : "Authorization",
                token.startsWith("idtoken:") ? token : "Bearer " + token);
        try (OutputStream os = c.getOutputStream()) { os.write(json.getBytes(StandardCharsets.UTF_8)); }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) in.transferTo(body);
        if (code >= 300) throw new IllegalStateException(path + " → " + code + " " + body);
        return body.size() == 0 ? null : new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
    }

    /** The status of a GET to the stand-in (path under ApiConfig.baseUrl()). */
    public static int status(String path) throws Exception {
        Backend.port();
        return ((HttpURLConnection) new URL(ApiConfig.baseUrl() + path).openConnection()).getResponseCode();
    }
}
