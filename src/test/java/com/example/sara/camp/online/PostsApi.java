package com.example.sara.camp.online;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Test support for the posts screens, beside ChatQaApi: multipart posts, full URLs, the feed's auth time, list rows. */
public final class PostsApi {
    private PostsApi() {}

    /** Sends one request; returns "code body". A body starting with "--" is sent as multipart. */
    public static String call(String method, String path, String body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : ChatQaApi.BASE + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty(token.startsWith("idtoken:") ? "token" : "Authorization",
                    token.startsWith("idtoken:") ? token : "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("--")
                        ? "multipart/form-data; boundary=b0undary" : "application/json");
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

    public static JsonObject json(String response) {
        return ChatQaApi.json(response);
    }

    /** Registers the user at the stand-in (once) and returns its Bearer token. */
    public static String token(String name) {
        return ChatQaApi.token(name);
    }

    /** A text post by that user, as the create-post screen sends it; returns its id. */
    public static long post(String token, String content) {
        return json(call("POST", "Posts", part("Content", null, content) + "--b0undary--\r\n", token)).get("Id").getAsLong();
    }

    /** A video post (cover image and video) by that user; returns its id. */
    public static long videoPost(String token, String content) {
        String body = part("Content", null, content) + part("Image", "cover.jpg", "jpeg bytes")
                + part("Video", "clip.mp4", "mp4 bytes") + "--b0undary--\r\n";
        return json(call("POST", "Posts", body, token)).get("Id").getAsLong();
    }

    private static String part(String name, String file, String value) {
        return "--b0undary\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (file == null ? "" : "; filename=\"" + file + "\"") + "\r\n\r\n" + value + "\r\n";
    }

    /** Publishes the post waiting for review whose content is the text (as an admin); returns its id. */
    public static long confirm(String content) {
        String boss = token("boss");
        String list = call("GET", "admin/Preposts", null, boss);
        for (com.google.gson.JsonElement e : new Gson().fromJson(list.substring(4), com.google.gson.JsonArray.class)) {
            JsonObject p = e.getAsJsonObject();
            if (content.equals(p.get("Content").getAsString())) {
                call("POST", "admin/Prepost/post/confirm/" + p.get("Id").getAsLong(), null, boss);
                return p.get("Id").getAsLong();
            }
        }
        throw new AssertionError("not waiting: " + content);
    }

    /** Signs the user in on the phone: the prefs the login code writes. */
    public static String signIn(Context context, String name, String role) {
        String token = ChatQaApi.signIn(context, name, role);
        PreferencesManager p = new PreferencesManager(context);
        p.setLastAuth(System.currentTimeMillis() / 1000);
        p.setRefreshTokenForce(false);
        return token;
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier done) {
        ChatQaApi.await(done);
    }

    /** The row of a post list whose content text contains the text, or null. */
    public static View row(RecyclerView list, String text) {
        return row(list, com.example.sara.camp.R.id.item_post_content, text);
    }

    /** The row of a list whose text view textId contains the text, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
