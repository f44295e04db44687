/*
 * Opens single posts on the SinglePost screen, as a link carrying the post's "ID" does, and acts
 * on the post's row: like, edit, delete, pin, play video and follow a question link. Each action
 * is checked by polling the server through single, whose answer begins with the HTTP status. Setup
 * goes through the API, and each action through the screen.
 */
package com.example.sara.camp.online;

import static com.example.sara.camp.Phone.await;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.videoplayer.VideoPlayerActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PostActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the post as a link does (the "ID" extra) and waits for its row. */
    private View open(long id, String text) {
        SinglePost screen = Robolectric.buildActivity(SinglePost.class,
                new Intent(app, SinglePost.class).putExtra("ID", id)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_single_post);
        // Rows load asynchronously, so the row is looked up again after the wait.
        await(() -> Phone.row(list, text) != null);
        return Phone.row(list, text);
    }

    private static void option(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Returns the status code followed by the post's JSON, e.g. "404 ..." once the post is gone.
     */
    private static String single(long id, String token) {
        return SignedIn.call("GET", "Posts/Single/" + id, null, token);
    }

    @Test
    public void likesAndUnlikes() {
        long id = SignedIn.textPost(SignedIn.token("author"), "a post to like");
        String token = SignedIn.signIn("fanclub");
        View row = open(id, "a post to like");
        row.findViewById(R.id.like).performClick();
        // The first tap sets the like count to 1, and a second tap on the same row sets it back to
        // 0.
        await(() -> single(id, token).contains("\"Likes\":1"));
        row.findViewById(R.id.like).performClick();
        await(() -> single(id, token).contains("\"Likes\":0"));
    }

    @Test
    public void editsAndDeletesOwnPost() {
        String token = SignedIn.signIn("author");
        long id = SignedIn.textPost(token, "my post before edit");
        open(id, "my post before edit").findViewById(R.id.more).performClick();
        // The first option in the more menu opens an edit dialog whose button saves the text.
        option(R.id.many_option_dialog_1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_answer_dialog_edt)).setText("my post after edit");
        option(R.id.edit_answer_dialog_btn);
        await(() -> single(id, token).contains("my post after edit"));
        // The post is reopened so that its row shows the edited text before the delete option is
        // used.
        open(id, "my post after edit").findViewById(R.id.more).performClick();
        option(R.id.many_option_dialog_2);
        option(R.id.progress_dialog_action);
        // After the delete is confirmed, fetching the post returns 404.
        await(() -> single(id, token).startsWith("404"));
    }

    @Test
    public void adminPinsAndUnpins() {
        long id = SignedIn.textPost(SignedIn.token("author"), "a post worth pinning");
        String token = SignedIn.signIn("boss");
        open(id, "a post worth pinning").findViewById(R.id.more).performClick();
        // The admin's third option toggles the pin after confirmation, and the second round
        // toggles it back.
        option(R.id.many_option_dialog_3);
        option(R.id.progress_dialog_action);
        await(() -> single(id, token).contains("\"IsPin\":true"));
        open(id, "a post worth pinning").findViewById(R.id.more).performClick();
        option(R.id.many_option_dialog_3);
        option(R.id.progress_dialog_action);
        await(() -> single(id, token).contains("\"IsPin\":false"));
    }

    @Test
    public void playsAPostsVideo() {
        // The post is built as a multipart body from content, cover image and video parts, closed
        // by SignedIn.END, and sent with the boss token.
        long id = SignedIn.id(SignedIn.call("POST", "Posts", SignedIn.part("Content", null, "a clip of the lake")
                + SignedIn.part("Image", "cover.jpg", "jpeg bytes") + SignedIn.part("Video", "clip.mp4", "mp4 bytes") + SignedIn.END,
                SignedIn.token("boss")));
        String token = SignedIn.signIn("fanclub");
        View row = open(id, "a clip of the lake");
        // A video post shows its cover image together with a play button.
        assertTrue(row.findViewById(R.id.item_post_image).isShown());
        assertTrue(row.findViewById(R.id.post_item_play).isShown());
        row.findViewById(R.id.post_item_play).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        String video = SignedIn.json(single(id, token)).get("Video").getAsString();
        // The player is handed exactly the Video URL stored for the post.
        assertEquals(video, ((PlayerView) player.findViewById(R.id.video1_view)).getPlayer()
                .getCurrentMediaItem().playbackProperties.uri.toString());
        // The served file ends with the bytes uploaded in the Video part.
        assertTrue(SignedIn.call("GET", video, null, null).endsWith("mp4 bytes"));
    }

    @Test
    public void aQuestionLinkOpensTheQuestionById() {
        long id = SignedIn.textPost(SignedIn.token("author"), "see Q42 for the answer");
        SignedIn.signIn("fanclub");
        // The row is found by the text "see Q42".
        TextView text = open(id, "see Q42").findViewById(R.id.item_post_content);
        Spanned shown = (Spanned) text.getText();
        for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class))
            if (shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString().equals("Q42")) link.onClick(text);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AnswersActivity.class.getName(), opened.getComponent().getClassName());
        // The question's number from "Q42" is passed as the long "ID" extra.
        assertEquals(42L, opened.getLongExtra("ID", 0));
    }
}
