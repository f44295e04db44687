/*
 * Exercises the radio screen against a server that holds confirmed radio items, covering three
 * flows: paging, playback and upload. The publish helper uploads items as a normal user and
 * confirms each as the admin, so they appear in the public "Radio/<page>" lists.
 * Main2Activity.radioPlayer is a static player shared by RadioActivity and Main2Activity, so it is
 * cleared before each test and read afterwards to check playback state across screens. The upload
 * test feeds a picked file through the add dialog and then confirms the resulting pre-post itself
 * before reading it back.
 */
package com.example.sara.camp.v2;

import static com.example.sara.camp.SignedIn.call;
import static com.example.sara.camp.SignedIn.body;
import static com.example.sara.camp.SignedIn.upload;
import static com.example.sara.camp.Phone.await;
import static com.example.sara.camp.Phone.inDialog;
import static com.example.sara.camp.Phone.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.models.Radio;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RadioActivityTest {

    /** A user sends radio items and the admin confirms them (the admin screens' own job is tested there). */
    private static void publish(String... titles) {
        // Uploads go in as this user, while confirmation needs the "boss" session.
        String user = SignedIn.signIn("radiodj");
        String boss = SignedIn.signIn("boss");
        for (String t : titles) {
            // Multipart upload of the file with title, type "danger" and source "my source"; the
            // returned JSON's "Id" is the pending item to confirm.
            long id = new Gson().fromJson(body(upload("Radio", user, "radioFile", "r.mp3", "title", t, "type", "danger", "source", "my source")), JsonObject.class).get("Id").getAsLong();
            // Only confirmed items show up in the public radio pages.
            call("POST", "admin/Prepost/radio/confirm/" + id, null, boss);
        }
    }

    private static int count(String page) {
        // Number of items the server returns for that page, without authentication.
        return new Gson().fromJson(body(call("GET", "Radio/" + page, null, null)), JsonObject[].class).length;
    }

    @Before
    public void noPlayerYet() {
        // The player is static and outlives each activity, so a player left from another test
        // would make the list and mini-player checks start from old state.
        Main2Activity.radioPlayer = null;
    }

    @Test
    public void listsTheRadioPageByPage() {
        String[] titles = new String[16];
        for (int i = 0; i < titles.length; i++) titles[i] = "item " + i;
        publish(titles);
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_radio);
        await(() -> list.getAdapter() != null);
        // The first page shows 15 of the 16 items, newest first, so "item 15" leads and "item 0"
        // is left for the next page.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("item 15", ((TextView) inRow(list, 0, R.id.radio_item_title)).getText().toString());
        // Scrolling far past the end makes the list load the next page.
        list.scrollBy(0, 100_000);
        await(() -> list.getAdapter().getItemCount() > 15);
        // The second page appends exactly what the server holds on page "1".
        assertEquals(15 + count("1"), list.getAdapter().getItemCount());
    }

    @Test
    public void playsAndPausesAndTheMiniPlayerFollows() {
        publish("a tune");
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_radio);
        await(() -> list.getAdapter() != null);
        // The list the activity handed to the shared player; row 0 is the one clicked below.
        Radio tune = Main2Activity.radioPlayer.getRadioList().get(0);
        assertEquals("a tune", tune.getTitle());
        // Registers the item's file with ShadowMediaPlayer with a 60,000 ms duration and no
        // preparation delay, so preparing it succeeds and playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getFileName()), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        inRow(list, 0, R.id.card_radio).performClick();
        await(() -> Main2Activity.radioPlayer.getMediaPlayer().isPlaying());
        assertEquals("a tune", ((TextView) a.findViewById(R.id.radio_txt_title)).getText().toString());
        assertEquals("my source", ((TextView) a.findViewById(R.id.radio_txt_source)).getText().toString());

        // A fresh home screen sees the same static player, so its mini player is expected to show
        // the tune already playing.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.radio_layout).getVisibility());
        assertEquals("a tune", ((TextView) home.findViewById(R.id.radio_layout_title)).getText().toString());
        // The mini player's button toggles the shared player; here it pauses.
        home.findViewById(R.id.play_radio_btn).performClick();
        await(() -> !Main2Activity.radioPlayer.getMediaPlayer().isPlaying());
        // Pausing through the mini player also clears the flag on the Radio item itself.
        assertFalse(tune.isPlaying());
    }

    @Test
    public void uploadsAPickedMp3WithTitleSourceAndType() throws Exception {
        SignedIn.signIn("radiodj");
        // Phone.Gallery.file is the file the fake picker returns; it is filled with 300 KiB of
        // zero bytes.
        Phone.Gallery.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.bin");
        try (FileOutputStream out = new FileOutputStream(Phone.Gallery.file)) { out.write(new byte[300 * 1024]); }
        // Registers the file with Phone.media as audio/mpeg.
        Phone.media(Phone.Gallery.file, "audio/mpeg", 185_000);
        // Granting audio read permission up front keeps the add button from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        a.findViewById(R.id.radio_img_add).performClick();
        // Delivers the picked file to the activity as "tune.mp3".
        Phone.pick(a, "tune.mp3");
        await(() -> inDialog(R.id.add_radio_edt_title) != null);   // transcoded
        ((EditText) inDialog(R.id.add_radio_edt_title)).setText("uploaded tune");
        ((EditText) inDialog(R.id.add_radio_edt_source)).setText("a typed source");
        ((View) inDialog(R.id.radio_btn_danger)).performClick();
        ((View) inDialog(R.id.add_radio_send_btn)).performClick();

        String boss = SignedIn.signIn("boss");
        // The send completes in the background, so polling the admin's pre-post list waits until
        // the server has stored it.
        await(() -> body(call("GET", "admin/Preposts", null, boss)).contains("uploaded tune"));
        // Confirms only the pre-post whose Content matches the typed title, so other pending items
        // are not published.
        for (JsonObject p : new Gson().fromJson(body(call("GET", "admin/Preposts", null, boss)), JsonObject[].class))
            if (p.get("Content").getAsString().equals("uploaded tune"))
                call("POST", "admin/Prepost/radio/confirm/" + p.get("Id").getAsLong(), null, boss);
        // Page 0 lists newest first, so the just-confirmed upload is element 0.
        JsonObject item = new Gson().fromJson(body(call("GET", "Radio/0", null, null)), JsonObject[].class)[0];
        assertEquals("uploaded tune", item.get("Title").getAsString());
        assertEquals("a typed source", item.get("Source").getAsString());
        assertEquals("danger", item.get("Type").getAsString());
        // The server keeps an .mp3 file name for the stored item.
        assertTrue(item.get("FileName").getAsString().endsWith(".mp3"));
    }
}
