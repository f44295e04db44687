/*
 * Exercises the story screens against a backend seeded through SignedIn. On StoryManageActivity it
 * covers the recent and own lists, the big button, text import, admin moderation and a stale
 * delete. On StoryStudioActivity it covers card editing, undo and redo, preview, publishing and
 * editing a published story. Stories are posted with the single card in CARD, and most UI steps
 * end in idle() so queued work, including newly shown dialogs, runs first. Rows are reachable only
 * after lay() gives the list a fixed size, and swipeOpen drags a card with synthetic touch events
 * to expose its edit and delete buttons.
 */
package com.example.sara.camp.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.kot.models.AnimationType;
import com.example.sara.camp.kot.models.ManageStory;
import com.example.sara.camp.kot.models.ManageStoryState;
import com.example.sara.camp.kot.models.Story;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.StoryDuration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StoryStudioTest {
    /**
     * One card as JSON with animation "0", length 3.0 and fixed content; it is posted with stories
     * and saved as the draft.
     */
    private static final String CARD = "[{\"Animation\":\"0\",\"Length\":3.0,\"Content\":\"متن نمونه\"}]";

    /**
     * Runs every task queued on the main looper, so the effects of a click are in place before the
     * next step.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static String post(String token, String title, int level) throws Exception {
        // Posts a story with the given title and pressure level, gender "0" and the CARD list, and
        // returns the response body; the title is placed without escaping.
        return SignedIn.body(SignedIn.call("POST", "Stories", "{\"pressureLevel\":" + level + ",\"title\":\"" + title
                + "\",\"gender\":\"0\",\"stories\":" + CARD + "}", token));
    }

    /** Lays the list out so each of its rows has a view. */
    private static void lay(RecyclerView rv) {
        // A list in a test has no size until measured, and with none it binds no rows; an exact
        // 1000 by 20000 pixel layout gives it room for the rows these tests read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
    }

    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /**
     * Each dialog click is followed by idle() so the dialog or request it starts is in place for
     * the next step.
     */
    private static void click(Dialog d, int id) { d.findViewById(id).performClick(); idle(); }

    /**
     * The one-slot array hands the list view back to the caller next to the activity; the wait
     * ends once the first load has set an adapter.
     */
    private static StoryManageActivity manager(Intent intent, RecyclerView[] recycler) throws InterruptedException {
        StoryManageActivity a = Robolectric.buildActivity(StoryManageActivity.class, intent).setup().get();
        recycler[0] = a.findViewById(R.id.recycler_manage_story);
        Phone.await(() -> recycler[0].getAdapter() != null);
        return a;
    }

    @Test
    public void myAndRecentStoriesArePaged() throws Exception {
        String boss = SignedIn.signIn("boss");
        // Sixteen stories from the boss fill one recent page of 15 and leave one over, while
        // "pageuser" posts a single story of their own.
        for (int i = 0; i < 16; i++) post(boss, "منتشر " + i, 2);
        String user = SignedIn.signIn("pageuser");
        post(user, "مال من", 3);
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        // The recent tab shows first with 15 rows; scrolling far down must load the next page.
        assertEquals(15, r[0].getAdapter().getItemCount());
        r[0].scrollBy(0, 100000);
        Phone.await(() -> r[0].getAdapter().getItemCount() > 15);
        assertFalse(a.isLastPage() && r[0].getAdapter().getItemCount() == 15);
        ((TabLayout) a.findViewById(R.id.story_manage_tabs)).getTabAt(0).select();
        Phone.await(() -> a.getList().size() == 1);
        lay(r[0]);
        assertEquals("مال من", ((TextView) r[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_manage_item_title)).getText().toString());
    }

    @Test
    public void aStoryWithoutCardsIsListedWithNone() throws Exception {
        String user = SignedIn.signIn("emptyuser");
        // A story posted with an empty Content and no card list must be listed with a size of "0".
        SignedIn.call("POST", "Stories", "{\"pressureLevel\":2,\"title\":\"بی کارت\",\"gender\":\"0\",\"Content\":\"\"}", user);
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        ((TabLayout) a.findViewById(R.id.story_manage_tabs)).getTabAt(0).select();
        Phone.await(() -> a.getList().size() == 1);
        lay(r[0]);
        assertEquals("0", ((TextView) r[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_manage_item_size)).getText().toString());
    }

    @Test
    public void bigButtonOpensSampleOrDraft() throws Exception {
        SignedIn.signIn("draftuser");
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        // With no draft saved, the big button carries the example title and opens 20 sample cards
        // with STORY_BOOL false.
        Phone.await(() -> ((TextView) a.findViewById(R.id.manage_story_big_btn_title)).getText().toString().equals(a.getString(R.string.example_story)));
        a.findViewById(R.id.manage_story_big_btn).performClick();
        Intent sample = shadowOf(a).getNextStartedActivity();
        assertEquals(20, sample.getParcelableArrayListExtra("STORY_LIST").size());
        assertFalse(sample.getBooleanExtra("STORY_BOOL", true));

        // Saving CARD as the draft makes a new manager show the drafted title and open that card
        // with STORY_BOOL true.
        new PreferencesManager(a).setDraftedStory(CARD);
        StoryManageActivity b = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        Phone.await(() -> ((TextView) b.findViewById(R.id.manage_story_big_btn_title)).getText().toString().equals(b.getString(R.string.drafted_story)));
        b.findViewById(R.id.manage_story_big_btn).performClick();
        Intent draft = shadowOf(b).getNextStartedActivity();
        ArrayList<Story> cards = draft.getParcelableArrayListExtra("STORY_LIST");
        assertEquals("متن نمونه", cards.get(0).getContent());
        assertTrue(draft.getBooleanExtra("STORY_BOOL", false));
    }

    private static void addCard(StoryStudioActivity s, String text) {
        // Each add opens the text dialog, and sending it appends one card.
        s.findViewById(R.id.studio_story_add).performClick();
        idle();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.studio_story_dialog_edt)).setText(text);
        click(d, R.id.studio_story_dialog_send);
    }

    @Test
    public void buildPreviewAndPublishAStory() throws Exception {
        SignedIn.signIn("builder");
        ActivityController<StoryStudioActivity> c = Robolectric.buildActivity(StoryStudioActivity.class).setup();
        StoryStudioActivity s = c.get();
        addCard(s, "کارت اول");
        addCard(s, "کارت دوم");
        addCard(s, "کارت سوم");
        RecyclerView rv = s.recycler;
        lay(rv);
        // The first card is renamed through the swipe strip's edit button and the dialog, so the
        // cards read renamed first, second, third.
        swipeOpen(rv, 0).findViewById(R.id.btn_edit).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.studio_story_dialog_edt)).setText("کارت یکم");
        click(dialog(), R.id.studio_story_dialog_send);
        ((com.example.sara.camp.studio.adapter.StudioStoryAdapter) rv.getAdapter()).onItemMove(0, 1);
        lay(rv);
        swipeOpen(rv, 2).findViewById(R.id.btn_delete).performClick();
        idle();
        click(dialog(), R.id.progress_dialog_action);
        assertEquals("[کارت دوم, کارت یکم]", contents(s));
        s.findViewById(R.id.studio_undo).performClick();
        assertEquals("[کارت دوم, کارت یکم, کارت سوم]", contents(s));
        s.findViewById(R.id.studio_undo).performClick();
        assertEquals("[کارت یکم, کارت دوم, کارت سوم]", contents(s));
        s.findViewById(R.id.studio_redo).performClick();
        assertEquals("[کارت دوم, کارت یکم, کارت سوم]", contents(s));

        s.findViewById(R.id.img_share).performClick();
        idle();
        click(dialog(), R.id.studio_story_dialog_all_preview);
        // Preview of all cards passes all three in STORY_LIST.
        assertEquals(3, shadowOf(s).getNextStartedActivity().getParcelableArrayListExtra("STORY_LIST").size());

        s.findViewById(R.id.img_share).performClick();
        idle();
        click(dialog(), R.id.studio_story_dialog_publish);
        Dialog publish = dialog();
        ((EditText) publish.findViewById(R.id.edit_answer_dialog_edt)).setText("داستان تازه");
        // Sending the title must bring up a new dialog with a first button; pressing it ends the
        // studio with RESULT_OK and the published story in "resultKey".
        click(publish, R.id.edit_publish_story_dialog_btn);
        Phone.await(() -> dialog() != publish && dialog().findViewById(R.id.animated_dialog_first_btn) != null);
        click(dialog(), R.id.animated_dialog_first_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        ManageStory sent = shadowOf(s).getResultIntent().getParcelableExtra("resultKey");
        assertTrue(sent.getId() > 0);
        // On the server the user's first listed story must carry the title given in the publish
        // dialog.
        JsonArray mine = JsonParser.parseString(SignedIn.body(SignedIn.call("GET", "Stories/me/0", null, new PreferencesManager(s).getCampToken()))).getAsJsonArray();
        assertEquals("داستان تازه", mine.get(0).getAsJsonObject().get("Title").getAsString());
        assertEquals(3, sent.getStories().size());
    }

    /** Drags a card to the left as a finger does and lets go: its edit/delete strip stays open. */
    private static View swipeOpen(RecyclerView rv, int position) {
        // Down at x 600, then moves from x 500 to 0 in steps of 100 with event times t+100 to
        // t+600 and a layout after each, then up at x 0 at t+700.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        View card = row.findViewById(R.id.studio_story_layout);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 30, 0));
        for (int x = 500; x >= 0; x -= 100) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - x, MotionEvent.ACTION_MOVE, x, 30, 0));
            lay(rv);
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 0, 30, 0));
        lay(rv);
        // The open strip must be exactly as wide as the studio_story_action_width dimension.
        assertEquals(rv.getResources().getDimensionPixelSize(R.dimen.studio_story_action_width),
                row.findViewById(R.id.swipe_actions).getWidth());
        return row;
    }

    /**
     * Reads each row's item_content text in adapter order; the list's toString gives the
     * bracketed, comma-separated form the assertions compare.
     */
    private static String contents(StoryStudioActivity s) {
        ArrayList<String> out = new ArrayList<>();
        RecyclerView rv = s.recycler;
        lay(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_content)).getText().toString());
        return out.toString();
    }

    @Test
    public void storyFromPastedText() throws Exception {
        SignedIn.signIn("textuser");
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        a.findViewById(R.id.add_manage_story).performClick();
        idle();
        // The second option of the add menu imports text; the pasted text holds two paragraphs
        // split by a blank line.
        click(dialog(), R.id.many_option_dialog_2);
        Dialog d = dialog();
        String second = "این جمله برای داستانک کمی بلندتر است";
        ((EditText) d.findViewById(R.id.edit_answer_dialog_edt)).setText("سلام دوست من\n\n" + second);
        click(d, R.id.edit_answer_dialog_btn);
        ArrayList<Story> cards = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("STORY_LIST");
        // Here each paragraph becomes a card: the first uses Fade, and the second uses Typewriter
        // with a length equal to StoryDuration.forText of its text.
        assertEquals(2, cards.size());
        assertEquals(AnimationType.Fade, cards.get(0).getAnimation());
        assertEquals(AnimationType.Typewriter, cards.get(1).getAnimation());
        assertEquals(StoryDuration.forText(second), cards.get(1).getLength(), 0.001f);
    }

    @Test
    public void editAPublishedStory() throws Exception {
        String token = SignedIn.signIn("edituser");
        ManageStory story = new Gson().fromJson(post(token, "قدیمی", 2), ManageStory.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryStudioActivity.class).putExtra("STORY_MODEL", story);
        StoryStudioActivity s = Robolectric.buildActivity(StoryStudioActivity.class, intent).setup().get();
        s.findViewById(R.id.img_share).performClick();
        idle();
        // Opened with STORY_MODEL, the studio edits: the publish option reads the save_changes
        // string and the title dialog starts with the old title.
        assertEquals(s.getString(R.string.save_changes), ((TextView) dialog().findViewById(R.id.studio_story_dialog_publish)).getText().toString());
        click(dialog(), R.id.studio_story_dialog_publish);
        Dialog edit = dialog();
        EditText title = edit.findViewById(R.id.edit_answer_dialog_edt);
        assertEquals("قدیمی", title.getText().toString());
        title.setText("ویرایش شده");
        click(edit, R.id.edit_publish_story_dialog_btn);
        Phone.await(() -> dialog() != edit && dialog().findViewById(R.id.animated_dialog_first_btn) != null);
        click(dialog(), R.id.animated_dialog_first_btn);
        // The edited story comes back in "resultEditedKey" with the same id, and the new title
        // reaches the server.
        ManageStory edited = shadowOf(s).getResultIntent().getParcelableExtra("resultEditedKey");
        assertEquals(story.getId(), edited.getId());
        assertTrue(SignedIn.body(SignedIn.call("GET", "Stories/me/0", null, token)).contains("ویرایش شده"));
    }

    private static void adminAction(StoryManageActivity a, RecyclerView rv, String title, int option) {
        lay(rv);
        // Finds the row whose title matches and clicks it, so list index and adapter position must
        // agree; it then picks the option and confirms in the progress dialog.
        for (int i = 0; i < a.getList().size(); i++)
            if (a.getList().get(i).getTitle().equals(title)) {
                rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.story_manage_item_layout).performClick();
                break;
            }
        idle();
        click(dialog(), option);
        click(dialog(), R.id.progress_dialog_action);
    }

    @Test
    public void adminPublishesRejectsAndRemoves() throws Exception {
        String user = SignedIn.signIn("sentuser");
        post(user, "برای انتشار", 2);
        post(user, "برای رد", 2);
        String gone = new Gson().fromJson(post(user, "برای حذف", 2), ManageStory.class).getId() + "";
        SignedIn.signIn("boss");
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        int before = a.getList().size();
        // Options 2, 3 and 4 are applied to three stories; the publish must show as Published, and
        // the list must end one shorter.
        adminAction(a, r[0], "برای انتشار", R.id.many_option_dialog_2);
        Phone.await(() -> a.getList().stream().anyMatch(x -> x.getTitle().equals("برای انتشار") && x.getState() == ManageStoryState.Published));
        adminAction(a, r[0], "برای رد", R.id.many_option_dialog_3);
        adminAction(a, r[0], "برای حذف", R.id.many_option_dialog_4);
        Phone.await(() -> a.getList().size() == before - 1);
        // None of the three actions may have shown a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        String mine = SignedIn.body(SignedIn.call("GET", "Stories/me/0", null, user));
        assertFalse(mine.contains("برای حذف"));
        // The kept stories must report states 2 and 3, and the removed one must be absent.
        assertTrue(mine.contains("\"State\":2"));
        assertTrue(mine.contains("\"State\":3"));
        // The removed story is gone: removing it again is refused as not found.
        assertEquals("404", SignedIn.call("DELETE", "Stories/" + gone, null, new PreferencesManager(a).getCampToken()).split(" ")[0]);
    }

    @Test
    public void storyNotificationOpensMyStories() throws Exception {
        String token = SignedIn.signIn("notifuser");
        ManageStory story = new Gson().fromJson(post(token, "اعلان شده", 2), ManageStory.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class)
                .putExtra("ID", (long) story.getId()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(intent, r);
        assertTrue(a.getMyTab().isSelected());
        Phone.await(() -> a.getList().size() == 1);
        assertEquals("اعلان شده", a.getList().get(0).getTitle());
    }

    @Test
    public void removingAfterTheListReloadedRemovesTheRow() throws Exception {
        String user = SignedIn.signIn("staleuser");
        ManageStory story = new Gson().fromJson(post(user, "کهنه", 2), ManageStory.class);
        String boss = SignedIn.signIn("boss");
        RecyclerView[] r = new RecyclerView[1];
        StoryManageActivity a = manager(new Intent(RuntimeEnvironment.getApplication(), StoryManageActivity.class), r);
        lay(r[0]);
        // The row is found through the story parsed from the post response, then its item layout
        // opens the options.
        int row = a.getList().indexOf(story);
        r[0].findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.story_manage_item_layout).performClick();
        idle();
        click(dialog(), R.id.many_option_dialog_4);
        Dialog confirm = dialog();
        // Meanwhile the story changes on the server and the list is loaded again.
        SignedIn.call("PUT", "Stories/publish/" + story.getId(), null, boss);
        // Selecting tab 0 and then tab 1 reloads the list, so the open confirmation now faces rows
        // loaded again, with the story published.
        TabLayout tabs = a.findViewById(R.id.story_manage_tabs);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        Phone.await(() -> a.getList().stream().anyMatch(x -> x.getId() == story.getId() && x.getState() == ManageStoryState.Published));
        // Confirming from the older dialog must still remove the row with that id from the
        // reloaded list without a toast.
        click(confirm, R.id.progress_dialog_action);
        Phone.await(() -> a.getList().stream().noneMatch(x -> x.getId() == story.getId()));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingAnotherUsersStoryIsRefused() throws Exception {
        String owner = SignedIn.signIn("owneruser");
        ManageStory story = new Gson().fromJson(post(owner, "مال دیگری", 2), ManageStory.class);
        SignedIn.signIn("otheruser");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryStudioActivity.class).putExtra("STORY_MODEL", story);
        StoryStudioActivity s = Robolectric.buildActivity(StoryStudioActivity.class, intent).setup().get();
        s.findViewById(R.id.img_share).performClick();
        idle();
        click(dialog(), R.id.studio_story_dialog_publish);
        Dialog edit = dialog();
        EditText title = edit.findViewById(R.id.edit_answer_dialog_edt);
        title.setText("ab");
        click(edit, R.id.edit_publish_story_dialog_btn);
        // A title under 3 characters is not sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A title that is long enough is sent as another user; the refusal toast must show the
        // you_not_permission string, and the owner's story keeps its title on the server.
        title.setText("دستکاری");
        click(edit, R.id.edit_publish_story_dialog_btn);
        Phone.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(s.getString(R.string.you_not_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(SignedIn.body(SignedIn.call("GET", "Stories/me/0", null, owner)).contains("مال دیگری"));
    }
}
