package com.example.sara.camp;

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
 * Test support: the backend stand-in's HTTP API (one request: call) and its users. A user name's account
 * is name@gmail.com; signing in registers it (Users/register, or Users/login once known), picks the
 * account on the phone and sets the app's prefs as its sign-in (GoogleLogin/Register) and auth (Users/Auth) do.
 */
public final class SignedIn {
    private SignedIn() {}

    /** Signs the user in on the phone (auth too when authed); returns the app's PreferencesManager. */
    public static PreferencesManager as(String name, boolean authed) {
        JsonObject creds = account(name);
        String email = creds.get("Email").getAsString();
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        prefs.setLoggedIn(true);
        prefs.setSavedEmail(email);
        prefs.setSavedPassword(creds.get("Password").getAsString());
        GoogleSignIn.setDeviceAccount(email);
        GoogleSignIn.getSignedInAccountFromIntent(GoogleSignIn.chooserResult(GoogleSignIn.getClient(RuntimeEnvironment.getApplication(),
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("web").requestEmail().build())
                .getSignInIntent()));
        if (authed) {
            JsonObject auth = json(ok(call("POST", "Users/Auth", creds.toString(), null)));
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

    /** Signs the user in on the phone, authed; returns its Bearer token. */
    public static String signIn(String name) {
        return as(name, true).getCampToken();
    }

    /** The user's Bearer token at the stand-in (registering it first when new), the phone left as it is. */
    public static String token(String name) {
        return json(ok(call("POST", "Users/Auth", account(name).toString(), null))).get("Token").getAsString();
    }

    /** The user's Email and Password at the stand-in, registering it when new. */
    private static JsonObject account(String name) {
        String id = "idtoken:" + name + "@gmail.com";
        String r = call("POST", "Users/register", "{\"UserName\":\"" + name + "\",\"DeviceId\":\"device-" + name
                + "\",\"FireBaseToken\":\"fcm\",\"Gender\":true,\"Age\":20}", id);
        if (!r.startsWith("200 ")) r = call("POST", "Users/login", "{\"GoogleToken\":\"" + id + "\",\"DeviceId\":\"device-" + name + "\"}", null);
        return json(ok(r));
    }

    /**
     * One request to the stand-in (path under ApiConfig.baseUrl(), or a full URL); returns "code body".
     * A token "idtoken:..." goes as the sign-in token, any other as Bearer; a body starting with "--" is multipart.
     */
    public static String call(String method, String path, String body, String token) {
        try {
            Backend.port();
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : ApiConfig.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty(token.startsWith("idtoken:") ? "token" : "Authorization",
                    token.startsWith("idtoken:") ? token : "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("--") ? "multipart/form-data; boundary=b0undary" : "application/json");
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

    /** A multipart POST: the text parts (name, value, ...), then a file part named fileField (none when null). */
    public static String upload(String path, String token, String fileField, String fileName, String... texts) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < texts.length; i += 2) body.append(part(texts[i], null, texts[i + 1]));
        if (fileField != null) body.append(part(fileField, fileName, "\0".repeat(2048)));
        return call("POST", path, body + END, token);
    }

    /** One part of a multipart body (file: its file name, null for a text part); END closes the body. */
    public static String part(String name, String file, String value) {
        return "--b0undary\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (file == null ? "" : "; filename=\"" + file + "\"") + "\r\n\r\n" + value + "\r\n";
    }

    public static final String END = "--b0undary--\r\n";

    /** A text post by that user, as the create-post screen sends it; returns its id. */
    public static long textPost(String token, String content) {
        return id(upload("Posts", token, null, null, "Content", content));
    }

    /** The Id in a call's answer. */
    public static long id(String response) {
        return json(response).get("Id").getAsLong();
    }

    /** The body of a call's answer. */
    public static String body(String response) {
        return response.substring(response.indexOf(' ') + 1);
    }

    /** The body of a call's answer as a JSON object. */
    public static JsonObject json(String response) {
        return new Gson().fromJson(body(response), JsonObject.class);
    }

    /** The answer, failing unless its status is 2xx. */
    public static String ok(String response) {
        if (!response.startsWith("2")) throw new AssertionError(response);
        return response;
    }

    /** POSTs JSON (failing unless 2xx); the answer's JSON, or null when none. */
    public static JsonObject post(String path, String json, String token) {
        return json(ok(call("POST", path, json, token)));
    }

    /** The status of a GET to the stand-in. */
    public static int status(String path) {
        return Integer.parseInt(call("GET", path, null, null).split(" ")[0]);
    }
}
