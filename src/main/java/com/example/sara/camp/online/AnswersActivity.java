/*
 * Shows one question with its answers, loaded page by page, and lets the user post answers and
 * replies, and edit or delete the question and its answers, through a JSON backend. onCreate takes
 * either a parcelled Question (TYPE "MODEL") or an id that FetchQuestionTask resolves (TYPE "ID").
 * Both paths end in setModelToActivity, which starts FetchAnswersTask, whose body feeds
 * fillCommetnlist. answerList is shared with AnswersAdapter, so each task that changes answers
 * edits that list or its entries and then notifies the adapter. onDestroy cancels the task fields,
 * and a successful question edit makes back return POSITION and MODEL.
 */
package com.example.sara.camp.online;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.AnswersAdapter;
import com.example.sara.camp.models.Answer;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.models.QuestionPostModel;
import com.example.sara.camp.models.Reply;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.settings.SendButton;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.Main2Activity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.TagHighlightWatcher;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Only the doInBackground bodies run off the main thread. The task classes are inner classes, so
 * their callbacks read and write this activity's fields directly, including question, answerList,
 * adapter and page.
 */
public class AnswersActivity extends AppCompatActivity {

    /**
     * Null until setModelToActivity runs. For TYPE "ID" launches that happens only after
     * FetchQuestionTask returns, which is why the share and send handlers test it first.
     */
    private Question question;
    /**
     * Matches "Q" followed by 1 to 25 word characters and opens another AnswersActivity for that
     * number. It is built in onCreate and attached to the question text in setModelToActivity and
     * after a successful edit.
     */
    private Link linkQuestion;
    /**
     * Matches "#" followed by 1 to 40 word characters and opens Search with the tag.
     */
    private Link linkTag;
    private TextView questionText;
    private LinearLayout noAnswerLayout;
    /**
     * Length counter under the main answer box, shown only past 400 characters.
     */
    private TextView counter;
    /**
     * Serves as the page loader while FetchAnswersTask runs and as a tap-to-retry icon after a
     * failed parse. The scroll listener only requests a page while this view is GONE, which keeps
     * page requests from overlapping.
     */
    private LottieAnimationView progressBottom;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout sendAnswerCard;
    private EditText editText;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private SendButton sendButton;
    private ImageView share;
    /**
     * Read once in onCreate. onCreate, the dialog builders and FetchAnswersTask check it to apply
     * dark colors.
     */
    private boolean isNight;
    private TextView titleToolbar;
    private TextView noAnswerText;
    private ImageView noAnswerImg;
    private Toolbar toolbar;
    /**
     * Created and registered at the end of onCreate, so it stays null when onCreate returns early
     * on bad extras.
     */
    private BlockStateReceiver blockReceiver;
    private ImageView icon, back;
    private TextView userName;
    /**
     * The same list instance is handed to AnswersAdapter. Page 0 replaces it together with the
     * adapter, while later pages, new answers and deletions change it in place and then notify the
     * adapter.
     */
    private List<Answer> answerList;
    private RecyclerView recyclerView;
    /**
     * The current page request. Each new fetch cancels the previous one first, so a stale page
     * result is not delivered into fillCommetnlist.
     */
    private FetchAnswersTask getAnswers;
    /**
     * Held so that a newer reply post, dismissing the reply dialog, or onDestroy can cancel it.
     */
    private PostReplyTask postReply;
    private AnswersAdapter adapter;
    /**
     * Points at the most recent reply dialog, so PostReplyTask can close it through hideEditDialgo
     * after a successful post.
     */
    private AlertDialog edtiDialog;
    /**
     * Kept so that a repeated confirm and onDestroy can cancel a pending question delete.
     */
    private DeleteQuestionTask deleteQuestion;
    /**
     * Cancelled before each new edit submit and in onDestroy.
     */
    private PutQuestionTask putQuestion;
    /**
     * Set only by PutQuestionTask on success. Both back paths then return RESULT_OK with POSITION
     * and the changed MODEL.
     */
    private boolean isEdited = false;
    /**
     * Becomes true once a page arrives with fewer than 15 answers. While it is true, the scroll
     * listener makes no more requests.
     */
    private boolean isLastPage = false;
    /**
     * Zero-based number of the next page to request. It advances only after a page parses, so a
     * failed page is requested again with the same number. Its value of 0 also decides whether
     * fillCommetnlist rebuilds or appends.
     */
    private int page = 0;
    /**
     * Cancelled before each new send and in onDestroy. A cancelled send shows a toast from
     * onCancelled.
     */
    private SendAnswerTask sendAnswer;
    /**
     * Supplies the display name, the Bearer token, and the blocked and user-type flags used
     * throughout the activity.
     */
    private PreferencesManager settting;
    /**
     * Taken from the ID2 extra on TYPE "ID" launches. The loaded answer whose id equals it is
     * marked highlighted.
     */
    private long answerId;
    /**
     * The id from the ID extra, used only to build the single-question URL.
     */
    private long questionId;
    /**
     * The caller's list position. On MODEL launches it is read from POSITION with a default of 0.
     * On ID launches it stays -1. It is echoed back in every result this activity sets.
     */
    private int positionQ = -1;

    /**
     * Turns one page of answer JSON into list entries. Page 0 builds a fresh list, adapter and
     * scroll listener, and later pages append to the existing list. Any exception, including one
     * from a failed request, leaves page unchanged and turns progressBottom into a retry button
     * for that same page.
     */
    private void fillCommetnlist(String s) {
        try {
            // An empty body from a failed request makes Gson return null, so the loop below throws
            // and control lands in the catch block, which shows the retry icon.
            Answer[] response = new Gson().fromJson(s, Answer[].class);
            if (page == 0) {
                answerList = new ArrayList<>();
                for (Answer answer : response) {
                    // Each parsed answer is copied field by field into a new Answer. Fields not
                    // copied here keep the defaults of a fresh Answer.
                    Answer answer2 = new Answer();
                    answer2.setUserName(answer.getUserName());
                    answer2.setId(answer.getId());
                    answer2.setQid(answer.getQid());
                    answer2.setReplyCount(answer.getReplyCount());
                    answer2.setContent(answer.getContent());
                    answer2.setHasTick(answer.isHasTick());
                    // Marks the answer named by the ID2 extra, so a link to a specific answer
                    // shows it highlighted.
                    if (answer2.getId() == answerId)
                        answer2.setHighlighted(true);
                    answerList.add(answer2);
                }
                // An empty first page shows the empty-state layout and leaves isLastPage false.
                // The scroll listener still does nothing then, because with no rows
                // findFirstVisibleItemPosition gives -1. One to 14 answers mark the last page,
                // while exactly 15 leave more pages possible.
                if (answerList.size() == 0)
                    noAnswerLayout.setVisibility(View.VISIBLE);
                else if (answerList.size() < 15) {
                    isLastPage = true;
                }
                // A new adapter is attached on page 0 only. Later pages and the other tasks notify
                // this same adapter.
                adapter = new AnswersAdapter(this, answerList);
                recyclerView.setAdapter(adapter);
                // Fires after each scroll. Example: with 15 rows loaded, 6 visible and the first
                // visible at 9, 6 + 9 = 15 >= 15, so the next page is requested. With the first
                // visible at 8 the sum is 14 and nothing happens.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Skips the request when the last page has arrived or while progressBottom
                        // is showing. It shows during a page load and after a failure that offers
                        // retry.
                        if (!isLastPage && progressBottom.getVisibility() == View.GONE)
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                                // Cancels any running page load before starting the next, so a
                                // stale result is not appended.
                                if (getAnswers != null)
                                    getAnswers.cancel(true);
                                getAnswers = new FetchAnswersTask();
                                // Uses page after the increment made by the previous successful
                                // call, so this is the next unseen page.
                                getAnswers.execute(ApiConfig.baseUrl() + "Answes/" + question.getId() + "/Page=" + page);
                            }
                    }
                });
            } else {
                for (Answer answer : response) {
                    Answer answer2 = new Answer();
                    answer2.setUserName(answer.getUserName());
                    answer2.setId(answer.getId());
                    answer2.setQid(answer.getQid());
                    answer2.setReplyCount(answer.getReplyCount());
                    answer2.setContent(answer.getContent());
                    answer2.setHasTick(answer.isHasTick());
                    if (answer2.getId() == answerId)
                        answer2.setHighlighted(true);
                    answerList.add(answer2);
                }
                // On later pages the short-page test uses this response's length, since answerList
                // now holds every page so far. Example: pages of 15 and then 7 give 22 answers and
                // mark the end.
                if (response.length < 15) {
                    isLastPage = true;
                }
                // Refreshes the whole list after appending.
                adapter.notifyDataSetChanged();
            }
            // Reached only when parsing and binding succeeded.
            page++;
        } catch (Exception e) {
            e.printStackTrace();
            // The loader turns into a refresh icon. Tapping it requests the same page again, and
            // FetchAnswersTask clears this click listener before loading.
            progressBottom.setVisibility(View.VISIBLE);
            progressBottom.setImageResource(R.drawable.ic_refresh);
            progressBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAnswers != null)
                        getAnswers.cancel(true);
                    getAnswers = new FetchAnswersTask();
                    getAnswers.execute(ApiConfig.baseUrl() + "Answes/" + question.getId() + "/Page=" + page);
                }
            });
        }
    }

    /**
     * Binds a question to the header and starts loading answers for the current page. It is the
     * common end of both launch paths. It is also called again from the reply and answer-edit
     * dialogs when an answer has id 0.
     */
    private void setModelToActivity(Question question) {
        this.question = question;
        // The toolbar title is a fixed prefix followed by the question id.
        titleToolbar.setText("پرسش شماره " + question.getId());
        userName.setText(question.getUserName());
        questionText.setText(question.getContent());
        // Links are applied after setText because LinkBuilder works on the text the view currently
        // holds.
        LinkBuilder.on(questionText).addLink(linkQuestion).addLink(linkTag).build();
        // A null gender hides the icon. True shows the male icon and false shows the female one.
        if (this.question.getGender() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            if (this.question.getGender())
                icon.setImageResource(R.drawable.ic_male);
            else {
                icon.setImageResource(R.drawable.ic_female);
            }
        }
        // Cancels a page load still in flight before requesting answers for this question.
        if (getAnswers != null)
            getAnswers.cancel(true);
        getAnswers = new FetchAnswersTask();
        getAnswers.execute(ApiConfig.baseUrl() + "Answes/" + this.question.getId() + "/Page=" + page);
    }

    /**
     * Called at start-up when settting.isBlocked() is set, and on each block-state broadcast.
     */
    private void setupBlockMode(boolean boo) {
        // Only the main answer box is switched here. The reply and answer-edit dialogs check
        // settting.isBlocked() themselves when they open.
        if (boo)
            PreferencesManager.showBlockedInput(editText, AnswersActivity.this);
        else
            PreferencesManager.resetInput(editText);
    }

    /**
     * Builds the question edit dialog, with the text box prefilled with the content and the
     * spinner with the gender. Spinner positions 0, 1 and 2 stand for gender null, true and false.
     * Submitting runs PutQuestionTask, which locks and later dismisses this dialog.
     */
    private void showEditDialog() {
        AlertDialog.Builder edtibuilder = new AlertDialog.Builder(AnswersActivity.this);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View edtiView = layoutInflaterAndroid.inflate(R.layout.edit_question_dialog, null);
        edtibuilder.setView(edtiView);
        SendButton sendButton = edtiView.findViewById(R.id.edit_question_dialog_btn);
        EditText contentEDT = edtiView.findViewById(R.id.edit_question_dialog_txt);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, R.layout.spiner_item, new String[]{"مناسب برای همه", "مناسب برای پسرها", "مناسب برای دخترها"});
        Spinner spiner = edtiView.findViewById(R.id.edit_question_dialog_spinner);
        spiner.setAdapter(adapter2);
        contentEDT.setText(question.getContent());
        // Preselects the spinner from the current gender: true gives 1, false gives 2, and null
        // gives 0.
        if (question.getGender() != null) {
            if (question.getGender())
                spiner.setSelection(1);
            else
                spiner.setSelection(2);
        } else
            spiner.setSelection(0);
        edtibuilder.setCancelable(true);

        AlertDialog alertDialog = edtibuilder.create();

        // Night mode gives a white spinner arrow and send icon, a dark popup and a dark
        // send-button circle.
        if (isNight) {
            spiner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            spiner.setPopupBackgroundResource(R.drawable.dark_card);
            sendButton.setColorFilter(Color.WHITE);
            sendButton.changeCircleColor(true);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels an earlier edit request before validating, so a second tap supersedes
                // the first even when this one fails validation.
                if (putQuestion != null)
                    putQuestion.cancel(true);
                // Content must be at most 200 characters and at least 5 once trimmed, otherwise
                // the box flashes. Example: "  abc  " trims to 3 and is rejected.
                if (contentEDT.getText().toString().length() > 200 || contentEDT.getText().toString().trim().length() < 5) {
                    YoYo.with(Techniques.Flash).playOn(contentEDT);
                } else {
                    QuestionPostModel postModel = new QuestionPostModel();
                    Boolean gender;
                    // Position 1 sends gender 1 and position 2 sends 2, while position 0 does not
                    // call setGender. PutQuestionTask maps a model gender of 0, 1 or 2 back to
                    // null, true or false on the local question.
                    if (spiner.getSelectedItemPosition() == 1) {
                        gender = true;
                        postModel.setGender(1);
                    } else if (spiner.getSelectedItemPosition() == 2) {
                        gender = false;
                        postModel.setGender(2);
                    } else
                        gender = null;
                    postModel.setContent(contentEDT.getText().toString());
                    // The task gets the send button for its progress states and the dialog so it
                    // can lock and close it.
                    putQuestion = new PutQuestionTask(sendButton, postModel, alertDialog);
                    Gson gson = new Gson();
                    // Each branch issues the same PUT to Elder/Questions/<id>, and the gender
                    // travels in the JSON body.
                    if (gender == null)
                        putQuestion.execute(ApiConfig.baseUrl() + "Elder/Questions/" + question.getId(), gson.toJson(postModel));
                    else if (gender)
                        putQuestion.execute(ApiConfig.baseUrl() + "Elder/Questions/" + question.getId(), gson.toJson(postModel));
                    else
                        putQuestion.execute(ApiConfig.baseUrl() + "Elder/Questions/" + question.getId(), gson.toJson(postModel));

                }

            }
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable dialog with a one-shot animation. The first button dismisses it and,
     * when bool is true, requests the current answers page again. The second button dismisses it
     * and closes the activity.
     */
    private void showErrorDialog(String title, String txt, boolean bool) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswersActivity.this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView titleTXT = view.findViewById(R.id.animated_dialog_title);
        TextView textTXT = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBTN = view.findViewById(R.id.animated_dialog_first_btn);
        Button secontBTN = view.findViewById(R.id.animated_dialog_second_btn);
        titleTXT.setText(title);
        textTXT.setText(txt);

        // Loads the animation from the app's assets by path.
        lottieAnimationView.setAnimation("lottie/no_internet.json");
        lottieAnimationView.setRepeatCount(0);

        lottieAnimationView.playAnimation();
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.white_rounded);
        firstBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bool) {
                    if (getAnswers != null)
                        getAnswers.cancel(true);
                    getAnswers = new FetchAnswersTask();
                    getAnswers.execute(ApiConfig.baseUrl() + "Answes/" + question.getId() + "/Page=" + page);
                }
                dialog.dismiss();
            }
        });
        secontBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        secontBTN.setBackground(null);
        dialog.show();
    }

    /**
     * Closes the current reply dialog if one is showing. Its dismiss listener also cancels
     * postReply.
     */
    public void hideEditDialgo() {
        if (edtiDialog != null && edtiDialog.isShowing()) {
            edtiDialog.dismiss();
        }
    }

    /**
     * Sets a result only when the question was edited, otherwise the caller receives the default
     * RESULT_CANCELED. The back arrow set up in onCreate repeats this logic.
     */
    @Override
    public void onBackPressed() {
        if (isEdited) {
            Intent intent = new Intent();
            intent.putExtra("POSITION", positionQ);
            intent.putExtra("MODEL", question);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view is styled, and kept for the activity's life.
        isNight = MainActivity.isNight(AnswersActivity.this);
        setContentView(R.layout.activity_answers);
        back = findViewById(R.id.back);
        icon = findViewById(R.id.answer_activity_icon);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        share = findViewById(R.id.img_share);
        titleToolbar = findViewById(R.id.title_toolbar);
        toolbar = findViewById(R.id.toolbar);
        questionText = findViewById(R.id.answer_activity_question);
        counter = findViewById(R.id.answer_activity_counter);
        userName = findViewById(R.id.answer_activity_username);
        noAnswerText = findViewById(R.id.no_answer_text);
        noAnswerLayout = findViewById(R.id.no_answer);
        noAnswerImg = findViewById(R.id.no_answer_img);
        recyclerView = findViewById(R.id.recycler_answers);
        progressBottom = findViewById(R.id.answer_bottom_loader);
        sendAnswerCard = findViewById(R.id.card_add_answer);
        editText = findViewById(R.id.edt_send_chat);
        sendButton = findViewById(R.id.img_send_chat);
        coordinatorLayout = findViewById(R.id.coordinator);
        // Created before any listener that reads the token, display name or flags is attached.
        settting = new PreferencesManager(AnswersActivity.this);
        // Starts empty, so it is non-null before the first page arrives.
        answerList = new ArrayList<>();
        // The toolbar back arrow returns the same result as onBackPressed, then finishes directly.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdited) {
                    Intent intent = new Intent();
                    intent.putExtra("POSITION", positionQ);
                    intent.putExtra("MODEL", question);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
        // Matches question references such as the " Q42 " text that the share option copies.
        linkQuestion = new Link(Pattern.compile("Q\\w{1,25}"))
                .setTextColor(getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTypeface(Typeface.SANS_SERIF)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            // Example: "Q123" splits on "Q" into "" and "123", giving 123. A
                            // reference whose tail is not a whole number, such as "Qabc", throws
                            // NumberFormatException and is only logged.
                            int questionID = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent intent = new Intent(AnswersActivity.this, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            // Cast to long because onCreate reads ID with getLong. No ID2 extra is
                            // passed.
                            intent.putExtra("ID", (long) questionID);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Tag links. The regex stops at the first non-word character, so "#news!" links only
        // "#news".
        linkTag = new Link(Pattern.compile("#\\w{1,40}"))
                .setTextColor(getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#03A9F4"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            // Example: "#news" splits on "#" into "" and "news", and "news" is
                            // passed as the tag extra.
                            String tag = clickedText.split("#")[1].toString();
                            Intent intent = new Intent(AnswersActivity.this, Search.class);
                            intent.putExtra("tag", tag);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Only the tag link is attached here, before any question text exists. setModelToActivity
        // attaches both links once the text is set.
        LinkBuilder.on(questionText).addLink(linkTag).build();
        recyclerView.setLayoutManager(new LinearLayoutManager(AnswersActivity.this));
        // Launches without extras or without TYPE finish at once. Returning here skips the rest of
        // onCreate, including creation of blockReceiver, which is why onDestroy checks it for
        // null.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            finish();
            return;
        }
        if (data.getString("TYPE") == null) {
            finish();
            return;
        }

        // TYPE "MODEL": the caller passes the Question itself and its list POSITION, so the header
        // is bound without a network call.
        if (data.getString("TYPE").equals("MODEL")) {
            Question question = data.getParcelable("MODEL");
            if (question == null) {
                finish();
                return;
            }
            positionQ = data.getInt("POSITION", 0);
            setModelToActivity(question);
        } else if (data.getString("TYPE").equals("ID")) {
            // TYPE "ID": the question is fetched by id, and ID2 names an answer to highlight.
            // Until FetchQuestionTask finishes, question stays null.
            questionId = data.getLong("ID");
            answerId = data.getLong("ID2");
            new FetchQuestionTask().execute(ApiConfig.baseUrl() + "Questions/Single/" + questionId);
        } else {
            // Any other TYPE value closes the screen.
            finish();
            return;
        }
        // The options dialog reads question fields, so it is offered only after a question has
        // loaded.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question != null) {
                    showAlertDialog();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping send before the question loads shows a not-loaded toast instead.
                if (question == null) {
                    Toast.makeText(AnswersActivity.this, "بارگیری اطلاعات تکمل نشده", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepted answers are at least 4 characters after trimming and under 700
                // characters raw. Example: "abc" flashes the box, "abcd" is sent, and exactly 700
                // characters are rejected.
                if (editText.getText().toString().trim().length() <= 3 || editText.getText().toString().length() >= 700) {
                    YoYo.with(Techniques.Flash).playOn(editText);
                } else {
                    // The new answer has no id. SendAnswerTask inserts the copy the server
                    // returns, not this object.
                    Answer answer = new Answer();
                    answer.setContent(editText.getText().toString());
                    answer.setUserName(settting.getDisplayName());
                    answer.setQid(question.getId());
                    answer.setReplyCount(0);
                    Gson gson = new Gson();
                    // A send still in progress is cancelled first, which shows its onCancelled
                    // toast.
                    if (sendAnswer != null)
                        sendAnswer.cancel(true);
                    sendAnswer = new SendAnswerTask();
                    sendAnswer.execute(ApiConfig.baseUrl() + "Answes", gson.toJson(answer));

                }
            }
        });

        // Night mode recolors the header, input bar, loader and icons. The day branch only tints
        // the back and share icons.
        if (isNight) {
            collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            LinearLayout llEDT = findViewById(R.id.ll_edt);
            sendAnswerCard.setBackgroundColor(getResources().getColor(R.color.dark_bar));
            counter.setTextColor(getResources().getColor(R.color.color_faded_text_dark));
            editText.setBackgroundResource(R.drawable.dark_rounded);
            progressBottom.setBackgroundResource(R.drawable.progress_back_dark);
            editText.setHintTextColor(Color.LTGRAY);
            noAnswerImg.setImageResource(R.drawable.ic_no_comment_dark);
            sendButton.setColorFilter(Color.WHITE);
            sendButton.changeCircleColor(true);
            titleToolbar.setTextColor(Color.WHITE);
            share.setColorFilter(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            llEDT.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            // The "**" key path matches every layer, so the whole loader animation is tinted.
            progressBottom.addValueCallback(new KeyPath
                    ("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                }
            });
        } else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
            share.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
        // Two watchers are attached: TagHighlightWatcher for the text, and the anonymous one that
        // drives the counter.
        TagHighlightWatcher watcher = new TagHighlightWatcher(AnswersActivity.this, editText);
        editText.addTextChangedListener(watcher);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter appears past 400 characters and counts toward the 700 limit enforced
                // on send. Example: 450 characters show "450/700", and deleting back to 400 hides
                // it.
                if (s.length() > 400) {
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(s.length() + "/700");
                } else
                    counter.setVisibility(View.GONE);
            }
        });
        // Registered after every view is bound, because a broadcast calls setupBlockMode, which
        // touches editText.
        blockReceiver = new BlockStateReceiver();
        blockReceiver.register(AnswersActivity.this);
        // Applies the stored block state at start. Later changes arrive through blockReceiver.
        if (settting.isBlocked())
            setupBlockMode(true);
    }

    /**
     * Cancels every task held in a field, so their onPostExecute callbacks do not touch views of a
     * destroyed activity. A cancelled AsyncTask runs onCancelled instead.
     */
    @Override
    protected void onDestroy() {
        if (getAnswers != null)
            getAnswers.cancel(true);
        if (deleteQuestion != null)
            deleteQuestion.cancel(true);
        if (putQuestion != null)
            putQuestion.cancel(true);
        // The adapter gets its own teardown call. It is null when no answers page has loaded.
        if (adapter != null)
            adapter.onDestroy();
        if (postReply != null)
            postReply.cancel(true);
        if (sendAnswer != null)
            sendAnswer.cancel(true);
        if (blockReceiver != null) {
            blockReceiver.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Opens the report dialog for an answer, passing kind "answer", the author's name and the
     * answer id. It uses the application context, unlike the question report in showAlertDialog.
     */
    public void reportThisGuy(String username, long id) {
        Main2Activity.showReportDialog(AnswersActivity.this.getApplicationContext(), username, "answer", id);
    }

    /**
     * The reply dialog for one answer. The reply is posted to "Replys" carrying the answer's id
     * and settting.getDisplayName() as the user name.
     */
    public void showAddReplyDialog(Answer answer) {
        // An answer with id 0 is not replied to. Instead, the current answers page is requested
        // again through setModelToActivity and a toast asks the user to retry.
        if (answer.getId() == 0) {
            if (question != null)
                setModelToActivity(question);
            Toast.makeText(getApplicationContext(), "مجددا تلاش کنید", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswersActivity.this);
        View view = getLayoutInflater().inflate(R.layout.edit_answer_dialog, null);
        builder.setView(view);
        // These locals shadow the activity's sendButton, editText and counter. Inside the dialog
        // listeners they refer to the dialog's own views.
        SendButton sendButton = view.findViewById(R.id.edit_answer_dialog_btn);
        EditText editText = view.findViewById(R.id.edit_answer_dialog_edt);
        TextView title = view.findViewById(R.id.edit_answer_dialog_title);
        TextView counter = view.findViewById(R.id.edit_answer_dialog_counter);
        Spinner spinner = view.findViewById(R.id.edit_answer_dialog_spinner);
        // Starts the counter at 0/500. The watcher below rewrites it on every change.
        counter.setText("0/500");
        // The spinner in the shared layout is not needed for replies and is removed from the
        // layout.
        spinner.setVisibility(View.GONE);
        title.setText(getString(R.string.add_reply));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/500");
            }
        });
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // Stored so that hideEditDialgo can close this dialog when the reply post succeeds.
        edtiDialog = dialog;
        // Closing the dialog cancels a reply that is still being posted.
        edtiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (postReply != null)
                    postReply.cancel(true);
            }
        });
        if (isNight) {
            sendButton.setColorFilter(Color.WHITE);
            title.setTextColor(getResources().getColor(R.color.red_mate));
            sendButton.changeCircleColor(true);
        }
        editText.addTextChangedListener(new TagHighlightWatcher(AnswersActivity.this, editText));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies over 500 characters flash the counter, and replies under 2 characters
                // after trimming flash the text box. Example: "a " trims to 1 and is refused.
                if (editText.getText().length() > 500) {
                    YoYo.with(Techniques.Flash).playOn(counter);
                    return;
                }
                if (editText.getText().toString().trim().length() < 2) {
                    YoYo.with(Techniques.Flash).playOn(editText);
                } else {
                    Gson gson = new Gson();
                    Reply reply = new Reply();
                    // The same Reply object is handed to PostReplyTask, which inserts it into the
                    // answer's reply list locally on success.
                    reply.setAnswerId(answer.getId());
                    reply.setContent(editText.getText().toString());
                    reply.setUserName(settting.getDisplayName());
                    if (postReply != null)
                        postReply.cancel(true);
                    postReply = new PostReplyTask(sendButton, answer, reply);
                    postReply.execute(ApiConfig.baseUrl() + "Replys", gson.toJson(reply));
                }
            }
        });
        // Checked when the dialog opens. Block broadcasts only change the main answer box.
        if (settting.isBlocked())
            PreferencesManager.showBlockedInput(editText, AnswersActivity.this);
        edtiDialog.show();
    }


    /**
     * Each visible slot's click first dismisses the options dialog, then runs its action: copy a
     * reference, report, edit or delete.
     */
    public void showAlertDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AnswersActivity.this);
        final LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewManyOption = layoutInflaterAndroid.inflate(R.layout.many_option_dialog, null);
        builder.setView(viewManyOption);
        TextView edit = viewManyOption.findViewById(R.id.many_option_dialog_1);
        TextView report = viewManyOption.findViewById(R.id.many_option_dialog_2);
        TextView share = viewManyOption.findViewById(R.id.many_option_dialog_3);
        TextView btn5 = viewManyOption.findViewById(R.id.many_option_dialog_5);
        TextView btn6 = viewManyOption.findViewById(R.id.many_option_dialog_6);
        TextView remove = viewManyOption.findViewById(R.id.many_option_dialog_4);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            edit.setBackgroundResource(R.drawable.gray_btn_dark);
            report.setBackgroundResource(R.drawable.gray_btn_dark);
            remove.setBackgroundResource(R.drawable.gray_btn_dark);
            share.setBackgroundResource(R.drawable.gray_btn_dark);
            btn5.setBackgroundResource(R.drawable.gray_btn_dark);
            btn6.setBackgroundResource(R.drawable.gray_btn_dark);
        }
        // The options dialog has six slots whose ids do not match their labels, and each branch
        // relabels them. Slot 1 always shares the question. When settting.isStandardUser() is true, non-owners
        // get report in slot 2, owners get nothing more, and slots 3 and 4 are hidden.
        if (settting.isStandardUser()) {
            // Ownership is decided by comparing settting.getDisplayName(), the name also sent with new answers
            // and replies, against the question's user name.
            if (settting.getDisplayName().equals(question.getUserName())) {
                edit.setText(getString(R.string.share));
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Copies the reference with a space on each side, for example " Q42 " for
                        // question 42. Pasted into text, it forms a separate word that the Q link
                        // pattern can match.
                        PreferencesManager.copyToClipboard(" Q" + question.getId() + " ", AnswersActivity.this);
                    }
                });
                report.setVisibility(View.GONE);
            } else {
                edit.setText(getString(R.string.share));
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PreferencesManager.copyToClipboard(" Q" + question.getId() + " ", AnswersActivity.this);
                    }
                });
                report.setText(R.string.report);
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Main2Activity.showReportDialog(AnswersActivity.this, question.getUserName(), "question", question.getId());
                    }
                });
            }
            share.setVisibility(View.GONE);
            remove.setVisibility(View.GONE);
        } else {
            // When settting.isStandardUser() is false, non-owners get share, remove, edit and
            // report in slots 1 to 4. Owners get share, edit and remove, with slot 4 hidden.
            if (!settting.getDisplayName().equals(question.getUserName())) {
                edit.setText(getString(R.string.share));
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PreferencesManager.copyToClipboard(" Q" + question.getId() + " ", AnswersActivity.this);
                    }
                });
                report.setText(getString(R.string.remove));
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDeleteQuestionAlert();
                    }
                });
                share.setText(R.string.edit);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showEditDialog();
                    }
                });
                remove.setText(R.string.report);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Main2Activity.showReportDialog(AnswersActivity.this, question.getUserName(), "question", question.getId());
                    }
                });
            } else {
                edit.setText(getString(R.string.share));
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PreferencesManager.copyToClipboard(" Q" + question.getId() + " ", AnswersActivity.this);
                    }
                });
                report.setText(getString(R.string.edit));
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showEditDialog();
                    }
                });
                share.setText(getString(R.string.remove));
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDeleteQuestionAlert();
                    }
                });
                remove.setVisibility(View.GONE);
            }
        }
        // Slots 5 and 6 are hidden in every branch.
        btn5.setVisibility(View.GONE);
        btn6.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Asks for confirmation, then swaps the buttons for a progress bar and deletes the answer.
     * DeleteAnswerTask locks the dialog while it runs and dismisses it when done.
     */
    public void showDeleteAnswerAlert(Answer answer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswersActivity.this);
        View view = LayoutInflater.from(AnswersActivity.this).inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView okBTN = view.findViewById(R.id.progress_dialog_action);
        TextView cancelBTN = view.findViewById(R.id.progress_dialog_cancel);
        TextView textView = view.findViewById(R.id.progress_dialog_text);

        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        textView.setText("حذف این پاسخ ؟");
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            textView.setTextColor(Color.WHITE);
            okBTN.setTextColor(getResources().getColor(R.color.red_mate));
            cancelBTN.setTextColor(getResources().getColor(R.color.red_mate));
        }
        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm row is replaced with the title and progress bar, so the user sees
                // that the request is running.
                sureLayout.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Sends a DELETE to Elder/Answers/<id>. On success the task removes this same
                // Answer from answerList.
                new DeleteAnswerTask(dialog, answer).execute(ApiConfig.baseUrl() + "Elder/Answers/" + answer.getId());
            }
        });
        dialog.show();
    }

    /**
     * Uses the same confirm-then-progress flow as showDeleteAnswerAlert, but for the question. On
     * success DeleteQuestionTask sets a result with POSITION and finishes the activity.
     */
    public void showDeleteQuestionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswersActivity.this);
        View view = LayoutInflater.from(AnswersActivity.this).inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView okBTN = view.findViewById(R.id.progress_dialog_action);
        TextView cancelBTN = view.findViewById(R.id.progress_dialog_cancel);
        TextView textView = view.findViewById(R.id.progress_dialog_text);

        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        textView.setText("حذف این پرسش ؟");
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            textView.setTextColor(Color.WHITE);
            okBTN.setTextColor(getResources().getColor(R.color.red_mate));
            cancelBTN.setTextColor(getResources().getColor(R.color.red_mate));
        }
        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureLayout.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // An earlier delete that is still pending is cancelled before the new one starts.
                if (deleteQuestion != null)
                    deleteQuestion.cancel(true);
                deleteQuestion = new DeleteQuestionTask(dialog);
                deleteQuestion.execute(ApiConfig.baseUrl() + "Elder/Questions/" + question.getId());
            }
        });
        dialog.show();
    }

    /**
     * Opens an editor for an existing answer. userEndpoint picks the target: true sends the PUT to
     * Answes, and false sends it to Elder/Answers, with the same body either way.
     */
    public void showEditAnswerDialog(final Answer answer, boolean userEndpoint) {
        // An id of 0 reloads the answers and asks the user to retry, as in showAddReplyDialog.
        if (answer.getId() == 0) {
            if (question != null)
                setModelToActivity(question);
            Toast.makeText(getApplicationContext(), "مجددا تلاش کنید", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswersActivity.this);
        View view = getLayoutInflater().inflate(R.layout.edit_answer_dialog, null);
        builder.setView(view);
        SendButton sendButton = view.findViewById(R.id.edit_answer_dialog_btn);
        TextView textView = view.findViewById(R.id.edit_answer_dialog_title);
        TextView counter = view.findViewById(R.id.edit_answer_dialog_counter);
        EditText editText = view.findViewById(R.id.edit_answer_dialog_edt);
        Spinner spinner = view.findViewById(R.id.edit_answer_dialog_spinner);
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        spinner.setVisibility(View.INVISIBLE);
        textView.setText("ویرایش پاسخ");
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            sendButton.setColorFilter(Color.WHITE);
            sendButton.changeCircleColor(true);
        }
        // The highlighter is added before setText, so the existing content passes through it. The
        // counter watcher is added afterwards, so its first value is set by hand.
        editText.addTextChangedListener(new TagHighlightWatcher(getApplicationContext(), editText));
        editText.setText(answer.getContent());
        // Example: a 120-character answer opens with "120/700".
        counter.setText(answer.getContent().length() + "/700");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/700");
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under 3 trimmed characters flash the text, and over 700 characters flash the
                // counter.
                if (editText.getText().toString().trim().length() < 3) {
                    YoYo.with(Techniques.Flash).playOn(editText);
                } else if (editText.getText().toString().length() > 700) {
                    YoYo.with(Techniques.Flash).playOn(counter);
                } else {
                    // The request body carries only qid, content and id. The original answer goes
                    // to the task, which updates its content in place on success.
                    Answer answer2 = new Answer();
                    answer2.setQid(answer.getQid());
                    answer2.setContent(editText.getText().toString());
                    answer2.setId(answer.getId());
                    Gson gson = new Gson();
                    EditAnswerTask editAnswerTask = new EditAnswerTask(sendButton, dialog, answer);
                    if (userEndpoint)
                        editAnswerTask.execute(ApiConfig.baseUrl() + "Answes", gson.toJson(answer2));
                    else
                        editAnswerTask.execute(ApiConfig.baseUrl() + "Elder/Answers", gson.toJson(answer2));
                }
            }
        });
        // Blocked users see the blocked input state in this dialog as well.
        if (settting.isBlocked())
            PreferencesManager.showBlockedInput(editText, AnswersActivity.this.getApplicationContext());
        dialog.show();
    }

    /**
     * Loads one page of answers. onPreExecute turns progressBottom into a looping loader, and
     * doInBackground returns the body or an empty string on failure. onPostExecute hides the
     * loader and hands the body to fillCommetnlist.
     */
    public class FetchAnswersTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Removes the retry click listener that a failed parse may have set.
            progressBottom.setOnClickListener(null);
            progressBottom.setVisibility(View.VISIBLE);
            // Replaces the refresh image shown after a failure with the loading animation.
            progressBottom.setAnimation("lottie/progress_apple.json");
            progressBottom.setRepeatCount(Animation.INFINITE);
            if (isNight) {
                progressBottom.addValueCallback(new KeyPath
                        ("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }
            progressBottom.playAnimation();
            // Hides the empty state while loading. fillCommetnlist shows it again if page 0 is
            // empty.
            noAnswerLayout.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {
            // The GET carries no Authorization header, unlike the write tasks.
            String u = params[0];
            String response = "";
            URL url = null;
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                url = new URL(u);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                in = urlConnection.getInputStream();
                BufferedOutputStream out;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                out = new BufferedOutputStream(baos);
                byte[] buffer = new byte[1024];
                int read;
                // Copies the body in 1024-byte chunks until read reports no more bytes. The bytes
                // are then decoded with the platform default charset.
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
                out.flush();
                response = baos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both the stream and the connection are released whether or not the read
                // succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is hidden before parsing, so the failure path in fillCommetnlist can show
            // it again as a retry icon.
            progressBottom.pauseAnimation();
            progressBottom.setVisibility(View.GONE);
            // An empty string from a failed request is treated there as a parse failure.
            fillCommetnlist(s);
        }
    }

    /**
     * Deletes the question. The status code goes into Response even when reading the body later
     * fails, and onPostExecute maps it to a toast. A status of 200 closes the screen with a
     * result.
     */
    private class DeleteQuestionTask extends AsyncTask<String, Void, Response> {
        /**
         * The confirm dialog, locked during the request and dismissed afterwards.
         */
        AlertDialog dialog;

        public DeleteQuestionTask(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            // Locks the confirm dialog so it cannot be dismissed while the request runs.
            dialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Response doInBackground(String... strings) {
            int status = 0;
            Response response = new Response();
            String url = strings[0];
            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                URL obj = new URL(url);
                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("DELETE");
                // The value of settting.getCampToken() is sent as a Bearer token. Every write request in this
                // class sets the same header.
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                // status is stored before anything else can throw, so the catch block still
                // reports it. Example: a 401 whose error stream fails to read still ends with code
                // 401. A failure before any reply leaves 0, which shows connection_failed.
                status = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                InputStream inputStream;
                // For any status other than 200, the error body is drained and discarded and
                // content becomes a single space. Only a 200 keeps the real body.
                if (status != HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = " ";
                } else {
                    inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = baos.toString();
                }
                response.setContent(result);


            } catch (Exception e) {
                e.printStackTrace();
                // On exception the code is whatever status had been read, or 0 if none, and the
                // content is empty.
                response.setRequst_code(status);
                response.setContent("");
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // The dialog becomes cancelable again before dismiss, then the toast is chosen by
            // status code.
            dialog.setCancelable(true);
            dialog.dismiss();
            if (response != null) {
                // Success returns POSITION without a MODEL extra and finishes the activity.
                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(AnswersActivity.this, R.string.removed, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("POSITION", positionQ);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // 401 means the user lacks permission and 404 means the question is gone. Any
                    // other code, including 0 from a failed connection, shows connection_failed.
                    Toast.makeText(AnswersActivity.this, R.string.you_not_permission, Toast.LENGTH_LONG).show();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(AnswersActivity.this, R.string.question_not_founded, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AnswersActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AnswersActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Deletes one answer, with the same request and status handling as DeleteQuestionTask. Success
     * removes the answer from the list instead of closing the screen.
     */
    private class DeleteAnswerTask extends AsyncTask<String, Void, Response> {

        /**
         * The confirm dialog and the Answer to drop from answerList on success.
         */
        private AlertDialog dialog;
        private Answer answer;

        public DeleteAnswerTask(AlertDialog dialog, Answer answer) {
            this.dialog = dialog;
            this.answer = answer;
        }

        @Override
        protected void onPreExecute() {
            // Locks the confirm dialog during the request, as in DeleteQuestionTask.
            dialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Response doInBackground(String... strings) {
            int status = 0;
            Response response = new Response();
            String url = strings[0];
            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                URL obj = new URL(url);
                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("DELETE");
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                // Uses the same capture order as DeleteQuestionTask, so a read failure after the
                // status keeps the code.
                status = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                InputStream inputStream;
                if (status != HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = " ";
                } else {
                    inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = baos.toString();
                }
                response.setContent(result);


            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(status);
                response.setContent("");
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // Unlocks and closes the dialog before reporting the outcome.
            dialog.setCancelable(true);
            dialog.dismiss();
            if (response != null) {
                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(AnswersActivity.this, R.string.removed, Toast.LENGTH_SHORT).show();
                    // remove(Object) drops the first list element equal to this answer, then the
                    // whole list is redrawn.
                    answerList.remove(answer);
                    adapter.notifyDataSetChanged();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Toast.makeText(AnswersActivity.this, R.string.you_not_permission, Toast.LENGTH_LONG).show();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Here a 404 reports a missing answer rather than a missing question.
                    Toast.makeText(AnswersActivity.this, R.string.answer_not_founded, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AnswersActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AnswersActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the single question for an ID launch. On success setModelToActivity binds it and
     * starts the answer fetch. A body that does not parse, or an empty one, shows a not-found
     * toast and closes the screen.
     */
    public class FetchQuestionTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBottom.setVisibility(View.VISIBLE);
            progressBottom.setAnimation("lottie/progress_apple.json");
            progressBottom.setRepeatCount(Animation.INFINITE);
            progressBottom.playAnimation();
            progressBottom.setVisibility(View.GONE);
            // Hides the empty state until answers are loaded.
            noAnswerLayout.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {
            String u = params[0];
            String response = "";
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(u);
                urlConnection = (HttpURLConnection) url.openConnection();
                // A plain GET without Authorization, like the answer page fetch.
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                BufferedOutputStream out;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                out = new BufferedOutputStream(baos);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
                out.flush();
                response = baos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty body parses to null. setModelToActivity then throws on
                // question.getId(), which lands in the catch below.
                Question question = new Gson().fromJson(s, Question.class);
                setModelToActivity(question);
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "پرسش پیدا نشد", Toast.LENGTH_SHORT).show();
                finish();

            }
        }
    }


    /**
     * Listens for the BROADCAST_BLOCKSTATE_EVENT action and applies its STATE extra to the main
     * answer box.
     */
    private class BlockStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without STATE counts as blocked, since the default is true.
            boolean state = intent.getBooleanExtra("STATE", true);
            setupBlockMode(state);
        }

        /**
         * Registers the activity's blockReceiver field, which in onCreate is the same instance
         * this method is called on.
         */
        public void register(Context c) {

            IntentFilter filter = new IntentFilter("BROADCAST_BLOCKSTATE_EVENT");
            c.registerReceiver(blockReceiver, filter);
        }

        /**
         * Pairs with register. onDestroy calls it only when onCreate has created the receiver.
         */
        public void unregister(Context c) {
            c.unregisterReceiver(blockReceiver);
        }
    }


    /**
     * Posts a new answer. While it runs, the send button shows progress and the box is disabled.
     * On 200 the server's copy is inserted at the top of the list and the box is cleared.
     */
    public class SendAnswerTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            sendButton.send();
            // Disabled so the text cannot change while it is being posted. onPostExecute enables
            // it again.
            editText.setEnabled(false);
        }

        @Override
        protected Response doInBackground(String... strings) {
            Response response = new Response();
            String url = strings[0];
            String data = strings[1];
            HttpURLConnection urlConnection = null;
            int request_code = 0;
            try {
                URL obj = new URL(url);
                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                // The JSON body is written after connect and closed before the status is read.
                // OutputStreamWriter uses the platform default charset.
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(data);
                writer.flush();
                writer.close();
                // request_code is stored first, so the catch block can still report it if reading
                // the body fails.
                request_code = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                InputStream inputStream;
                String result;
                // Non-200 bodies are drained and replaced with a single space.
                if (request_code != HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = " ";
                } else {
                    inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = baos.toString();
                }
                response.setContent(result);


            } catch (Exception e) {
                e.printStackTrace();
                // On exception the code is whatever status had been read, or 0 if none.
                response.setRequst_code(request_code);
                response.setContent("");
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Toast.makeText(AnswersActivity.this, "canceled", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // The empty state is hidden and the box is re-enabled before the status is
                // checked.
                noAnswerLayout.setVisibility(View.GONE);
                editText.setEnabled(true);
                editText.setFocusableInTouchMode(true);
                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    // The server's returned answer is inserted, so it carries whatever id the
                    // server assigned.
                    Answer answer = new Gson().fromJson(response.getContent(), Answer.class);
                    sendButton.sucsses();
                    if (answerList != null) {
                        answerList.add(0, answer);
                    } else {
                        answerList = new ArrayList<>();
                        answerList.add(0, answer);
                    }
                    // Keeps the question's answer count in step with the inserted answer.
                    question.setAnswerCount(question.getAnswerCount() + 1);
                    adapter.notifyItemInserted(0);
                    // Scrolls to the top, where the new answer was inserted.
                    recyclerView.smoothScrollToPosition(0);
                    noAnswerLayout.setVisibility(View.GONE);
                    editText.setText(null);
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    // 403 shows the blocked dialog. 409 shows the answer-limit toast and closes
                    // the screen. 401 opens Room and closes this screen.
                    sendButton.error();
                    Main2Activity.showBlockedDialog(AnswersActivity.this);
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_CONFLICT) {
                    sendButton.error();
                    Toast.makeText(AnswersActivity.this, R.string.you_reached_max_comment_reply, Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    startActivity(new Intent(AnswersActivity.this, Room.class));
                    finish();
                } else {
                    sendButton.error();
                    Toast.makeText(AnswersActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendButton.error();
                Toast.makeText(AnswersActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Sends an edited answer with PUT. On 200 the content returned by the server is copied into
     * the original Answer held by answerList, and the list is redrawn. 409 reports the daily edit
     * limit.
     */
    public class EditAnswerTask extends AsyncTask<String, Void, Response> {

        /**
         * The dialog to lock and dismiss, its send button for progress states, and the list's
         * Answer to update.
         */
        AlertDialog dialog;

        private SendButton sendButton;
        private Answer answer;

        public EditAnswerTask(SendButton sendButton, AlertDialog dialog, Answer answer) {
            this.sendButton = sendButton;
            this.dialog = dialog;
            this.answer = answer;
        }

        @Override
        protected void onPreExecute() {
            sendButton.send();
            // The edit dialog cannot be dismissed while the request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected Response doInBackground(String... strings) {
            Response response = new Response();
            String url = strings[0];
            String data = strings[1];
            HttpURLConnection urlConnection = null;
            int request_code = 0;
            try {
                URL obj = new URL(url);
                urlConnection = (HttpURLConnection) obj.openConnection();
                // Uses the same write pattern as SendAnswerTask: connect, write the JSON body,
                // then read the status.
                urlConnection.setRequestMethod("PUT");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(data);
                writer.flush();
                writer.close();
                request_code = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                InputStream inputStream;
                String result;
                if (request_code != HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = " ";
                } else {
                    inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = baos.toString();
                }
                response.setContent(result);


            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(request_code);
                response.setContent("");
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // Unlocked before any branch runs, so even failed edits leave the dialog closable.
            dialog.setCancelable(true);
            try {
                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    sendButton.sucsses();
                    Answer answer2 = new Gson().fromJson(response.getContent(), Answer.class);
                    // The object updated is the one from the list, so the adapter shows the
                    // server's content after the redraw.
                    answer.setContent(answer2.getContent());
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // 401 opens Room and closes this screen.
                    startActivity(new Intent(AnswersActivity.this, Room.class));
                    finish();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_CONFLICT) {
                    // 409 keeps the dialog open in an error state and shows the daily edit limit.
                    sendButton.error();
                    Toast.makeText(getApplicationContext(), R.string.max_edit_per_day, Toast.LENGTH_LONG).show();
                } else {
                    sendButton.error();
                }
            } catch (Exception e) {
                sendButton.error();
            }
        }
    }

    /**
     * Saves an edited question. On 200 it updates the local question's gender and content from the
     * submitted model, rebinds the header, and marks isEdited so back returns the change.
     */
    public class PutQuestionTask extends AsyncTask<String, Void, Response> {
        /**
         * The send button, the submitted model and the dialog. The model is also the source of the
         * local update on success.
         */
        private SendButton sendButton;
        private QuestionPostModel model;
        private AlertDialog dialog;

        public PutQuestionTask(SendButton sendButton, QuestionPostModel model, AlertDialog dialog) {
            this.sendButton = sendButton;
            this.model = model;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is locked while the request runs and unlocked again at the start of
            // onPostExecute.
            dialog.setCancelable(false);
            sendButton.send();
        }

        @Override
        protected Response doInBackground(String... strings) {
            Response response = new Response();
            String url = strings[0];
            String data = strings[1];
            HttpURLConnection urlConnection = null;
            int request_code = 0;
            try {
                URL obj = new URL(url);
                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("PUT");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(data);
                writer.flush();
                writer.close();
                request_code = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                InputStream inputStream;
                String result;
                if (request_code != HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = " ";
                } else {
                    inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = baos.toString();
                }
                response.setContent(result);


            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(request_code);
                response.setContent("");
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            dialog.setCancelable(true);
            try {

                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    try {
                        sendButton.sucsses();
                        // Maps the model's numeric gender back: 0 to null, 1 to true, 2 to false.
                        if (model.getGender() == 0)
                            question.setGender(null);
                        else if (model.getGender() == 1)
                            question.setGender(true);
                        else if (model.getGender() == 2)
                            question.setGender(false);
                        // The submitted content is used, not the response body, which this branch
                        // does not read.
                        question.setContent(model.getContent());
                        questionText.setText(question.getContent());
                        // Links are reapplied because setText replaced the linked text.
                        LinkBuilder.on(questionText).addLink(linkQuestion).addLink(linkTag).build();
                        if (question.getGender() == null)
                            icon.setVisibility(View.GONE);
                        else {
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageResource(question.getGender() ? R.drawable.ic_male : R.drawable.ic_female);
                        }
                        dialog.dismiss();
                        // The icon flashes to show that the change was saved.
                        YoYo.with(Techniques.Flash).playOn(icon);
                        // From now on both back paths return RESULT_OK with the updated question.
                        isEdited = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // 400 keeps the dialog open in an error state and shows a short toast.
                    sendButton.error();
                    Toast.makeText(AnswersActivity.this, "ورودی ناصحیح", Toast.LENGTH_LONG).show();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // 401 closes the dialog and this screen, and opens Room.
                    dialog.dismiss();
                    Toast.makeText(AnswersActivity.this, R.string.you_not_permission, Toast.LENGTH_LONG).show();
                    finish();
                    startActivity(new Intent(AnswersActivity.this, Room.class));
                } else {
                    sendButton.error();
                }
            } catch (Exception e) {
                sendButton.error();
            }
        }
    }

    /**
     * Posts a reply to one answer. On 200 it increments the answer's reply count and puts the sent
     * Reply at the front of its reply list, creating the list when null. It then redraws that row
     * and closes the reply dialog.
     */
    public class PostReplyTask extends AsyncTask<String, Void, Response> {
        /**
         * The button for progress states, the answer the reply belongs to, and the Reply object
         * inserted locally on success.
         */
        private SendButton sendButton;
        private Answer answer;
        private Reply reply;

        public PostReplyTask(SendButton sendButton, Answer answer, Reply reply) {
            this.sendButton = sendButton;
            this.answer = answer;
            this.reply = reply;
        }

        @Override
        protected void onPreExecute() {
            // Only the button state changes. The reply dialog stays cancelable, and dismissing it
            // cancels this task.
            sendButton.send();
        }

        @Override
        protected Response doInBackground(String... strings) {
            Response response = new Response();
            String url = strings[0];
            String data = strings[1];
            HttpURLConnection urlConnection = null;
            int request_code = 0;
            try {
                URL obj = new URL(url);
                urlConnection = (HttpURLConnection) obj.openConnection();
                // A POST with the same write pattern as SendAnswerTask.
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(data);
                writer.flush();
                writer.close();
                request_code = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                InputStream inputStream;
                String result;
                if (request_code != HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = " ";
                } else {
                    inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream out = new BufferedOutputStream(baos);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                    result = baos.toString();
                }
                response.setContent(result);


            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(request_code);
                response.setContent("");
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {

                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    sendButton.sucsses();
                    int c = answer.getReplyCount();
                    answer.setReplyCount(c + 1);
                    if (answer.getReplyList() == null) {
                        List<Reply> replyList = new ArrayList<>();
                        replyList.add(reply);
                        answer.setReplyList(replyList);
                    } else {
                        answer.getReplyList().add(0, reply);
                    }
                    // The row is found by indexOf on answerList, which compares entries with
                    // Answer's equality.
                    adapter.notifyItemChanged(answerList.indexOf(answer));
                    // Closes the reply dialog through edtiDialog.
                    hideEditDialgo();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    sendButton.error();
                    // 403 shows the blocked dialog.
                    Main2Activity.showBlockedDialog(AnswersActivity.this);
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    startActivity(new Intent(AnswersActivity.this, Room.class));
                    finish();
                } else if (response.getRequst_code() == HttpURLConnection.HTTP_CONFLICT) {
                    // 409 reports the reply limit and closes the screen.
                    Toast.makeText(AnswersActivity.this, R.string.you_reached_max_reply, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    sendButton.error();
                }
            } catch (Exception e) {
                sendButton.error();
            }
        }
    }


}
