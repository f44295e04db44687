/*
 * Drives the block-management screen as boss: blocking then unblocking one user, and checking one
 * user's content across six tabs. While a user's content is shown the list holds another adapter
 * type, so blockRow and found give -1 until the block list is back. Each signIn rewrites the
 * phone's prefs, so whoever signs in last is the user the screen runs as.
 */
package com.example.sara.camp.admin;

import static com.example.sara.camp.SignedIn.call;
import static com.example.sara.camp.SignedIn.body;
import static com.example.sara.camp.SignedIn.upload;
import static com.example.sara.camp.Phone.await;
import static com.example.sara.camp.Phone.inDialog;
import static com.example.sara.camp.Phone.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.sara.camp.SignedIn;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.adapters.BlockAdapter;
import com.example.sara.camp.models.Blok;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MngBlockActivityTest {

        /**
         * Finds the user's row by reading BlockAdapter's private items list through reflection; -1
         * when the user is absent or the adapter is some other type.
         */
        @SuppressWarnings("unchecked")
    private static int blockRow(RecyclerView list, String user) throws Exception {
        if (!(list.getAdapter() instanceof BlockAdapter)) return -1;
        Field items = BlockAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<Blok> rows = (List<Blok>) items.get(list.getAdapter());
        for (int i = 0; i < rows.size(); i++) if (user.equals(rows.get(i).getUserName())) return i;
        return -1;
    }

    /**
     * Rethrows reflection failures unchecked so the lookup can run inside await's lambdas.
     */
    private static int found(RecyclerView list, String user) {
        try { return blockRow(list, user); } catch (Exception e) { throw new AssertionError(e); }
    }

    @Test
    public void blocksAUserListsTheBlockAndDeletesIt() {
        // victim signs in first only to exist at the backend; boss signs in second so the screen
        // runs with boss's prefs.
        SignedIn.signIn("victim");
        String boss = SignedIn.signIn("boss");
        MngBlockActivity a = Robolectric.buildActivity(MngBlockActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mng_blok);
        await(() -> list.getAdapter() instanceof BlockAdapter);
        ((EditText) a.findViewById(R.id.edt_blok_admin)).setText("victim");
        // The block asks for a reason in a dialog; the first reason is picked and sent.
        a.findViewById(R.id.btn_block_him).performClick();
        ((View) inDialog(R.id.reason_report_dialog_radio1)).performClick();
        ((View) inDialog(R.id.reason_report_dialog_send)).performClick();
        await(() -> found(list, "victim") >= 0);
        assertTrue(body(call("GET", "Users/Search/victim", null, boss)).contains("\"IsBlock\":true"));

        // The delete button on victim's row lifts the block: the row leaves the list, admin/Blok
        // no longer names victim, and the search shows IsBlock false.
        inRow(list, found(list, "victim"), R.id.btn_delete).performClick();
        await(() -> found(list, "victim") < 0);
        assertFalse(body(call("GET", "admin/Blok", null, boss)).contains("victim"));
        assertTrue(body(call("GET", "Users/Search/victim", null, boss)).contains("\"IsBlock\":false"));
    }

    @Test
    public void checksAUserAndBrowsesTheirContent() {
        String poster = SignedIn.signIn("poster");
        String boss = SignedIn.signIn("boss");
        String chatty = SignedIn.signIn("chatty");
        // A post with an image waits for an admin, so boss confirms it before chatty comments on
        // it.
        long post = SignedIn.id(upload("Posts", poster, "Image", "p.jpg", "Content", "a post"));
        call("POST", "admin/Prepost/post/confirm/" + post, null, boss);
        long comment = SignedIn.id(call("POST", "Comments", "{\"PostId\":" + post + ",\"Content\":\"my comment\"}", chatty));
        call("POST", "Comments/ReplyComment", "{\"CommentId\":" + comment + ",\"Content\":\"my comment reply\"}", chatty);
        call("POST", "Questions", "{\"Content\":\"a question to answer\",\"Gender\":0}", poster);
        // The question's id is not read from its own POST answer but looked up by content in the
        // unconfirmed list, then confirmed before chatty answers it.
        long question = 0;
        for (JsonObject q : new Gson().fromJson(body(call("GET", "admin/Questions/unconfirmed", null, boss)), JsonObject[].class))
            if (q.get("Content").getAsString().equals("a question to answer")) question = q.get("Id").getAsLong();
        call("POST", "admin/Questions/confirm/" + question, null, boss);
        long answer = SignedIn.id(call("POST", "Answes", "{\"Qid\":" + question + ",\"Content\":\"my answer\"}", chatty));
        call("POST", "Replys", "{\"AnswerId\":" + answer + ",\"Content\":\"my reply\"}", chatty);
        call("POST", "Chats", "{\"Content\":\"my chat\"}", chatty);
        call("POST", "Reports", "{\"UserName\":\"chatty\",\"Type\":\"user\",\"Case\":0,\"Content\":\"spam\"}", poster);
        // chatty signed in last, so boss signs in again to put boss's prefs back on the phone.
        SignedIn.signIn("boss");

        MngBlockActivity a = Robolectric.buildActivity(MngBlockActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mng_blok);
        TabLayout tabs = a.findViewById(R.id.tabs);
        await(() -> list.getAdapter() instanceof BlockAdapter);
        ((EditText) a.findViewById(R.id.edt_blok_admin)).setText("chatty");
        a.findViewById(R.id.btn_check_user).performClick();
        // After the check the tabs appear and the list switches away from BlockAdapter.
        await(() -> tabs.getVisibility() == View.VISIBLE && !(list.getAdapter() instanceof BlockAdapter));
        // Each of the six tabs must hold exactly one row. Tab 0 is already selected, so its wait
        // ends at once on the position check; later tabs wait until selecting them replaces the
        // adapter object.
        for (int tab = 0; tab < 6; tab++) {
            RecyclerView.Adapter<?> before = list.getAdapter();
            if (tab > 0) tabs.getTabAt(tab).select();
            await(() -> list.getAdapter() != before || tabs.getSelectedTabPosition() == 0);
            assertEquals("tab " + tab, 1, list.getAdapter().getItemCount());
        }
        tabs.getTabAt(4).select();
        await(() -> list.getAdapter() instanceof MngBlockActivity.ChatAdminAdapter);
        inRow(list, 0, R.id.main_layout).performClick();   // a tap in the chats tab stays on this screen
    }
}
