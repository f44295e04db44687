/*
 * Drives the question-moderation screen as boss. An asker posts questions through the API; each is
 * then found in the list by content, long-pressed and handled through an option dialog, and a
 * reject opens a second dialog that needs a reason. Results are checked against the public recent
 * list and the admin unconfirmed list.
 */
package com.example.sara.camp.admin;

import static com.example.sara.camp.SignedIn.call;
import static com.example.sara.camp.SignedIn.body;
import static com.example.sara.camp.Phone.await;
import static com.example.sara.camp.Phone.inDialog;
import static com.example.sara.camp.Phone.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.sara.camp.SignedIn;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.models.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class QuestionMngActivityTest {

    /**
     * Casts straight to QuestionAdminAdapter, so callers first wait for an adapter to be set.
     */
    private static int row(RecyclerView list, String content) {
        List<Question> rows = ((QuestionMngActivity.QuestionAdminAdapter) list.getAdapter()).postList;
        for (int i = 0; i < rows.size(); i++) if (content.equals(rows.get(i).getContent())) return i;
        return -1;
    }

    /** Long-presses the question's row and picks option 1 (confirm), 2 (reject) or 3 (remove). */
    private static void act(RecyclerView list, String content, int option) {
        // option is the dialog entry's view id, e.g. R.id.many_option_dialog_2 for reject, not a
        // number.
        inRow(list, row(list, content), R.id.card_item_questoin).performLongClick();
        ((View) inDialog(option)).performClick();
        if (option == R.id.many_option_dialog_2) {
            ((View) inDialog(R.id.reason_report_dialog_radio1)).performClick();
            ((View) inDialog(R.id.reason_report_dialog_send)).performClick();
        }
        // Every action, confirm included, takes the question off this pending list.
        await(() -> row(list, content) < 0);
    }

    @Test
    public void confirmsRejectsAndRemovesPendingQuestions() {
        String asker = SignedIn.signIn("asker");
        for (String q : new String[]{"first question here", "second question here", "third question here"})
            assertEquals("200", call("POST", "Questions", "{\"Content\":\"" + q + "\",\"Gender\":0}", asker).split(" ")[0]);
        String boss = SignedIn.signIn("boss");
        QuestionMngActivity a = Robolectric.buildActivity(QuestionMngActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mng_question);
        await(() -> list.getAdapter() != null && row(list, "third question here") >= 0);
        // First is confirmed, second rejected with the first reason, third removed; only the first
        // may then be public.
        act(list, "first question here", R.id.many_option_dialog_1);
        act(list, "second question here", R.id.many_option_dialog_2);
        act(list, "third question here", R.id.many_option_dialog_3);
        String published = body(call("GET", "Questions/Recent/0/0", null, null));
        assertTrue(published.contains("first question here"));
        assertFalse(published.contains("second question here") || published.contains("third question here"));
        // All three share the words question here, so none may remain unconfirmed.
        assertFalse(body(call("GET", "admin/Questions/unconfirmed", null, boss)).contains("question here"));
    }

    @Test
    public void aRejectWithoutAReasonIsNotSent() {
        String asker = SignedIn.signIn("asker2");
        call("POST", "Questions", "{\"Content\":\"a question kept waiting\",\"Gender\":0}", asker);
        String boss = SignedIn.signIn("boss");
        QuestionMngActivity a = Robolectric.buildActivity(QuestionMngActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mng_question);
        await(() -> list.getAdapter() != null && row(list, "a question kept waiting") >= 0);
        // Reject is chosen, then send is tapped with no reason selected.
        inRow(list, row(list, "a question kept waiting"), R.id.card_item_questoin).performLongClick();
        ((View) inDialog(R.id.many_option_dialog_2)).performClick();
        ((View) inDialog(R.id.reason_report_dialog_send)).performClick();
        // The toast about the missing reason is the only outcome; the row stays and the server
        // still holds the question as unconfirmed, so nothing was sent.
        assertEquals(a.getString(R.string.select_reason_error), ShadowToast.getTextOfLatestToast());
        assertTrue(row(list, "a question kept waiting") >= 0);
        assertTrue(body(call("GET", "admin/Questions/unconfirmed", null, boss)).contains("a question kept waiting"));
    }
}
