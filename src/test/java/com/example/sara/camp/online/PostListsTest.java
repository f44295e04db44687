/*
 * Drives the post-list screens against a backend seeded through SignedIn and checks which rows
 * appear and what the report and delete flows do. The screens are a user's own posts, the reader's
 * liked posts and search. Each test creates posts, signs in as the viewer and builds the activity
 * under Robolectric. It then waits for an expected row before clicking through the more-options
 * dialogs. Two tests cover row state around a delete: a picture row keeping its image, and a
 * delete confirmed after a pull-to-refresh reload still removing the right post.
 */
package com.example.sara.camp.online;

import static com.example.sara.camp.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PostListsTest {
    /**
     * Application context used to build intents and to resolve the string resources that toast
     * checks compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finishes a report dialog that must already be the latest one shown: it picks the second
     * reason and presses send, so callers open the dialog first.
     */
    private static void report() {
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.reason_report_dialog_radio2)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.reason_report_dialog_send).performClick();
    }

    private void awaitToast(int text) {
        // String.valueOf turns a missing toast (null) into the text "null", so the wait keeps
        // failing the match instead of throwing.
        await(() -> app.getString(text).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void showsAUsersPostsAndReportsTheUser() {
        // Two authors post once each; only the writer's post may appear, proving the list follows
        // the USERNAME extra rather than showing every post.
        SignedIn.textPost(SignedIn.token("writer"), "writer speaks once");
        SignedIn.textPost(SignedIn.token("other"), "other speaks once");
        SignedIn.signIn("reader");
        PeoplePosts screen = Robolectric.buildActivity(PeoplePosts.class,
                new Intent(app, PeoplePosts.class).putExtra("USERNAME", "writer")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_post);
        await(() -> Phone.row(list, "writer speaks once") != null);
        assertNull(Phone.row(list, "other speaks once"));
        // The screen's own more button, not a row's, opens the report dialog for the user whose
        // page is shown.
        screen.findViewById(R.id.more).performClick();
        report();
        awaitToast(R.string.reported);
    }

    @Test
    public void showsMyLikedPostsAndReportsOne() {
        String author = SignedIn.token("writer");
        long liked = SignedIn.textPost(author, "a post I like");
        SignedIn.textPost(author, "a post I pass by");
        String token = SignedIn.signIn("liker");
        // Only the first post is liked, so it must be the one row on the liked-posts screen while
        // the second post must stay absent.
        SignedIn.call("POST", "Likes/" + liked, null, token);
        MyLikedPost screen = Robolectric.buildActivity(MyLikedPost.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_post);
        await(() -> Phone.row(list, "a post I like") != null);
        assertNull(Phone.row(list, "a post I pass by"));
        Phone.row(list, "a post I like").findViewById(R.id.more).performClick();
        // In a row's options dialog the second option leads to the report dialog that report()
        // then completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.many_option_dialog_2).performClick();
        report();
        awaitToast(R.string.reported);
    }

    @Test
    public void aPictureRowKeepsItsPictureAfterThePostAboveIsDeleted() {
        String token = SignedIn.signIn("shower");
        // The picture post is uploaded and then confirmed with the boss token; the text post
        // follows so both rows sit in the same list.
        long lake = SignedIn.id(SignedIn.upload("Posts", token, "Image", "lake.jpg", "Content", "my picture of the lake"));
        SignedIn.ok(SignedIn.call("POST", "Prepost/post/confirm/" + lake, null, SignedIn.token("boss")));
        SignedIn.textPost(token, "my post to delete");
        PeoplePosts screen = Robolectric.buildActivity(PeoplePosts.class,
                new Intent(app, PeoplePosts.class).putExtra("USERNAME", "shower")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_post);
        await(() -> Phone.row(list, "my post to delete") != null);
        Phone.row(list, "my post to delete").findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.many_option_dialog_2).performClick();
        // The second option asks for confirmation, and the progress dialog's action button
        // confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();
        await(() -> Phone.row(list, "my post to delete") == null);
        // Once the deleted row is gone, the surviving picture row must still show its image view
        // after the remaining rows shift.
        assertTrue(Phone.row(list, "my picture of the lake").findViewById(R.id.item_post_image).isShown());
    }

    @Test
    public void aPostDeletedAfterTheListReloadedIsTheOneRemoved() {
        String token = SignedIn.signIn("reloader");
        SignedIn.textPost(token, "my post to keep");
        SignedIn.textPost(token, "my post to delete");
        PeoplePosts screen = Robolectric.buildActivity(PeoplePosts.class,
                new Intent(app, PeoplePosts.class).putExtra("USERNAME", "reloader")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_post);
        await(() -> Phone.row(list, "my post to delete") != null);
        Phone.row(list, "my post to delete").findViewById(R.id.more).performClick();
        // Opens the delete confirmation but leaves it pending while the list reloads underneath
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.many_option_dialog_2).performClick();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.refresh_post);
        // The spinner is set first so the wait below has a state to leave; the refresh listener is
        // then read from the layout's private mListener field and called directly, as a pull-down
        // would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Only after refreshing ends, with freshly loaded rows in place, is the pending delete
        // confirmed.
        await(() -> !swipe.isRefreshing());
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();
        awaitToast(R.string.removed);
        // The refresh bound a new adapter to the same list: the post is gone from it.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void searchesByWordAndByTag() {
        String author = SignedIn.token("writer");
        // The hashtag is what the tag search matches; the second post has neither that tag nor the
        // word "mountains".
        SignedIn.textPost(author, "mountains are calling #hiking");
        SignedIn.textPost(author, "rivers are quiet");
        SignedIn.signIn("reader");
        // A Search screen given a "tag" extra searches that tag on start; the one built without
        // extras searches whatever is typed into its SearchView.
        Search byTag = Robolectric.buildActivity(Search.class,
                new Intent(app, Search.class).putExtra("tag", "hiking")).setup().get();
        RecyclerView tagged = byTag.findViewById(R.id.recycler_search);
        await(() -> Phone.row(tagged, "mountains are calling") != null);
        assertNull(Phone.row(tagged, "rivers are quiet"));
        Search byWord = Robolectric.buildActivity(Search.class).setup().get();
        ((androidx.appcompat.widget.SearchView) byWord.findViewById(R.id.edt_search)).setQuery("rivers", true);
        RecyclerView found = byWord.findViewById(R.id.recycler_search);
        await(() -> Phone.row(found, "rivers are quiet") != null);
        assertNull(Phone.row(found, "mountains are calling"));
    }
}
