/*
 * Drives the admin dashboard against the backend, signed in as boss. Each clean button's expected
 * label is its prefix plus PreferencesManager.formatTimeAgo of the matching admin/LastTime field;
 * label fetches that field anew on every call, so an expectation follows the server's current
 * stamp rather than one read earlier.
 */
package com.example.sara.camp.admin;

import static com.example.sara.camp.SignedIn.call;
import static com.example.sara.camp.SignedIn.body;
import static com.example.sara.camp.Phone.await;
import static org.junit.Assert.assertEquals;

import com.example.sara.camp.SignedIn;
import android.widget.Button;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.tapsell.plus.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AdminDashActivityTest {

    private static String label(String prefix, String token, String key) {
        JsonObject last = new Gson().fromJson(body(call("GET", "admin/LastTime", null, token)), JsonObject.class);
        return prefix + PreferencesManager.formatTimeAgo(last.get(key).getAsString());
    }

    @Test
    public void dashboardShowsLastCleanDates() {
        String token = SignedIn.signIn("boss");
        AdminDashActivity a = Robolectric.buildActivity(AdminDashActivity.class).setup().get();
        Button leagues = a.findViewById(R.id.btn_show_clean_leagues);
        // Waits until the label has a time added; the bare text, with no trailing space, means the
        // load has not landed yet.
        await(() -> !leagues.getText().toString().equals("لیگ پاکسازی"));
        assertEquals(label("لیگ پاکسازی ", token, "league"), leagues.getText().toString());
        assertEquals(label("گفتگو همگانی پاکسازی ", token, "chat"), ((Button) a.findViewById(R.id.btn_clean_chats)).getText().toString());
        assertEquals(label("گزارش ها پاکسازی ", token, "report"), ((Button) a.findViewById(R.id.btn_show_reports)).getText().toString());
        assertEquals(label("پاکسازی تاریخچه ", token, "history"), ((Button) a.findViewById(R.id.btn_clean_star)).getText().toString());
    }

    @Test
    public void eachCleanActionEmptiesItsPart() {
        String token = SignedIn.signIn("boss");
        // A public chat is posted first so the chat clean has something to remove, checked by the
        // empty list at the end.
        call("POST", "Chats", "{\"Content\":\"hello all\"}", token);
        AdminDashActivity a = Robolectric.buildActivity(AdminDashActivity.class).setup().get();
        // Waits for the history button's label to load before any click.
        await(() -> !((Button) a.findViewById(R.id.btn_clean_star)).getText().toString().equals("پاکسازی تاریخچه"));
        int[] ids = {R.id.btn_show_clean_leagues, R.id.btn_clean_chats, R.id.btn_show_reports, R.id.btn_clean_star};
        String[] keys = {"league", "chat", "report", "history"};
        String[] prefixes = {"لیگ پاکسازی ", "گفتگو همگانی پاکسازی ", "گزارش ها پاکسازی ", "پاکسازی تاریخچه "};
        for (int i = 0; i < ids.length; i++) {
            Button b = a.findViewById(ids[i]);
            b.performClick();
            // The button turning disabled is what marks the clean's end here; its label is then
            // compared with the time the server now reports for that part.
            await(() -> !b.isEnabled());
            assertEquals(label(prefixes[i], token, keys[i]), b.getText().toString());
        }
        // Chats/0 answering an empty JSON array shows the chat posted above is gone.
        assertEquals("[]", body(call("GET", "Chats/0", null, token)));
    }
}
