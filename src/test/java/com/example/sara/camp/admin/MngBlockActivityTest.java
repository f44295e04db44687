package com.example.sara.camp.admin;

import static com.example.sara.camp.admin.StaffSession.await;
import static com.example.sara.camp.admin.StaffSession.call;
import static com.example.sara.camp.admin.StaffSession.inDialog;
import static com.example.sara.camp.admin.StaffSession.inRow;
import static com.example.sara.camp.admin.StaffSession.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MngBlockActivityTest {

    private static long id(String[] response) {
        return new Gson().fromJson(response[1], JsonObject.class).get("Id").getAsLong();
    }

    @SuppressWarnings("unchecked")
    private static int blockRow(RecyclerView list, String user) throws Exception {
        if (!(list.getAdapter() instanceof BlockAdapter)) return -1;
        Field items = BlockAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<Blok> rows = (List<Blok>) items.get(list.getAdapter());
        for (int i = 0; i < rows.size(); i++) if (user.equals(rows.get(i).getUserName())) return i;
        return -1;
    }

    private static int found(RecyclerView list, String user) {
        try { return blockRow(list, user); } catch (Exception e) { throw new AssertionError(e); }
    }

    @Test
    public void blocksAUserListsTheBlockAndDeletesIt() {
        StaffSession.signIn(RuntimeEnvironment.getApplication(), "victim");
        String boss = StaffSession.signIn(RuntimeEnvironment.getApplication(), "boss");
        MngBlockActivity a = Robolectric.buildActivity(MngBlockActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mng_blok);
        await(() -> list.getAdapter() instanceof BlockAdapter);
        ((EditText) a.findViewById(R.id.edt_blok_admin)).setText("victim");
        a.findViewById(R.id.btn_block_him).performClick();
        ((View) inDialog(R.id.reason_report_dialog_radio1)).performClick();
        ((View) inDialog(R.id.reason_report_dialog_send)).performClick();
        await(() -> found(list, "victim") >= 0);
        assertTrue(call("GET", "Users/Search/victim", boss, null, null)[1].contains("\"IsBlock\":true"));

        inRow(list, found(list, "victim"), R.id.btn_delete).performClick();
        await(() -> found(list, "victim") < 0);
        assertFalse(call("GET", "admin/Blok", boss, null, null)[1].contains("victim"));
        assertTrue(call("GET", "Users/Search/victim", boss, null, null)[1].contains("\"IsBlock\":false"));
    }

    @Test
    public void checksAUserAndBrowsesTheirContent() {
        String poster = StaffSession.signIn(RuntimeEnvironment.getApplication(), "poster");
        String boss = StaffSession.signIn(RuntimeEnvironment.getApplication(), "boss");
        String chatty = StaffSession.signIn(RuntimeEnvironment.getApplication(), "chatty");
        long post = id(upload("Posts", poster, "Image", "p.jpg", "Content", "a post"));
        call("POST", "admin/Prepost/post/confirm/" + post, boss, null, null);
        long comment = id(call("POST", "Comments", chatty, null, "{\"PostId\":" + post + ",\"Content\":\"my comment\"}"));
        call("POST", "Comments/ReplyComment", chatty, null, "{\"CommentId\":" + comment + ",\"Content\":\"my comment reply\"}");
        call("POST", "Questions", poster, null, "{\"Content\":\"a question to answer\",\"Gender\":0}");
        long question = 0;
        for (JsonObject q : new Gson().fromJson(call("GET", "admin/Questions/unconfirmed", boss, null, null)[1], JsonObject[].class))
            if (q.get("Content").getAsString().equals("a question to answer")) question = q.get("Id").getAsLong();
        call("POST", "admin/Questions/confirm/" + question, boss, null, null);
        long answer = id(call("POST", "Answes", chatty, null, "{\"Qid\":" + question + ",\"Content\":\"my answer\"}"));
        call("POST", "Replys", chatty, null, "{\"AnswerId\":" + answer + ",\"Content\":\"my reply\"}");
        call("POST", "Chats", chatty, null, "{\"Content\":\"my chat\"}");
        call("POST", "Reports", poster, null, "{\"UserName\":\"chatty\",\"Type\":\"user\",\"Case\":0,\"Content\":\"spam\"}");
        StaffSession.signIn(RuntimeEnvironment.getApplication(), "boss");

        MngBlockActivity a = Robolectric.buildActivity(MngBlockActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mng_blok);
        TabLayout tabs = a.findViewById(R.id.tabs);
        await(() -> list.getAdapter() instanceof BlockAdapter);
        ((EditText) a.findViewById(R.id.edt_blok_admin)).setText("chatty");
        a.findViewById(R.id.btn_check_user).performClick();
        await(() -> tabs.getVisibility() == View.VISIBLE && !(list.getAdapter() instanceof BlockAdapter));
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
