/*
 * Drives the pending-posts screen as boss: an image post, a video post and a radio item from
 * writer are confirmed in one test and rejected with a reason in the other. Each test tags its
 * contents (ok or no) so rows are found by exact content, and the outcome is checked through the
 * public and admin endpoints.
 */
package com.example.sara.camp.admin;

import static com.example.sara.camp.SignedIn.call;
import static com.example.sara.camp.SignedIn.body;
import static com.example.sara.camp.SignedIn.upload;
import static com.example.sara.camp.Phone.await;
import static com.example.sara.camp.Phone.inRow;
import static com.example.sara.camp.Phone.inDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.sara.camp.SignedIn;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.models.Prepost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PrepostActivityTest {

    /** A user sends a media post, a video post and a radio item; all three wait for an admin. */
    private static void sendPending(String tag) {
        String writer = SignedIn.signIn("writer");
        upload("Posts", writer, "Image", "a.jpg", "Content", "image " + tag);
        upload("Posts", writer, "Video", "v.mp4", "Content", "video " + tag);
        upload("Radio", writer, "radioFile", "r.mp3", "title", "radio " + tag, "type", "normal");
        // boss signs in last so the screen opens with boss's prefs.
        SignedIn.signIn("boss");
    }

    /**
     * Reads the adapter's postList; -1 when no row has exactly that content.
     */
    private static int row(RecyclerView list, String content) {
        await(() -> list.getAdapter() != null);
        List<Prepost> rows = ((PrepostActivity.PrepostAdapter) list.getAdapter()).postList;
        for (int i = 0; i < rows.size(); i++) if (content.equals(rows.get(i).getContent())) return i;
        return -1;
    }

    private static void act(RecyclerView list, String content, int button, boolean reject) {
        // The count is taken before the tap so the wait below sees exactly one row go, e.g. 3 rows
        // before the first confirm and 2 after.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        inRow(list, row(list, content), button).performClick();
        // A reject needs a reason: the second reason is picked, then sent.
        if (reject) {
            ((View) inDialog(R.id.reason_report_dialog_radio2)).performClick();
            ((View) inDialog(R.id.reason_report_dialog_send)).performClick();
        }
        await(() -> list.getAdapter().getItemCount() == count - 1);
        assertTrue(row(list, content) < 0);
    }

    @Test
    public void confirmsPendingPostVideoAndRadio() {
        sendPending("ok");
        PrepostActivity a = Robolectric.buildActivity(PrepostActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_prepost);
        // The radio item is sent last, so the wait is for its row before any action.
        await(() -> row(list, "radio ok") >= 0);
        for (String c : new String[]{"image ok", "video ok", "radio ok"}) act(list, c, R.id.btn_confirm, false);
        // A fresh sign-in gives boss's token for the checks; Radio/0 is called without one.
        String token = SignedIn.signIn("boss");
        assertTrue(body(call("GET", "Posts/0/0/2", null, token)).contains("video ok"));
        assertTrue(body(call("GET", "Posts/0/0/2", null, token)).contains("image ok"));
        assertTrue(body(call("GET", "Radio/0", null, null)).contains("radio ok"));
    }

    @Test
    public void rejectsPendingPostVideoAndRadioWithAReason() {
        sendPending("no");
        PrepostActivity a = Robolectric.buildActivity(PrepostActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_prepost);
        await(() -> row(list, "radio no") >= 0);
        for (String c : new String[]{"image no", "video no", "radio no"}) act(list, c, R.id.btn_delete, true);
        String token = SignedIn.signIn("boss");
        // Each rejected content ends in " no", so any leftover would appear in admin/Preposts'
        // JSON as " no" followed by a closing quote, e.g. "image no".
        assertFalse(body(call("GET", "admin/Preposts", null, token)).contains(" no\""));
        assertFalse(body(call("GET", "Radio/0", null, null)).contains("radio no"));
    }
}
