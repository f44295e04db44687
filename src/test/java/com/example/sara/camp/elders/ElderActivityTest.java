package com.example.sara.camp.elders;

import static com.example.sara.camp.admin.StaffSession.await;
import static com.example.sara.camp.admin.StaffSession.call;
import static com.example.sara.camp.admin.StaffSession.inDialog;
import static com.example.sara.camp.admin.StaffSession.inRow;
import static com.example.sara.camp.admin.StaffSession.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.admin.StaffSession;
import com.example.sara.camp.kot.models.dto.History;
import com.example.sara.camp.kot.models.dto.HistoryActionType;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ElderActivityTest {

    private static long id(String[] response) {
        return new Gson().fromJson(response[1], JsonObject.class).get("Id").getAsLong();
    }

    /** A user writes a post and 31 comments; the elder deletes the comments (31 history entries, newest first). */
    private static long seedDeletedComments() {
        String writer = StaffSession.signIn(RuntimeEnvironment.getApplication(), "commenter");
        String sage = StaffSession.signIn(RuntimeEnvironment.getApplication(), "sage");
        call("DELETE", "admin/History/Clean", sage, null, null);
        long post = id(upload("Posts", writer, "Other", "x.txt", "Content", "a text post"));
        for (int i = 0; i < 31; i++) {
            long c = id(call("POST", "Comments", writer, null, "{\"PostId\":" + post + ",\"Content\":\"comment " + i + "\"}"));
            call("DELETE", "Elder/Comments/" + c, sage, null, null);
        }
        return post;
    }

    private static ElderActivity open() {
        ElderActivity a = Robolectric.buildActivity(ElderActivity.class).setup().get();
        await(() -> a.getPage() == 1);
        return a;
    }

    @Test
    public void historyTabsAndPaging() {
        long post = seedDeletedComments();
        String sage = StaffSession.signIn(RuntimeEnvironment.getApplication(), "sage");
        call("DELETE", "Elder/Posts/" + post, sage, null, null);
        ElderActivity a = open();
        assertEquals(30, a.getList().size());
        assertEquals("a text post", a.getList().get(0).getContentContent());

        RecyclerView list = a.findViewById(R.id.elder_recycler);
        inRow(list, 0, R.id.elder_item_content_content);
        list.scrollBy(0, 100_000);
        await(() -> a.getList().size() == 32);
        assertEquals("comment 0", a.getList().get(31).getContentContent());

        a.findViewById(R.id.elder_post).performClick();
        await(() -> a.getList().size() == 1);
        assertEquals("post", a.getList().get(0).getContentType());
        a.findViewById(R.id.elder_comment).performClick();
        await(() -> a.getList().size() == 30);
        for (History h : a.getList()) assertEquals("comment", h.getContentType());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        seedDeletedComments();
        ElderActivity a = open();
        SwipeRefreshLayout swipe = a.findViewById(R.id.elder_refresh);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30, a.getList().size());
        assertEquals("comment 30", a.getList().get(0).getContentContent());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aUserWithoutTheRoleGetsNoHistory() {
        StaffSession.signIn(RuntimeEnvironment.getApplication(), "plainuser");
        ElderActivity a = Robolectric.buildActivity(ElderActivity.class).setup().get();
        await(() -> shows(a.getWindow().getDecorView(), a.getString(R.string.you_not_permission)));
        assertEquals(0, a.getPage());
        assertTrue(a.getList().isEmpty());
    }

    @Test
    public void notificationSwitchIsSavedAtTheServer() {
        String sage = StaffSession.signIn(RuntimeEnvironment.getApplication(), "sage");
        call("GET", "History/Notification/true", sage, null, null);
        ElderActivity a = open();
        SwitchMaterial sw = a.findViewById(R.id.elder_switch);
        assertTrue(sw.isChecked());
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
        await(sw::isEnabled);
        assertFalse(sw.isChecked());
        assertTrue(call("GET", "History/ElderPage", sage, null, null)[1].contains("\"IsNotification\":false"));
    }

    @Test
    public void undoesAnEdit() {
        String writer = StaffSession.signIn(RuntimeEnvironment.getApplication(), "editee");
        String sage = StaffSession.signIn(RuntimeEnvironment.getApplication(), "sage");
        long post = id(upload("Posts", writer, "Other", "x.txt", "Content", "the words as written"));
        call("PUT", "Elder/Posts", sage, null, "{\"Id\":" + post + ",\"Content\":\"the words as edited\",\"Gender\":null}");
        ElderActivity a = open();
        assertEquals(HistoryActionType.Edit, a.getList().get(0).getActionType());
        RecyclerView list = a.findViewById(R.id.elder_recycler);
        inRow(list, 0, R.id.elder_item_action_undo_layout).performClick();
        ((View) inDialog(R.id.progress_dialog_action)).performClick();
        await(() -> call("GET", "Posts/Single/" + post, sage, null, null)[1].contains("the words as written"));
    }
}
