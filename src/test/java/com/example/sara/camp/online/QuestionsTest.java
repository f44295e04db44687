/*
 * Exercises the question-and-answer screens against a backend seeded through SignedIn: listing and
 * paging, search and live suggestions, posting, opening a question, answering, replying, editing,
 * deleting and reporting. Helpers create questions as "qasker" and confirm them with the "boss"
 * token so they are listed, add answers as any user, and read server state back as the boss.
 * Because of that, most tests end by checking a server response rather than the screen. answers()
 * signs in the acting user and opens one question's answers, waiting until rows or the empty view
 * show. dialog() returns the latest shown dialog, so click chains read it again after each step.
 */
package com.example.sara.camp.online;

import static com.example.sara.camp.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class QuestionsTest {
    /**
     * Context used to build the intents that open the activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A question by "qasker", confirmed by the admin; returns its id. */
    private static long question(String text) {
        // The text is placed in the JSON without escaping, so callers pass text with no quotes or
        // backslashes; the new question's id is read from the response's "Id" field.
        long id = SignedIn.json(SignedIn.call("POST", "Questions", "{\"Content\":\"" + text + "\",\"Gender\":0}", SignedIn.token("qasker"))).get("Id").getAsLong();
        // Confirmation by the boss is what makes the question listed; the response must begin with
        // a 200 status or the test stops here.
        assertTrue(SignedIn.call("POST", "Questions/confirm/" + id, "{}", SignedIn.token("boss")).startsWith("200"));
        return id;
    }

    private static long answer(String user, long qid, String text) {
        // Posts an answer as the given user to question qid and returns its "Id"; as in
        // question(), the text is not escaped.
        return SignedIn.json(SignedIn.call("POST", "Answes", "{\"Qid\":" + qid + ",\"Content\":\"" + text + "\"}", SignedIn.token(user))).get("Id").getAsLong();
    }

    private static String body(String method, String path) {
        // Returns the raw response with the boss token; its text begins with the status code,
        // which the startsWith("200") and startsWith("404") checks rely on.
        return SignedIn.call(method, path, null, SignedIn.token("boss"));
    }

    private static int count(Activity a, int recycler) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(recycler)).getAdapter();
        // Gives 0 while no adapter is set yet, so a wait on the count can start before the first
        // load binds one.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static boolean shows(View root, String text) {
        // Walks the view tree depth first and matches any TextView whose text contains the string,
        // so a match in any row of a list counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private AnswersActivity answers(long qid, String user) {
        SignedIn.signIn(user);
        Intent i = new Intent(app, AnswersActivity.class).putExtra("TYPE", "ID").putExtra("ID", qid);
        AnswersActivity a = Robolectric.buildActivity(AnswersActivity.class, i).setup().get();
        // The wait ends on either outcome: at least one answer row, or the no-answer view shown
        // for a question without answers.
        await(() -> count(a, R.id.recycler_answers) > 0 || a.findViewById(R.id.no_answer).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Opens the options of the first answer row. */
    private static void answerOptions(AnswersActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_answers);
        // Position 0 needs a bound view holder, which answers() has waited for whenever the
        // question has answers.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer_item_more).performClick();
    }

    @Test
    public void recentQuestionsLoadPageByPage() {
        // Sixteen questions are one more than the fifteen the first page must hold, so after the
        // bottom loader is clicked the count must pass 15.
        for (int i = 0; i < 16; i++) question("paging question number " + i);
        QuestionsActivity a = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        await(() -> count(a, R.id.recycler_question) > 0);
        assertEquals(15, count(a, R.id.recycler_question));
        a.findViewById(R.id.bottom_loader).performClick();
        await(() -> count(a, R.id.recycler_question) > 15);
    }

    @Test
    public void searchFindsQuestions() {
        question("what about zebracross rules");
        QuestionsActivity a = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        await(() -> count(a, R.id.recycler_question) > 0);
        ((SearchView) a.findViewById(R.id.edt_search)).setQuery("zebracross", true);
        await(() -> count(a, R.id.recycler_question) == 1);
        assertTrue(shows(a.findViewById(R.id.recycler_question), "what about zebracross rules"));
    }

    @Test
    public void suggestsWhileTypingAndKeepsItsToolbarAndFieldThroughAPick() {
        question("quokka happiness tips");
        QuestionsActivity a = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        await(() -> count(a, R.id.recycler_question) > 0);
        SearchView search = a.findViewById(R.id.edt_search);
        // Clicking the search button expands the SearchView so the query goes into its field.
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        // Queries set without submitting, as typing does; the text changes twice before the
        // suggestions are checked.
        search.setQuery("quokk", false);
        search.setQuery("quokka", false);
        // The suggestion spinner turning GONE marks the end of the lookup; then exactly one
        // suggestion row, its count view and the search field must be visible.
        await(() -> a.findViewById(R.id.progress_auto).getVisibility() == View.GONE);
        assertEquals(1, count(a, R.id.recycler_auto));
        assertTrue(a.findViewById(R.id.recycler_auto).isShown());
        assertEquals(View.VISIBLE, a.findViewById(R.id.question_suggest_count).getVisibility());
        assertTrue(search.getGlobalVisibleRect(new Rect()));
        // Picking the suggestion must search with the full question text, leave that text in the
        // field and keep both the toolbar and the field on screen.
        Phone.inRow(a.findViewById(R.id.recycler_auto), 0, R.id.item_suggest_card).performClick();
        await(() -> count(a, R.id.recycler_question) == 1);
        assertEquals("quokka happiness tips", search.getQuery().toString());
        assertTrue(a.findViewById(R.id.toolbar).getGlobalVisibleRect(new Rect()));
        assertTrue(search.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void postsAQuestionAndRefusesATooShortOne() {
        SignedIn.signIn("qposter");
        AddQuestion a = Robolectric.buildActivity(AddQuestion.class).setup().get();
        EditText text = a.findViewById(R.id.add_question_edt);
        // "why??" is refused, so the activity stays open; the longer question is accepted and the
        // activity finishes.
        text.setText("why??");
        a.findViewById(R.id.send_question).performClick();
        assertFalse(a.isFinishing());
        text.setText("how can I sleep better at night?");
        a.findViewById(R.id.send_question).performClick();
        await(a::isFinishing);
        // A new question waits unconfirmed, so it is looked up in the boss's unconfirmed list. The
        // expected text ends in "؟" where "?" was typed, and the refused question must not be
        // there.
        String pending = body("GET", "Questions/unconfirmed");
        assertTrue(pending.contains("how can I sleep better at night؟"));
        assertFalse(pending.contains("why"));
    }

    @Test
    public void opensAQuestionWithItsAnswers() {
        long qid = question("is it normal to feel tired");
        answer("qhelper", qid, "yes, in the first weeks");
        QuestionsActivity list = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        await(() -> count(list, R.id.recycler_question) > 0);
        RecyclerView rv = list.findViewById(R.id.recycler_question);
        // Clicking the card only starts the answers activity; the captured intent builds that
        // activity, now signed in as a reader.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_item_questoin).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SignedIn.signIn("qreader");
        AnswersActivity a = Robolectric.buildActivity(AnswersActivity.class, open).setup().get();
        await(() -> count(a, R.id.recycler_answers) > 0);
        // The question text reaches the header through the intent, and its one answer appears in
        // the list.
        assertEquals("is it normal to feel tired", ((TextView) a.findViewById(R.id.answer_activity_question)).getText().toString());
        assertTrue(shows(a.findViewById(R.id.recycler_answers), "yes, in the first weeks"));
    }

    @Test
    public void answersAQuestion() {
        long qid = question("how to start running");
        AnswersActivity a = answers(qid, "qrunner");
        ((EditText) a.findViewById(R.id.edt_send_chat)).setText("slowly, ten minutes a day");
        // Sends the typed answer; the first answer page on the server is then polled until it
        // contains the text.
        a.findViewById(R.id.img_send_chat).performClick();
        await(() -> body("GET", "Answes/" + qid + "/Page=0").contains("slowly, ten minutes a day"));
    }

    @Test
    public void repliesToAnAnswer() {
        long qid = question("best time to study");
        long aid = answer("qhelper", qid, "early in the morning");
        AnswersActivity a = answers(qid, "qstudent");
        answerOptions(a);
        // In an answer's options the first option opens the reply dialog, which then becomes the
        // latest dialog.
        dialog().findViewById(R.id.many_option_dialog_1).performClick();
        Dialog reply = dialog();
        ((EditText) reply.findViewById(R.id.edit_answer_dialog_edt)).setText("thanks, I will try");
        reply.findViewById(R.id.edit_answer_dialog_btn).performClick();
        // The reply is looked up on the server under the answer's id, not the question's.
        await(() -> body("GET", "Replys/" + aid).contains("thanks, I will try"));
    }

    @Test
    public void userEditsOwnAnswer() {
        long qid = question("how to drink more water");
        long aid = answer("qeditor", qid, "keep a bottle near");
        AnswersActivity a = answers(qid, "qeditor");
        answerOptions(a);
        // The second answer option depends on who looks: edit for the answer's author here, delete
        // for "sage" and report for another user in the tests below.
        dialog().findViewById(R.id.many_option_dialog_2).performClick();
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edit_answer_dialog_edt)).setText("keep a bottle on the desk");
        edit.findViewById(R.id.edit_answer_dialog_btn).performClick();
        await(() -> body("GET", "Answes/" + qid + "/Page=0").contains("keep a bottle on the desk"));
    }

    @Test
    public void elderDeletesAnyAnswer() {
        long qid = question("where to find support");
        answer("qhelper", qid, "ask a friend you trust");
        AnswersActivity a = answers(qid, "sage");
        answerOptions(a);
        dialog().findViewById(R.id.many_option_dialog_2).performClick();
        Dialog confirm = dialog();
        confirm.findViewById(R.id.progress_dialog_action).performClick();
        // Waiting for the confirmation to close puts the server check after the delete has run.
        await(() -> !confirm.isShowing());
        assertFalse(body("GET", "Answes/" + qid + "/Page=0").contains("ask a friend you trust"));
    }

    @Test
    public void elderEditsThenDeletesAQuestion() {
        long qid = question("a question to moderate");
        AnswersActivity a = answers(qid, "sage");
        // The img_share button opens the question's options; the third option edits and the second
        // deletes.
        a.findViewById(R.id.img_share).performClick();
        dialog().findViewById(R.id.many_option_dialog_3).performClick();
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edit_question_dialog_txt)).setText("a moderated question");
        edit.findViewById(R.id.edit_question_dialog_btn).performClick();
        await(() -> body("GET", "Questions/Single/" + qid).contains("a moderated question"));
        // The edit dialog must close before the options are opened again, so dialog() then returns
        // the new options dialog.
        await(() -> !edit.isShowing());
        a.findViewById(R.id.img_share).performClick();
        dialog().findViewById(R.id.many_option_dialog_2).performClick();
        dialog().findViewById(R.id.progress_dialog_action).performClick();
        // Polled until the single-question call answers 404, showing the delete reached the
        // server.
        await(() -> body("GET", "Questions/Single/" + qid).startsWith("404"));
    }

    @Test
    public void reportsAnAnswer() {
        long qid = question("is coffee bad for sleep");
        answer("qrude", qid, "a rude answer");
        AnswersActivity a = answers(qid, "qreporter");
        answerOptions(a);
        dialog().findViewById(R.id.many_option_dialog_2).performClick();
        Dialog report = dialog();
        ((RadioButton) report.findViewById(R.id.reason_report_dialog_radio1)).setChecked(true);
        report.findViewById(R.id.reason_report_dialog_send).performClick();
        await(() -> body("GET", "Reports/qrude/0").contains("qreporter"));
    }
}
