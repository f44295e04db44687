/*
 * Shows the questions still waiting for an admin decision and lets the admin confirm, reject or
 * remove each one. onCreate sends one GET for the unconfirmed list. fillQuestion turns the JSON
 * into a fresh list and a new QuestionAdminAdapter. A long press on a card opens an options dialog
 * whose buttons hand off to the confirm, reject and delete click listeners. Those listeners use
 * the adapter's own RequestHelper. Their callbacks drive the activity's shared progress dialog
 * through showAlertDialog and hideAlderDialog, and they edit the adapter's list in place.
 */
package com.example.sara.camp.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.online.AnswersActivity;
import com.example.sara.camp.settings.SendButton;
import com.google.gson.Gson;

import ir.tapsell.plus.ApiConfig;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * page house question wait for confirm of admin*/

public class QuestionMngActivity extends AppCompatActivity {
    private boolean isNight;
    private Toolbar toolbar;
    private ImageView back;
    private ImageView toDown;
    private TextView title;
    /**
     * This helper is used only for loading the list; the adapter builds a separate RequestHelper
     * for the per-question actions.
     */
    private RequestHelper asyncHelper;
    /**
     * Built lazily on the first showAlertDialog call and then reused for the list load and for the
     * adapter's confirm and delete requests.
     */
    private AlertDialog alertDialog;
    RecyclerView recyclerView;
    QuestionAdminAdapter adapter;
    /**
     * Stays null until the first successful load. The adapter receives this same list object, so
     * the removals the callbacks make also shrink it.
     */
    List<Question> questionList;

    /**
     * Parses a JSON array of questions and swaps in a new list and adapter. Any parse or copy
     * exception is caught and shown as a short toast, and the current adapter is left untouched.
     */
    private void fillQuestion(String content) {
        try {
            Question[] questions = new Gson().fromJson(content, Question[].class);
            questionList = new ArrayList<>();
            for (Question question: questions){
                // Copies only user name, content, id, answer count and gender into a new Question;
                // any other parsed field is left at its default.
                Question question1 = new Question();
                question1.setUserName(question.getUserName());
                question1.setContent(question.getContent());
                question1.setId(question.getId());
                question1.setAnswerCount(question.getAnswerCount());
                question1.setGender(question.getGender());
                questionList.add(question1);
            }
            // Each load creates a new adapter, which also gets its own new RequestHelper.
            adapter = new QuestionAdminAdapter(this, questionList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(QuestionMngActivity.this, "Internet Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null check lets this run before any request has built the dialog, for example from
     * onDestroy.
     */
    public void hideAlderDialog() {
        if (alertDialog != null)
            if (alertDialog.isShowing())
                alertDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the adapter reads the same flag again for its own colouring.
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_question_mng);
        toolbar = findViewById(R.id.toolbar);
        back = findViewById(R.id.img_back);
        toDown = findViewById(R.id.img_to_down);
        title = findViewById(R.id.title_toolbar);
        asyncHelper = new RequestHelper(this);
        recyclerView = findViewById(R.id.recycler_mng_question);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The toolbar title is a fixed string and not a resource.
        title.setText("پرسش های در انتظار تایید");
        back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toDown.setColorFilter(getResources().getColor(R.color.colorPrimary));
        toDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the list is only set once the questions have been loaded
                if (questionList != null)
                    recyclerView.scrollToPosition(questionList.size() - 1);
            }
        });
        // The listener is attached before sendRequest so the load's start and result go to this
        // handler. onStart raises the progress dialog and onResult lowers it.
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                // Only a 200 fills the list. Every other code leaves the screen empty and shows
                // the connection-failed toast.
                if (response.getRequst_code() == 200){
                    fillQuestion(response.getContent());
                }
                else
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });
        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Questions/unconfirmed", "GET");
        // Night mode replaces the primary-colour tints applied above, so this block has to stay
        // after them.
        if (isNight) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.dark_bar));
            title.setTextColor(Color.WHITE);
            back.setColorFilter(Color.WHITE);
            toDown.setColorFilter(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down. Then the pending list load is
        // cancelled; the adapter's helper is not touched here.
        hideAlderDialog();
        asyncHelper.cancelTask();
        super.onDestroy();
    }

    /**
     * Builds the progress dialog only once, by inflating the shared progress layout, and shows it
     * on every call.
     */
    public void showAlertDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
            builder.setView(view);
            ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
            TextView textView2 = view.findViewById(R.id.progress_dialog_title);
            RelativeLayout relativeLayout = view.findViewById(R.id.sure_layout);
            TextView textView = view.findViewById(R.id.progress_dialog_action);
            TextView textView3 = view.findViewById(R.id.progress_dialog_cancel);
            TextView textView4 = view.findViewById(R.id.progress_dialog_text);

            // The layout's confirmation area is hidden so that only the title and the spinner
            // appear.
            relativeLayout.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // The dialog is non-cancelable, so the user cannot close it while a request runs; only
            // hideAlderDialog removes it.
            builder.setCancelable(false);
            alertDialog = builder.create();
        }
        alertDialog.show();
    }


    /**
     * Binds each pending question to a card and owns the admin actions for it. The confirm, reject
     * and delete listeners read its fields directly: context, postList, asyncHelper and activity.
     */
    public class QuestionAdminAdapter extends RecyclerView.Adapter<QuestionAdminAdapter.QuestionViewHolder> {

        LayoutInflater inflater;
        Context context;
        /**
         * This is the activity's questionList object, so a remove here also changes the size used
         * by the scroll-to-bottom button.
         */
        List<Question> postList;
        private boolean isNight;
        /**
         * Shared by the confirm, reject and delete listeners. Each one sets its own listener on it
         * right before sending.
         */
        RequestHelper asyncHelper;
        // enclosing activity, used by the request callbacks for the progress dialog
        final QuestionMngActivity activity = QuestionMngActivity.this;

        /**
         * context must be an Activity, because the click handler and showReasonDialog cast it;
         * fillQuestion passes the activity itself.
         */
        public QuestionAdminAdapter(Context context, List<Question> postList) {
            this.context = context;
            this.postList = postList;
            this.isNight = MainActivity.isNight(context);
            this.asyncHelper = new RequestHelper(context);
        }

        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            inflater = LayoutInflater.from(context);
            View view;
            view = inflater.inflate(R.layout.question_item, parent, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, final int position) {
            // The question and position are captured as finals so the click handlers below refer
            // to this row.
            final Question question = postList.get(position);
            holder.userName.setText(question.getUserName());
            holder.content.setText(question.getContent());
            holder.counter.setText(String.valueOf(question.getAnswerCount()));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AnswersActivity with the whole question as the "MODEL" extra, plus its
                    // adapter position, under request code 1.
                    Intent intent = new Intent(context, AnswersActivity.class);
                    intent.putExtra("TYPE","MODEL");
                    intent.putExtra("MODEL",question);
                    intent.putExtra("POSITION",position);
                    ((Activity)context).startActivityForResult(intent, 1);
                }
            });
            if (isNight) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
                holder.icon_commetns.setColorFilter(context.getResources().getColor(R.color.red_mate));
                holder.counter.setTextColor(context.getResources().getColor(R.color.red_mate));
            }
            else {
                holder.cardView.setCardBackgroundColor(Color.WHITE);
                holder.icon_commetns.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                holder.counter.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            // Gender is tri-state. Null clears the icon so a recycled view does not keep an old
            // one, true shows the male icon and false shows the female icon.
            if (question.getGender() == null)
                holder.iconGender.setImageDrawable(null);
            else if (question.getGender())
                holder.iconGender.setImageResource(R.drawable.ic_male);
            else
                holder.iconGender.setImageResource(R.drawable.ic_female);
            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMoreAlertDialog(question);
                    // Returning true consumes the long press, so the card's normal click does not
                    // also open AnswersActivity.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }

        /**
         * Asks for a rejection reason with four choices; the fourth lets the admin type a free
         * reason. The dialog stays open after Send, and only RejectResponseCallback dismisses it
         * on success.
         */
        private void showReasonDialog(final Question question) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            View view = inflater.inflate(R.layout.report_reason_dialog, null);
            builder.setView(view);
            final RadioButton reason1 = (RadioButton) view.findViewById(R.id.reason_report_dialog_radio1);
            final RadioButton reason2 = (RadioButton) view.findViewById(R.id.reason_report_dialog_radio2);
            final RadioButton reason3 = (RadioButton) view.findViewById(R.id.reason_report_dialog_radio3);
            final RadioButton reason4 = (RadioButton) view.findViewById(R.id.reason_report_dialog_radio4);
            final RadioButton reason5 = (RadioButton) view.findViewById(R.id.reason_report_dialog_radio5);
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.reason_report_dialog_group);
            final EditText editText = (EditText) view.findViewById(R.id.reason_report_dialog_edt);
            final TextView counter = (TextView) view.findViewById(R.id.reason_report_dialog_counter);
            final SendButton sendButton = (SendButton) view.findViewById(R.id.reason_report_dialog_send);

            // The fifth radio button is hidden, although the night tint below still styles it.
            reason5.setVisibility(View.GONE);

            reason1.setText(context.getText(R.string.use_inappropriate_word));
            reason2.setText(context.getText(R.string.text_does_not_fit_question));
            reason3.setText(context.getText(R.string.question_is_repetitive));
            reason4.setText(context.getText(R.string.report_reason_5));

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.reason_report_dialog_radio4){
                        editText.setVisibility(View.VISIBLE);
                        counter.setVisibility(View.VISIBLE);
                        // The counter is refreshed when the free-text choice is picked, so text
                        // typed earlier is counted right away, for example "12/50".
                        counter.setText(editText.getText().length() + "/50");
                    }
                    else {
                        editText.setVisibility(View.GONE);
                        counter.setVisibility(View.GONE);
                    }
                }
            });

            // Cancelable while idle; RejectResponseCallback turns this off while the request runs
            // and back on when it ends.
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();

            if (isNight){
                final ColorStateList colorStates = ContextCompat.getColorStateList(context, R.color.bottom_nav_color);
                reason1.setButtonTintList(colorStates);
                reason2.setButtonTintList(colorStates);
                reason3.setButtonTintList(colorStates);
                reason4.setButtonTintList(colorStates);
                reason5.setButtonTintList(colorStates);
                reason1.setTextColor(Color.WHITE);
                reason2.setTextColor(Color.WHITE);
                reason3.setTextColor(Color.WHITE);
                reason5.setTextColor(Color.WHITE);
                reason4.setTextColor(Color.WHITE);
                sendButton.changeCircleColor(true);
            }

            // The watcher only updates the counter and does not cap the length.
            // RejectClickListener enforces the 2 to 50 character limit when Send is pressed.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    counter.setText(s.length() + "/50");
                }
            });

            // Only the first three radio buttons are passed in, because the fourth choice is
            // detected by its id and its text comes from editText.
            sendButton.setOnClickListener(new RejectClickListener(this, radioGroup, reason1, editText, reason2, reason3, question, dialog, sendButton));

            dialog.show();

        }

        /**
         * Reuses a six-slot options layout. Three slots are relabelled as confirm, reject and
         * remove, and the rest are hidden.
         */
        public void showMoreAlertDialog(final Question question) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.many_option_dialog, null);
            builder.setView(view);
            final TextView reportBtn = (TextView) view.findViewById(R.id.many_option_dialog_1);
            TextView deleteBtn = (TextView) view.findViewById(R.id.many_option_dialog_2);
            TextView blockBtn = (TextView) view.findViewById(R.id.many_option_dialog_3);
            TextView updateBtn = (TextView) view.findViewById(R.id.many_option_dialog_5);
            TextView deleteAllBtn = (TextView) view.findViewById(R.id.many_option_dialog_6);
            TextView blockAllBtn = (TextView) view.findViewById(R.id.many_option_dialog_4);

            builder.setCancelable(true);
            final AlertDialog alertDialog = builder.create();

            if (isNight){
                reportBtn.setBackgroundResource(R.drawable.gray_btn_dark);
                deleteBtn.setBackgroundResource(R.drawable.gray_btn_dark);
                blockAllBtn.setBackgroundResource(R.drawable.gray_btn_dark);
                blockBtn.setBackgroundResource(R.drawable.gray_btn_dark);
                updateBtn.setBackgroundResource(R.drawable.gray_btn_dark);
                deleteAllBtn.setBackgroundResource(R.drawable.gray_btn_dark);
            }

            // Slot 1 becomes confirm, slot 2 becomes reject and slot 3 becomes remove.
            reportBtn.setText(R.string.confirm);
            deleteBtn.setText(R.string.reject);
            blockBtn.setText(R.string.remove);
            blockAllBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.GONE);
            deleteAllBtn.setVisibility(View.GONE);

            // ConfirmClickListener and DeleteClickListener dismiss this dialog themselves before
            // sending.
            reportBtn.setOnClickListener(new ConfirmClickListener(this, question, alertDialog));

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The options dialog is closed before the reason dialog opens, so only one
                    // dialog is on screen.
                    alertDialog.dismiss();
                    showReasonDialog(question);
                }
            });

            blockBtn.setOnClickListener(new DeleteClickListener(this, question, alertDialog));

            alertDialog.show();
        }

        /**
         * Caches the card's views once so onBindViewHolder does not look them up again.
         */
        public class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView userName;
            TextView content;
            TextView counter;
            CardView cardView;
            ImageView iconGender;
            ImageView icon_commetns;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                icon_commetns = itemView.findViewById(R.id.question_item_icon_comment);
                counter = itemView.findViewById(R.id.question_item_count);
                userName = itemView.findViewById(R.id.question_item_username);
                cardView = itemView.findViewById(R.id.card_item_questoin);
                content = itemView.findViewById(R.id.question_item_content);
                iconGender = itemView.findViewById(R.id.question_item_gender);
            }
        }
    }



}
