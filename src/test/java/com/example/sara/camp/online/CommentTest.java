/*
 * Drives the Comment screen for a post to add, reply to, delete and report comments, checking the
 * server over HTTP. A post is created through SignedIn.textPost, a user signs in, and the screen
 * is opened with the post's id. more waits for a comment row and opens its options dialog, and
 * option clicks a view in the latest dialog.
 */
package com.example.sara.camp.online;

import static com.example.sara.camp.Phone.await;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CommentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The id goes in the "POSTID" extra, and setup runs the activity up to resumed before its list
     * is returned.
     */
    private RecyclerView open(long postId) {
        Comment screen = Robolectric.buildActivity(Comment.class,
                new Intent(app, Comment.class).putExtra("POSTID", postId)).setup().get();
        return screen.findViewById(R.id.recycler_chat);
    }

    private static void more(RecyclerView list, String text) {
        // Waits for the row because comments arrive asynchronously after the screen loads or
        // sends.
        await(() -> Phone.row(list, R.id.item_comment_text, text) != null);
        Phone.row(list, R.id.item_comment_text, text).findViewById(R.id.item_comment_more).performClick();
    }

    private static void option(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void addsOneRepliesAndAnElderDeletesIt() {
        long post = SignedIn.textPost(SignedIn.token("author"), "a post to talk about");
        String token = SignedIn.signIn("talker");
        RecyclerView list = open(post);
        // The list's context is the activity that owns it.
        Comment screen = (Comment) list.getContext();
        ((EditText) screen.findViewById(R.id.edt_send_chat)).setText("my comment on it");
        screen.findViewById(R.id.img_send_chat).performClick();
        more(list, "my comment on it");
        // The first option opens a dialog with a text field, and sending it posts a reply.
        option(R.id.many_option_dialog_1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_answer_dialog_edt)).setText("my reply to it");
        option(R.id.edit_answer_dialog_btn);
        String comments = SignedIn.call("GET", "Comments/" + post + "/Page=0", null, token);
        // Turns "200 [{...}]" into "200 {...}" by dropping the first five and the last characters.
        // This works only while page 0 holds exactly one comment.
        long id = SignedIn.json("200 " + comments.substring(5, comments.length() - 1)).get("Id").getAsLong();
        await(() -> SignedIn.call("GET", "Comments/Replys/" + id, null, token).contains("my reply to it"));

        // A different user opens a fresh screen and deletes the comment through the second option
        // and its confirm button.
        SignedIn.signIn("sage");
        more(open(post), "my comment on it");
        option(R.id.many_option_dialog_2);
        option(R.id.progress_dialog_action);
        // After deletion, page 0 of the post's comments is an empty array.
        await(() -> SignedIn.call("GET", "Comments/" + post + "/Page=0", null, token).equals("200 []"));
    }

    @Test
    public void reportsAComment() {
        String author = SignedIn.token("talker");
        long post = SignedIn.textPost(author, "a post with a rude comment");
        // The comment is added through the API as talker, so the reporting user is someone else.
        SignedIn.call("POST", "Comments", "{\"PostId\":" + post + ",\"Content\":\"rude words\"}", author);
        SignedIn.signIn("reader");
        more(open(post), "rude words");
        option(R.id.many_option_dialog_2);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.reason_report_dialog_radio1)).setChecked(true);
        option(R.id.reason_report_dialog_send);
        await(() -> app.getString(R.string.reported).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Sending a second time from the same dialog gives the reported_already toast.
        option(R.id.reason_report_dialog_send);
        await(() -> app.getString(R.string.reported_already).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
