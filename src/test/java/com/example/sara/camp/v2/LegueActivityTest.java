/*
 * Checks the league screen against the server's own answer for the same signed-in user. Three
 * runners are registered with earlier start minutes, so the signed-in user ranks last. The stored
 * rank and theme are seeded before the activity is built. The test waits for the near-you list to
 * get an adapter, then fetches the league JSON directly to get the expected size, rank and tops
 * count. It then checks the header text, the stored rank, the tops rows and the user's own row,
 * including the rank-change marker computed against the stored rank.
 */
package com.example.sara.camp.v2;

import static com.example.sara.camp.SignedIn.call;
import static com.example.sara.camp.SignedIn.body;
import static com.example.sara.camp.Phone.await;
import static com.example.sara.camp.Phone.inRow;
import static org.junit.Assert.assertEquals;

import com.example.sara.camp.SignedIn;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.tapsell.plus.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LegueActivityTest {

    @Test
    public void showsTopsNearYouAndTheRankChangeSinceTheLastVisit() {
        Context app = RuntimeEnvironment.getApplication();
        // Minutes since the epoch; the league endpoint takes a start minute in its path.
        long now = System.currentTimeMillis() / 60_000;
        for (int i = 1; i <= 3; i++)   // three users who started earlier than the one below
            call("POST", "Legues/" + (now - 10_000 * i), null, SignedIn.signIn("runner" + i));
        String me = SignedIn.signIn("leaguer");
        PreferencesManager prefs = new PreferencesManager(app);
        prefs.setAppTheme(1);
        // Seeded previous rank; the diff cell is compared against this value.
        prefs.setLeaguePosition(1);                                             // rank at the last visit
        // Stores first_time an hour back in the "time" preferences, alongside the seeded rank.
        app.getSharedPreferences("time", 0).edit().putLong("first_time", now - 60).apply();

        LegueActivity a = Robolectric.buildActivity(LegueActivity.class).setup().get();
        RecyclerView tops = a.findViewById(R.id.recycler_top_legue), near = a.findViewById(R.id.recycler_other_legue);
        // The league loads after setup returns, so the lists are empty until the adapter is
        // attached.
        await(() -> near.getAdapter() != null);
        // Re-queries the server as the same user to learn the expected size and rank rather than
        // hard-coding them.
        JsonObject league = new Gson().fromJson(body(call("POST", "Legues/1", null, me)), JsonObject.class);
        int rank = league.get("yourRank").getAsInt();
        assertEquals("شرکت کننده های فعال :" + league.get("size").getAsInt(), ((TextView) a.findViewById(R.id.legue_size)).getText().toString());
        // The activity overwrites the stored position with the new rank, so the next visit diffs
        // against it.
        assertEquals(rank, prefs.getLeaguePosition());
        assertEquals(league.getAsJsonArray("tops").size(), tops.getAdapter().getItemCount());
        assertEquals("runner3", ((TextView) inRow(tops, 0, R.id.legue_item_username)).getText().toString());

        int mine = near.getAdapter().getItemCount() - 1;                        // the latest start ranks last
        assertEquals("leaguer", ((TextView) inRow(near, mine, R.id.legue_item_username)).getText().toString());
        assertEquals("" + rank, ((TextView) inRow(near, mine, R.id.legue_rank)).getText().toString());
        // The down arrow carries the drop from the stored position 1: a rank of 4 gives "▼3".
        assertEquals("\u25BC" + (rank - 1), ((TextView) inRow(near, mine, R.id.txt_diff_league)).getText().toString());
    }
}
