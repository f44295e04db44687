package com.example.sara.camp.admin;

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
import java.util.function.BooleanSupplier;

/**
 * Test helper: registers a user at the backend stand-in through its HTTP API (Users/register,
 * Users/login, Users/Auth) and stores the session with the app's own PreferencesManager setters,
 * as the app's login and auth code do. Also plain HTTP calls to seed server state.
 */
public final class StaffSession {
    public static final String API = "http://api.example/api/";

    private StaffSession() {}

    /** Signs "name" in (registering it first if needed) and returns its bearer token. */
    public static String signIn(Context context, String name) {
        String email = name + "@gmail.com";
        JsonObject reg = new JsonObject();
        reg.addProperty("UserName", name);
        reg.addProperty("Age", 20);
        reg.addProperty("DeviceId", "device-" + name);
        reg.addProperty("Gender", true);
        String[] r = call("POST", "Users/register", null, "idtoken:" + email, reg.toString());
        if (!r[0].equals("200")) {
            JsonObject login = new JsonObject();
            login.addProperty("GoogleToken", "idtoken:" + email);
            login.addProperty("DeviceId", "device-" + name);
            r = call("POST", "Users/login", null, null, login.toString());
        }
        JsonObject creds = new Gson().fromJson(r[1], JsonObject.class);
        JsonObject auth = new Gson().fromJson(call("POST", "Users/Auth", null, null, creds.toString())[1], JsonObject.class);
        PreferencesManager prefs = new PreferencesManager(context);
        prefs.setLoggedIn(true);
        prefs.setSavedEmail(creds.get("Email").getAsString());
        prefs.setSavedPassword(creds.get("Password").getAsString());
        prefs.setSavedUsername(auth.get("UserName").getAsString());
        prefs.setCampToken(auth.get("Token").getAsString());
        prefs.setLastAuth(System.currentTimeMillis() / 1000L);
        prefs.setUserRole(auth.get("Role").getAsString());
        prefs.setBlock(auth.get("IsBlock").getAsBoolean());
        prefs.setUserGender(true);
        prefs.setBlockTime(auth.get("TimeLeft").getAsLong());
        prefs.setRefreshTokenForce(false);
        return auth.get("Token").getAsString();
    }

    /** One request to the stand-in: returns {status, body}. */
    public static String[] call(String method, String path, String bearer, String idToken, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : API + path).openConnection();
            c.setRequestMethod(method);
            if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
            if (idToken != null) c.setRequestProperty("token", idToken);
            c.setRequestProperty("Content-Type", "application/json");
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
            }
            int code = c.getResponseCode();
            InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (in != null) in.transferTo(b);
            return new String[]{String.valueOf(code), b.toString("UTF-8")};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A multipart POST (text parts, then one file part named fileField) to the stand-in: returns {status, body}. */
    public static String[] upload(String path, String bearer, String fileField, String fileName, String... texts) {
        try {
            String boundary = "b" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i + 1 < texts.length; i += 2)
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + texts[i] + "\"\r\n\r\n"
                        + texts[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(new byte[2048]);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Bearer " + bearer);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { body.writeTo(o); }
            int code = c.getResponseCode();
            InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (in != null) in.transferTo(b);
            return new String[]{String.valueOf(code), b.toString("UTF-8")};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the list out with the given row on screen and returns the view with the given id in that row. */
    public static android.view.View inRow(androidx.recyclerview.widget.RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The latest dialog's view with the given id. */
    public static <T extends android.view.View> T inDialog(int viewId) {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(viewId);
    }

    /** Idles the main looper every 50 ms until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
