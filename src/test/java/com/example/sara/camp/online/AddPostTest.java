/*
 * Drives the AddPost screen through Robolectric to send text, image and video posts, and checks
 * the server's state over HTTP. SignedIn.call returns the status code followed by the body, e.g.
 * "200 ...". Image and video posts wait for review, so confirm publishes them as the "boss" user
 * before they are fetched by id. Picking media goes through Phone.pick, which returns the file
 * held in Phone.Gallery.file. Cropper and TrimActivity are then started from the intents that
 * AddPost requested, and their results are passed back by hand.
 */
package com.example.sara.camp.online;

import static com.example.sara.camp.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.v2.cropper.Cropper;
import com.example.sara.camp.videoTrimmer.TrimActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns "" when no dialog has been shown, so a wait on the title can poll before any dialog
     * exists.
     */
    private static String dialogTitle() {
        return ShadowDialog.getLatestDialog() == null ? ""
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.animated_dialog_title)).getText().toString();
    }

    private AddPost write(String text) {
        // setup runs the activity through create, start and resume before the text is typed.
        AddPost screen = Robolectric.buildActivity(AddPost.class).setup().get();
        ((EditText) screen.findViewById(R.id.add_post_text)).setText(text);
        return screen;
    }

    /** Picks the gallery's file on the screen, as the phone's picker returns it. */
    private ShadowActivity pick(AddPost screen, String name) {
        // The media read permissions are granted first so that tapping add_video reaches the
        // picker rather than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        screen.findViewById(R.id.add_video).performClick();
        return Phone.pick(screen, name);
    }

    @Test
    public void sendsATextPost() {
        String token = SignedIn.signIn("poster");
        AddPost screen = write("my first words here #camp");
        screen.findViewById(R.id.send_post).performClick();
        // Sending is done once the latest dialog's title reads R.string.sent.
        await(() -> dialogTitle().equals(app.getString(R.string.sent)));
        // The feed text is passed as the failure message, so a failed assertion shows what the
        // server returned.
        String feed = SignedIn.call("GET", "Posts/0/0/0", null, token);
        assertTrue(feed, feed.contains("my first words here #camp"));
    }

    @Test
    public void refusesShortTextAndIds() {
        String token = SignedIn.signIn("poster");
        // Each text gets its own fresh screen; the first is short, and the second contains an @
        // id.
        write("abc ").findViewById(R.id.send_post).performClick();
        write("ask me at @someone please").findViewById(R.id.send_post).performClick();
        await(() -> true);
        String feed = SignedIn.call("GET", "Posts/0/0/0", null, token);
        // Neither text may appear in the feed.
        assertTrue(!feed.contains("abc ") && !feed.contains("@someone"));
    }

    @Test
    public void sendsACroppedImagePost() throws Exception {
        Phone.Gallery.file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(Phone.Gallery.file)) {
            // A 40×30 bitmap, written as JPEG at quality 90, serves as the picked gallery image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SignedIn.signIn("painter");
        AddPost screen = write("a picture of my day");
        ShadowActivity shadow = pick(screen, "picked.jpg");
        // AddPost asks for a crop with this intent, and the same intent is used to build the
        // Cropper screen.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Cropper cropper = Robolectric.buildActivity(Cropper.class, crop).setup().get();
        cropper.findViewById(R.id.crop).performClick();
        // Hands Cropper's result code and intent back to AddPost as if Cropper had finished, which
        // should make the preview visible.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_preview).getVisibility());
        screen.findViewById(R.id.send_post).performClick();
        await(() -> dialogTitle().equals(app.getString(R.string.sent)));
        long id = confirm("a picture of my day");
        JsonObject post = SignedIn.json(SignedIn.call("GET", "Posts/Single/" + id, null, SignedIn.token("boss")));
        // The image URL taken from the published post is fetched without a token, and the answer
        // must start with status 200.
        assertTrue(SignedIn.call("GET", post.get("Image").getAsString(), null, null).startsWith("200"));
    }

    /** Publishes the post waiting for review whose content is the text (as an admin); returns its id. */
    private static long confirm(String content) {
        String boss = SignedIn.token("boss");
        // Only the first review entry whose Content equals the text is confirmed. The
        // AssertionError is reached only when no entry matches.
        for (JsonObject p : new Gson().fromJson(SignedIn.body(SignedIn.call("GET", "admin/Preposts", null, boss)), JsonObject[].class))
            if (content.equals(p.get("Content").getAsString())) {
                SignedIn.call("POST", "admin/Prepost/post/confirm/" + p.get("Id").getAsLong(), null, boss);
                return p.get("Id").getAsLong();
            }
        throw new AssertionError("not waiting: " + content);
    }

    @Test
    public void sendsATrimmedVideoPost() throws Exception {
        Phone.Gallery.file = new File(app.getCacheDir(), "source.bin");
        // The source file is 64 KiB of zero bytes; Phone.media describes it as "video/avc" with
        // the value 30_000.
        try (FileOutputStream out = new FileOutputStream(Phone.Gallery.file)) { out.write(new byte[64 * 1024]); }
        Phone.media(Phone.Gallery.file, "video/avc", 30_000);
        SignedIn.signIn("filmer");
        AddPost screen = write("a clip of my walk");
        ShadowActivity shadow = pick(screen, "walk.mp4");
        Intent trim = shadow.getNextStartedActivityForResult().intent;
        TrimActivity trimmer = Robolectric.buildActivity(TrimActivity.class, trim).setup().get();
        // With 30_000 as the duration in milliseconds, the trimmer shows 30 seconds as "00:30".
        assertEquals("00:30", ((TextView) trimmer.findViewById(R.id.textTime)).getText().toString());
        await(() -> AddPost.videoBitmap != null);   // the timeline's frames
        ((SeekBar) trimmer.findViewById(R.id.handlerTop)).setProgress(10000);
        trimmer.findViewById(R.id.btSave).performClick();
        // The trimmer's result is handed back to AddPost, which then prepares the clip; send_post
        // stays disabled until that finishes.
        shadow.receiveResult(trim, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        await(() -> screen.findViewById(R.id.send_post).isEnabled());   // transcoded
        screen.findViewById(R.id.img_play_video).performClick();        // a viewer can open it
        Intent view = shadow.getNextStartedActivity();
        // The clip is offered to a viewer as a content URI typed video/mp4, not as a file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("video/mp4", view.getType());
        screen.findViewById(R.id.send_post).performClick();
        await(() -> dialogTitle().equals(app.getString(R.string.sent)));
        long id = confirm("a clip of my walk");
        JsonObject post = SignedIn.json(SignedIn.call("GET", "Posts/Single/" + id, null, SignedIn.token("boss")));
        // The published video URL must return a non-empty body.
        assertTrue(SignedIn.body(SignedIn.call("GET", post.get("Video").getAsString(), null, null)).length() > 0);
    }
}
