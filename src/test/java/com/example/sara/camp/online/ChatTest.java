/*
 * Drives the Chat screen through Robolectric against a live chat server, with several users
 * posting through SignedIn. SignedIn.call answers "<3-digit status> <body>", so substring(4)
 * leaves the JSON. The helpers follow two rules. position and tapRow only see rows currently laid
 * out, while texts binds every adapter item. newestDate reads row 0, which holds the newest
 * message. Tests that depend on dialogs take the latest one shown.
 */
package com.example.sara.camp.online;

import static com.example.sara.camp.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.SignedIn;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static long post(String token, String text) {
        // The text is put into the JSON unescaped, so it must contain no quote or backslash. The
        // new chat's Id is returned.
        return SignedIn.json(SignedIn.call("POST", "Chats", "{\"Content\":\"" + text + "\"}", token)).get("Id").getAsLong();
    }

    private static JsonObject serverChat(long id) {
        // Reads pages 0, 1, 2 and so on until the id is found or a page comes back empty, which
        // fails the test.
        for (int page = 0; ; page++) {
            String r = SignedIn.call("GET", "Chats/" + page, null, SignedIn.token("chatpal"));
            // For "200 [...]", substring(4) drops "200 " and leaves the array.
            JsonArray a = JsonParser.parseString(r.substring(4)).getAsJsonArray();
            if (a.size() == 0) throw new AssertionError("no chat " + id);
            for (int i = 0; i < a.size(); i++)
                if (a.get(i).getAsJsonObject().get("Id").getAsLong() == id) return a.get(i).getAsJsonObject();
        }
    }

    private Chat open(Intent intent) {
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        // Loading is finished once the progress view is GONE.
        await(() -> chat.findViewById(R.id.progress_load_chats).getVisibility() == View.GONE);
        return chat;
    }

    private static RecyclerView list(Chat chat) {
        return chat.findViewById(R.id.recycler_chat);
    }

    private static int position(Chat chat, String text) {
        // Only attached child views are scanned, so a row scrolled out of view gives -1.
        RecyclerView rv = list(chat);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.chat_item_content_text);
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAdapterPosition(rv.getChildAt(i));
        }
        return -1;
    }

    /** The date text of the newest row ("" while it is not laid out). */
    private static String newestDate(Chat chat) {
        RecyclerView.ViewHolder h = list(chat).findViewHolderForAdapterPosition(0);
        // Reads the date text of adapter position 0.
        return h == null ? "" : ((TextView) h.itemView.findViewById(R.id.chat_item_date)).getText().toString();
    }

    private static void tapRow(Chat chat, String text) {
        // The row must be laid out; with p = -1 no holder is found and the click fails.
        int p = position(chat, text);
        list(chat).findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.main_layout).performClick();
    }

    private static void tapOption(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Content texts of all rows, each bound through the chat's adapter. */
    private static List<String> texts(Chat chat) {
        // Creates and binds a fresh holder for each item, so off-screen rows are included as well.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list(chat).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list(chat), a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(((TextView) h.itemView.findViewById(R.id.chat_item_content_text)).getText().toString());
        }
        return out;
    }

    private static boolean playing(List<ShadowMediaPlayer> players, int sound) {
        // A sound counts as playing only if some player loaded from that raw resource is in the
        // STARTED state.
        for (ShadowMediaPlayer p : players)
            if (p.getSourceResId() == sound && p.getState() == ShadowMediaPlayer.State.STARTED) return true;
        return false;
    }

    private static void send(Chat chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_send_chat)).setText(text);
        chat.findViewById(R.id.img_send_chat).performClick();
    }

    @Test
    public void opensWithTheMessages() {
        // chatpal posts before chatme opens the screen, so the message comes from the first load.
        post(SignedIn.token("chatpal"), "hello from pal");
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class));
        assertTrue(position(chat, "hello from pal") >= 0);
    }

    @Test
    public void sendsOneAndShowsIt() {
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class));
        send(chat, "my own words");
        // The regex matches either an empty string or ". . .". The wait ends once the newest row's
        // date is neither of these.
        await(() -> !newestDate(chat).matches("|\\. \\. \\."));
        // Position 0 is the newest row, so the sent message is on top.
        assertEquals(0, position(chat, "my own words"));
        JsonObject newest = JsonParser.parseString(SignedIn.call("GET", "Chats/0", null, SignedIn.token("chatme")).substring(4))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("my own words", newest.get("Content").getAsString());
        assertEquals("chatme", newest.get("UserName").getAsString());
    }

    @Test
    public void repliesToOne() {
        post(SignedIn.token("chatpal"), "answer me");
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class));
        tapRow(chat, "answer me");
        // The first option of the row's dialog fills the reply bar with the tapped message.
        tapOption(R.id.many_option_dialog_1);
        assertEquals("answer me", ((TextView) chat.findViewById(R.id.chat_reply_txt)).getText().toString());
        send(chat, "here you go");
        // Sending hides the reply bar immediately, before the server answers.
        assertEquals(View.GONE, chat.findViewById(R.id.lln_replay).getVisibility());
        await(() -> !newestDate(chat).matches("|\\. \\. \\."));
        JsonObject newest = JsonParser.parseString(SignedIn.call("GET", "Chats/0", null, SignedIn.token("chatme")).substring(4))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("answer me", newest.get("Replay").getAsString());
        assertEquals("chatpal", newest.get("UserNameReplay").getAsString());
    }

    @Test
    public void deletesOwnMessage() {
        // signIn returns the token, so this message belongs to chatme, the user viewing the
        // screen.
        long id = post(SignedIn.signIn("chatme"), "regret this");
        Chat chat = open(new Intent(app, Chat.class));
        tapRow(chat, "regret this");
        tapOption(R.id.many_option_dialog_2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.progress_dialog_action).performClick();
        await(() -> !confirm.isShowing());
        // The server keeps the chat but replaces its content with "%Deleted Message", while the
        // row shows the text asserted below.
        assertEquals("%Deleted Message", serverChat(id).get("Content").getAsString());
        assertTrue(position(chat, "پیام حذف شده") >= 0);
    }

    @Test
    public void failedSendShowsAsFailedAndOffersResend() {
        String token = SignedIn.signIn("chatlimit");
        // chatlimit posts 100 messages through the API before the screen sends one more, which is
        // expected to be refused.
        for (int i = 0; i < 100; i++) post(token, "flood " + i);
        Chat chat = open(new Intent(app, Chat.class));
        send(chat, "one too many");
        // The wait ends when the newest row's date text becomes "❌".
        await(() -> newestDate(chat).equals("❌"));
        tapRow(chat, "one too many");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.many_option_dialog_1).isShown());
    }

    @Test
    public void questionLinkOpensThatQuestion() {
        post(SignedIn.token("chatpal"), "see Q4242 please");
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class));
        RecyclerView rv = list(chat);
        TextView text = rv.findViewHolderForAdapterPosition(position(chat, "see Q4242 please")).itemView.findViewById(R.id.chat_item_content_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(AnswersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4242L, next.getLongExtra("ID", 0));
    }

    @Test
    public void blockedUserCannotType() {
        SignedIn.signIn("chatme");
        // The block flag is set before the screen opens, so the send field is made unfocusable
        // during setup.
        new ir.tapsell.plus.PreferencesManager(app).setBlock(true);
        Chat chat = open(new Intent(app, Chat.class));
        assertTrue(!chat.findViewById(R.id.edt_send_chat).isFocusable());
    }

    @Test
    public void olderPageAfterNewMessagesListsEachOnce() {
        String pal = SignedIn.token("chatpager");
        // Forty messages come from chatpager, and two more are posted after the screen has loaded
        // its first page.
        for (int i = 0; i < 40; i++) post(pal, "paged " + i);
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class));
        post(pal, "fresh 0");
        post(pal, "fresh 1");
        // Scrolling to position 29 makes the screen load an older page. The wait needs more than
        // 30 items and loading to have stopped.
        list(chat).scrollToPosition(29);
        await(() -> list(chat).getAdapter().getItemCount() > 30
                && chat.findViewById(R.id.progress_load_chats).getVisibility() == View.GONE);
        List<String> texts = texts(chat);
        // Although the two fresh messages shift the server's newest-first order, each row near the
        // page boundary must be listed exactly once.
        assertEquals(1, Collections.frequency(texts, "paged 10"));
        assertEquals(1, Collections.frequency(texts, "paged 11"));
        assertTrue(texts.contains("paged 9"));
    }

    @Test
    public void soundsPlayOnlyWhileTheSettingIsOn() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 600000 ms duration with no preparation delay, so players
        // can start. The create listener collects each player's shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        post(SignedIn.token("chatpal"), "sound check");
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class));
        // The received sound plays when the screen loads existing messages.
        assertTrue(playing(players, R.raw.received_sound));
        send(chat, "ding");
        await(() -> playing(players, R.raw.sent_sound));

        players.clear();
        new ir.tapsell.plus.PreferencesManager(app).setSoundEffectChat(false);
        Chat quiet = open(new Intent(app, Chat.class));
        send(quiet, "no ding");
        await(() -> !newestDate(quiet).matches("|\\. \\. \\."));
        // With the chat sound setting off, no player is created at all, not even for the load or
        // the send.
        assertTrue(players.isEmpty());
    }

    @Test
    public void termsReminderShowsUntilTicked() {
        SignedIn.signIn("chatme");
        open(new Intent(app, Chat.class));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Ticking the checkbox clears the reminder flag in preferences.
        terms.findViewById(R.id.terms_check_dialog).performClick();
        assertFalse(new ir.tapsell.plus.PreferencesManager(app).isTermsReminder());
        terms.dismiss();
        open(new Intent(app, Chat.class));
        // The second open shows no new dialog, so the total count stays at the first terms dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void opensFromReplyNotificationAtThatMessage() {
        String pal = SignedIn.token("chatpal");
        long target = post(pal, "old question");
        // Thirty-five newer messages follow the target, so the screen has to move the list to
        // reach it.
        for (int i = 0; i < 35; i++) post(pal, "chatter " + i);
        SignedIn.signIn("chatme");
        Chat chat = open(new Intent(app, Chat.class).putExtra("ID", target));
        LinearLayoutManager lm = (LinearLayoutManager) list(chat).getLayoutManager();
        await(() -> position(chat, "old question") >= 0);
        int p = position(chat, "old question");
        // The target row must sit between the first and last visible positions.
        assertTrue(p >= lm.findFirstVisibleItemPosition() && p <= lm.findLastVisibleItemPosition());
    }
}
