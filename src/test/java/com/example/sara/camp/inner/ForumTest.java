/*
 * Robolectric test of the forum screen, Activity_social, which lists votes from the server in a
 * ListView and has a form for sending a new one. The test posts a vote through SignedIn and checks
 * how the newest row shows each field. It then submits a vote through the form, first without a
 * name, which is refused, and then with one. Finally it reopens the screen and expects the new
 * vote on top.
 */
package com.example.sara.camp.inner;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ForumTest {

    /** The forum screen once its votes have come (Votes); returns the newest row. */
    private static View newestVote(Activity_social social) throws Exception {
        // Waits up to ten seconds for the adapter to be set and non-empty, and takes row 0 as the
        // newest vote.
        ListView votes = social.findViewById(R.id.listView);
        assertTrue(Phone.waitFor(10000, () -> votes.getAdapter() != null && votes.getAdapter().getCount() > 0));
        // Asking the adapter for the view with nothing to recycle builds the row directly, so it
        // can be read without the list laying it out.
        return votes.getAdapter().getView(0, null, votes);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void forumListsTheVotesAndPostsOne() throws Exception {
        SignedIn.post("Votes", "{\"UserName\":\"elder\",\"Comment\":\"Keep going\",\"FreeDay\":40,"
                + "\"Publish\":\"2026-03-01T10:00:00\",\"DeviceID\":\"x\"}", null);
        Activity_social social = Robolectric.buildActivity(Activity_social.class).setup().visible().get();
        View row = newestVote(social);
        assertEquals("elder", text(row, R.id.tvName));
        // Only the date part of the Publish timestamp is shown.
        assertEquals("2026-03-01", text(row, R.id.tvDate));
        assertEquals("40 روز", text(row, R.id.tvfree));
        assertEquals("Keep going", text(row, R.id.tvComment));

        social.findViewById(R.id.add_cm).performClick();                   // to the form
        // A 200 ms wait on a condition that is never true only lets the form come up before its
        // fields are filled.
        Phone.waitFor(200, () -> false);
        ((EditText) social.findViewById(R.id.etComment)).setText("Day by day.");
        social.findViewById(R.id.ibSubmit).performClick();                 // no name: refused
        assertEquals("لطفا نام خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) social.findViewById(R.id.etName)).setText("newcomer");
        social.findViewById(R.id.ibSubmit).performClick();                 // votes at forms.example
        // The submit button's text changing to the sent string marks the vote as sent. The content
        // view is searched because text looks the button up by id beneath it.
        assertTrue(Phone.waitFor(10000, () -> social.getString(R.string.sent).equals(text(social.findViewById(android.R.id.content), R.id.ibSubmit))));

        // A fresh activity loads the votes again, so the new vote shows only if the server stored
        // it.
        row = newestVote(Robolectric.buildActivity(Activity_social.class).setup().visible().get());
        assertEquals("newcomer", text(row, R.id.tvName));
        assertEquals("Day by day.", text(row, R.id.tvComment));
    }
}
