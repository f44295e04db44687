/*
 * Robolectric tests of the elder history screen, run against a backend that the SignedIn helpers
 * reach by signing users in and sending REST calls. seedDeletedComments clears the history and
 * creates one post. The sage then deletes each of its 31 comments, leaving 31 comment entries.
 * open builds the activity and waits until its first page has loaded. The tests check paging in
 * pages of 30, the post and comment filter tabs, pull-to-refresh, the refusal shown to a user
 * without the role, the notification switch saved on the server, and undoing an edit from a row.
 */
package com.example.sara.camp.elders;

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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.kot.models.dto.History;
import com.example.sara.camp.kot.models.dto.HistoryActionType;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ElderActivityTest {

        /** A user writes a post and 31 comments; the elder deletes the comments (31 history entries, newest first). */
    private static long seedDeletedComments() {
        String writer = SignedIn.signIn("commenter");
        String sage = SignedIn.signIn("sage");
        // Clearing the history first keeps entries from earlier calls out of the counts asserted
        // later.
        call("DELETE", "admin/History/Clean", null, sage);
        long post = SignedIn.id(upload("Posts", writer, "Other", "x.txt", "Content", "a text post"));
        for (int i = 0; i < 31; i++) {
            long c = SignedIn.id(call("POST", "Comments", "{\"PostId\":" + post + ",\"Content\":\"comment " + i + "\"}", writer));
            // Each comment is deleted right after it is created, so every pass adds one entry:
            // comment 30 ends up newest and comment 0 oldest.
            call("DELETE", "Elder/Comments/" + c, null, sage);
        }
        return post;
    }

    private static ElderActivity open() {
        ElderActivity a = Robolectric.buildActivity(ElderActivity.class).setup().get();
        // getPage reaching 1 marks the first page as arrived; reading the list before that would
        // see it empty.
        await(() -> a.getPage() == 1);
        return a;
    }

    @Test
    public void historyTabsAndPaging() {
        long post = seedDeletedComments();
        String sage = SignedIn.signIn("sage");
        // Deleting the post adds a 32nd entry, the newest of all. The first page then holds the
        // post plus comments 30 down to 2, which is 30 entries, and comments 1 and 0 wait for page
        // two.
        call("DELETE", "Elder/Posts/" + post, null, sage);
        ElderActivity a = open();
        assertEquals(30, a.getList().size());
        assertEquals("a text post", a.getList().get(0).getContentContent());

        RecyclerView list = a.findViewById(R.id.elder_recycler);
        inRow(list, 0, R.id.elder_item_content_content);
        // Scrolling far past the end reaches the last row and loads the next page, which holds 2
        // entries: 30 + 2 gives the 32 awaited next.
        list.scrollBy(0, 100_000);
        await(() -> a.getList().size() == 32);
        // Index 31 is the oldest entry, the first comment deleted.
        assertEquals("comment 0", a.getList().get(31).getContentContent());

        a.findViewById(R.id.elder_post).performClick();
        // The post tab leaves only the one post deletion.
        await(() -> a.getList().size() == 1);
        assertEquals("post", a.getList().get(0).getContentType());
        a.findViewById(R.id.elder_comment).performClick();
        // The comment tab shows its first page: 30 of the 31 comment entries, all of type comment.
        await(() -> a.getList().size() == 30);
        for (History h : a.getList()) assertEquals("comment", h.getContentType());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        seedDeletedComments();
        ElderActivity a = open();
        SwipeRefreshLayout swipe = a.findViewById(R.id.elder_refresh);
        // The listener is read from SwipeRefreshLayout's private field so the refresh can be fired
        // without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        // The reload is taken as finished once the latest dialog is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30, a.getList().size());
        // With no post deleted here there are 31 entries, so a reload of page one gives 30 with
        // comment 30, the newest, on top.
        assertEquals("comment 30", a.getList().get(0).getContentContent());
    }

    /**
     * Walks v and its descendants depth first, looking for a TextView whose text equals the given
     * text exactly. The refusal text may sit anywhere in the window, so the whole decor view is
     * searched.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aUserWithoutTheRoleGetsNoHistory() {
        SignedIn.signIn("plainuser");
        ElderActivity a = Robolectric.buildActivity(ElderActivity.class).setup().get();
        await(() -> shows(a.getWindow().getDecorView(), a.getString(R.string.you_not_permission)));
        // The page stays 0 because no page ever loads for this user.
        assertEquals(0, a.getPage());
        assertTrue(a.getList().isEmpty());
    }

    @Test
    public void notificationSwitchIsSavedAtTheServer() {
        String sage = SignedIn.signIn("sage");
        // Turning notifications on at the server first fixes the switch's starting state.
        call("GET", "History/Notification/true", null, sage);
        ElderActivity a = open();
        SwitchMaterial sw = a.findViewById(R.id.elder_switch);
        assertTrue(sw.isChecked());
        // The click is made while the switch is marked pressed, as a real touch would be.
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
        // The switch being enabled again is taken as the end of the save.
        await(sw::isEnabled);
        assertFalse(sw.isChecked());
        // The server's page data must now report notifications off.
        assertTrue(body(call("GET", "History/ElderPage", null, sage)).contains("\"IsNotification\":false"));
    }

    @Test
    public void undoesAnEdit() {
        String writer = SignedIn.signIn("editee");
        String sage = SignedIn.signIn("sage");
        long post = SignedIn.id(upload("Posts", writer, "Other", "x.txt", "Content", "the words as written"));
        // The sage's edit makes an Edit the newest history entry, which row 0 shows below.
        call("PUT", "Elder/Posts", "{\"Id\":" + post + ",\"Content\":\"the words as edited\",\"Gender\":null}", sage);
        ElderActivity a = open();
        assertEquals(HistoryActionType.Edit, a.getList().get(0).getActionType());
        RecyclerView list = a.findViewById(R.id.elder_recycler);
        // The undo control opens a dialog, and its action button confirms the undo.
        inRow(list, 0, R.id.elder_item_action_undo_layout).performClick();
        ((View) inDialog(R.id.progress_dialog_action)).performClick();
        // Success is judged on the server: the post's content must return to the text it was
        // written with.
        await(() -> body(call("GET", "Posts/Single/" + post, null, sage)).contains("the words as written"));
    }
}
