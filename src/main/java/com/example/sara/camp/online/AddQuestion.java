/*
 * Lets a user write a question, shows similar existing questions while they type, and posts the
 * question to the server with their stored bearer token. Each keystroke cancels the previous
 * SuggestionTask and starts a new one for the trimmed text. The task's GET reply flows through
 * onSuggestionsFetched into fillSuggestionList, which refills suggestList, the list SuggestAdapter
 * draws. The send button builds a JSON body and runs a SendQuestionTask, whose HTTP status decides
 * in handleSendResponse whether the screen closes, shows a dialog or moves to Room. A
 * BlockStateReceiver, registered in onCreate and unregistered in onDestroy, switches the input
 * between blocked and normal as broadcasts arrive.
 */
package com.example.sara.camp.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.SuggestAdapter;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.models.QuestionPostModel;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.Main2Activity;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters here: onCreate must create suggestList and the adapter before any text
 * change or back press reaches fillSuggestionList, and onDestroy cancels the running tasks so
 * their callbacks do not touch a finished screen.
 */
public class AddQuestion extends AppCompatActivity {
    private ImageView back;
    private TextView title_toolbar, sugCount, counter, text_info;
    private LottieAnimationView progressBar;
    private LinearLayout infoLayout, main;
    private Button btnInfo;
    private Toolbar toolbar;
    private EditText editText;
    private Button send;
    private RecyclerView recyclerView;
    private RelativeLayout mainLayout;
    private SuggestAdapter adapter;
    private Spinner spinner;
    private PreferencesManager setting;
    /**
     * Holds only the most recent suggestion task; the text watcher cancels it before replacing it,
     * so at most one result is expected to reach the list.
     */
    private SuggestionTask getSuggestion;
    /**
     * The same ArrayList instance is handed to SuggestAdapter, so clearing or adding here and then
     * calling notifyDataSetChanged is what redraws the suggestions.
     */
    private List<String> suggestList;
    private BlockStateReceiver blockReceiver;
    /**
     * Read once in onCreate; dialogs and animations created later use it to pick red_mate tints
     * instead of the primary colour.
     */
    private boolean isNight;


    /**
     * @param json حاوی لیست موردهای مشابه سوال کاربر
     */
    private void fillSuggestionList(String json) {
        // Expects a JSON array of strings. Passing "[]" is how other code clears the list and
        // hides the count. An empty or malformed body makes the parse or the loop throw, which
        // lands in the catch below.
        try {
            Gson gson = new Gson();
            String[] result = gson.fromJson(json, String[].class);

            // The list is cleared before refilling, so results from an earlier query never mix
            // with the new ones.
            suggestList.clear();
            for (String str : result) {
                suggestList.add(str);
            }
            int suggestCount = result.length;
            // The adapter gets the current text, presumably for matching against each suggestion,
            // before the redraw at the end.
            adapter.setWord(editText.getText().toString());
            if (suggestCount == 0) {
                sugCount.setVisibility(View.GONE);
                progressBar.setImageDrawable(null);
            } else {
                sugCount.setVisibility(View.VISIBLE);
                // The label caps at 100: a reply of 37 items reads "37" plus the suffix, while one
                // of 150 reads "100+".
                if (suggestCount <= 100) {
                    sugCount.setText(suggestCount + " مورد مشابه");
                } else {
                    sugCount.setText("100+" + " مورد مشابه");
                }
                sugCount.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setImageResource(R.drawable.ic_round_clear_24);
                // While suggestions are shown, the progress view becomes a clear button; tapping
                // it empties the list through the same "[]" path.
                progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fillSuggestionList("[]");
                        progressBar.setImageDrawable(null);
                    }
                });
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any parse or UI failure is reported as a connection failure rather than crashing the
            // screen.
            e.printStackTrace();
            MainActivity.show_toast(R.drawable.field, getString(R.string.connection_failed), this);
        }
    }

    private void goToSearchQuestionActivity(String str) {
        Intent intent = new Intent(this, QuestionsActivity.class);
        intent.putExtra("WORD", str);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open suggestion list; the screen is left only when the
        // list is already empty.
        if (suggestList.size() > 0) {
            fillSuggestionList("[]");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Most recent send task, cancelled before a new send starts and in onDestroy.
     */
    private SendQuestionTask sendQuestion;

    /**
     * اجرای عملیات ارسال سوال شخص برای پشتیبان
     */
    public class SendQuestionTask extends AsyncTask {
        private AlertDialog dialog;

        /**
         * The progress dialog is created by the caller and owned by this task: shown in
         * onPreExecute and dismissed on completion or cancellation.
         */
        public SendQuestionTask(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params array must be exactly {url, json, token}, in that order, as
            // sendQuestionRequest reads them by index.
            return sendQuestionRequest((String[]) params);
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel, so without it the
         * non-cancelable progress dialog could stay on screen.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog.isShowing())
                dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSendResponse((Response) o);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        /**
         * @param strings [0] => url
         *                [1] => json
         *                [2] => token
         * @return Response object
         */
        protected Response sendQuestionRequest(String... strings) {
            // Posts the JSON with a bearer token and packs the HTTP status and body into a
            // Response that handleSendResponse later inspects.
            Response res = new Response();
            String requestUrl = strings[0];
            String json = strings[1];
            // Stays 0 if the failure happens before a status arrives, which handleSendResponse
            // then treats as a general send failure.
            int statusCode = 0;

            try {
                URL url = new URL(requestUrl);

                // open a connection to the URL
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + strings[2]);
                // It waits up to 10 s to connect and 30 s for the reply before an exception ends
                // up in the catch below.
                connection.setConnectTimeout(10000); // Time in millis
                connection.setReadTimeout(30000);
                connection.connect();

                // The request body is written and closed before the status is read, because
                // reading the response code completes the exchange.
                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                out.write(json);
                out.flush();
                out.close();
                statusCode = connection.getResponseCode();
                res.setRequst_code(connection.getResponseCode());   //set status code

                // Only a 200 reply stores its body; for other codes the error stream is read into
                // a buffer but the content set on the Response keeps this single-space value.
                String responseBody = " ";
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getErrorStream();
                    int n;
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bytes = new BufferedOutputStream(byteArrayOutputStream);
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    bytes.flush();
                    in.close();
                } else {
                    InputStream in = connection.getInputStream();
                    int n;
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bytes = new BufferedOutputStream(byteArrayOutputStream);
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    bytes.flush();
                    in.close();
                    responseBody = byteArrayOutputStream.toString();
                }
                res.setContent(responseBody); // set body of response
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                res.setRequst_code(statusCode);
                res.setContent("");
            }
            return res;
        }

        /**
         * @param response اطلاعات حاصل از ارسال درخواست
         */
        protected void handleSendResponse(Response response) {
            // Dismisses the progress dialog first, then maps the status. 200 shows a toast and
            // finishes. 403 shows the blocked dialog, and 409 an error without the retry
            // animation; both stay on the screen. 401 opens Room with TYPE ADD_QUESTION and then
            // finishes. Any other code, including 0, shows the no-internet dialog.
            super.onPostExecute(response);
            dialog.dismiss();


            if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                Toast.makeText(AddQuestion.this, "با موفقیت ارسال شد ، بعد از بررسی منتشر خواهد شد", Toast.LENGTH_LONG).show();
            } else if (response.getRequst_code() == HttpURLConnection.HTTP_FORBIDDEN) {
                Main2Activity.showBlockedDialog(AddQuestion.this);
                return;
            } else if (response.getRequst_code() == HttpURLConnection.HTTP_CONFLICT) {
                showErrorDialog("خطا در انجام درخواست", "تعداد پرسش های در صف تایید بیش از حد مجاز", false);
                return;

            }//TOKEN INVALID
            else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Intent intent = new Intent(getApplicationContext(), Room.class);
                intent.putExtra("TYPE", "ADD_QUESTION");
                startActivity(intent);
            } else {
                showErrorDialog("دراارسال اطلاعات مشکلی ایجاد شده", "درارسال اطلاعات مشکلی ایجاد شده ، از اتصال به اینترنت اطمینان حاصل کنید و دوباره امتحان کنید", true);
                return;
            }
            // Only the 200 and 401 branches reach this finish call, since the other branches
            // return early.
            finish();
        }

    }

    /**
     * بلاک یا انبلاک کردن فیلد ورودی کاربر
     *
     * @param state وضعیت
     */
    private void setupBlockMode(boolean state) {
        // true applies the blocked look to the input via PreferencesManager; false restores it.
        if (state) {
            PreferencesManager.showBlockedInput(editText, this);
        } else {
            PreferencesManager.resetInput(editText);
        }
    }

    /**
     * @param title        عنوان پیغام
     * @param message      پیغام نمایشی
     * @param shouldShowBt آیا انیمیشن قطع اینترنت نمایش داده شود
     */
    private void showErrorDialog(String title, String message, boolean shouldShowBt) {
        // Builds a cancelable dialog from animated_dialog. Its first button resends the question
        // and its second closes both the dialog and this screen.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddQuestion.this);
        View mView = getLayoutInflater().inflate(R.layout.animated_dialog, null);

        mBuilder.setView(mView);

        TextView title_tv = mView.findViewById(R.id.animated_dialog_title);
        TextView body_tv = mView.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie_lav = mView.findViewById(R.id.animated_dialog_lottie);
        Button firstBt = mView.findViewById(R.id.animated_dialog_first_btn);
        Button secondBt = mView.findViewById(R.id.animated_dialog_second_btn);

        title_tv.setText(title);
        body_tv.setText(message);
        // With shouldShowBt true, the no-internet animation plays once; otherwise the failure
        // animation loops until the dialog goes away.
        if (shouldShowBt) {
            lottie_lav.setAnimation("lottie/no_internet.json");
            lottie_lav.setRepeatCount(0);
        } else {
            lottie_lav.setAnimation("lottie/failed.json");
            lottie_lav.setRepeatCount(LottieDrawable.INFINITE);
        }
        lottie_lav.playAnimation();

        mBuilder.setCancelable(true);
        AlertDialog alert = mBuilder.create();
        alert.getWindow();

        // The resend builds a Question carrying the display name, the raw edit text and confirmed
        // false. It posts this to the same Questions endpoint through a fresh SendQuestionTask.
        firstBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();

                Question question = new Question();
                question.setUserName(setting.getDisplayName());
                question.setContent(editText.getText().toString());
                question.setConfirmed(false);

                String json = gson.toJson(question);


                // Any send still running is cancelled first, so two posts do not race to update
                // the dialogs.
                if (sendQuestion != null) {
                    sendQuestion.cancel(true);
                }
                sendQuestion = new SendQuestionTask(showProgressDialog("در حال ارسال"));
                String requestUrl = ApiConfig.baseUrl() + "Questions";
                sendQuestion.execute(new String[]{requestUrl, json, setting.getCampToken()});
                alert.dismiss();
            }
        });
        // The second button dismisses the dialog and also finishes the activity, discarding the
        // typed question.
        secondBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                finish();
            }
        });
        secondBt.setBackground(null);
        alert.show();
    }

    /**
     * @param message
     * @return dialog
     */
    private AlertDialog showProgressDialog(String message) {
        // Returns the dialog without showing it; SendQuestionTask.onPreExecute shows it when the
        // task starts.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddQuestion.this);
        View mView = getLayoutInflater().inflate(R.layout.animated_progress_dialog, null);

        mBuilder.setView(mView);

        TextView body_tv;
        body_tv = mView.findViewById(R.id.animated_progress_dialog_text);
        LottieAnimationView lottie_lav;
        lottie_lav = mView.findViewById(R.id.animated_progress_lottie);

        lottie_lav.setAnimation("lottie/progress_apple.json");
        lottie_lav.setRepeatCount(LottieDrawable.INFINITE);
        lottie_lav.playAnimation();
        body_tv.setText(message);

        // It is not cancelable, so the user cannot dismiss it while a send is in flight; only the
        // task's completion or cancel paths close it.
        mBuilder.setCancelable(false);
        AlertDialog alert = mBuilder.create();
        alert.getWindow();

        // KeyPath "**" matches every layer of the animation, so in night mode the whole progress
        // animation is tinted red_mate.
        if (isNight) {
            lottie_lav.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                }
            });
        }

        return alert;
    }


    /**
     * اجرای عملیات دریافت سوالات مشابه سوال کاربر
     */
    public class SuggestionTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Expects a one-element array holding the full search URL.
            return fetchSuggestions((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSuggestionsFetched((String) o);
        }

        @Override
        protected void onPreExecute() {
            // The clear-button listener set by fillSuggestionList is replaced with a no-op, so
            // tapping the typing animation while loading does nothing.
            super.onPreExecute();
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            sugCount.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The typing animation loops in the progress view until onSuggestionsFetched pauses
            // and hides it. It is tinted red_mate at night and colorPrimary by day.
            progressBar.setAnimation("lottie/typing.json");
            if (isNight) {
                progressBar.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            } else {
                progressBar.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }
            progressBar.setRepeatCount(LottieDrawable.INFINITE);
            progressBar.playAnimation();
        }

        /***
         * @param data حاوی درخواست جست و جوی سوال
         *             [0] => is target url
         * @return json
         */
        protected String fetchSuggestions(String... data) {
            // Waits one second, then does a plain GET and returns the body as a string, or "" if
            // any IOException occurs.
            String requestUrl = data[0];
            String json = "";
            try {
                try {
                    // The pause gives the next keystroke a chance to cancel this task; a cancelled
                    // task's result is not delivered to onPostExecute, so stale replies never
                    // reach the list.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                URL url = new URL(requestUrl);
                // open a connection to the URL
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream in = connection.getInputStream();
                // read the stream of data
                int n;
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(bytes);
                while ((n = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, n);
                }

                bos.flush();
                in.close();
                connection.disconnect();

                // allocate this variable to be returned
                json = bytes.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * @param response حاوی لیست سوالات مشابه
         */
        protected void onSuggestionsFetched(String response) {
            // It hides the animation before refilling; an empty string from a failed fetch ends in
            // the connection-failed toast inside fillSuggestionList.
            super.onPostExecute(response);
            progressBar.pauseAnimation();
            progressBar.setVisibility(View.GONE);
            fillSuggestionList(response);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both tasks keeps their callbacks from touching views and dialogs after the
        // activity is gone; the receiver is unregistered to match onCreate's register.
        super.onDestroy();
        if (sendQuestion != null)
            sendQuestion.cancel(true);
        if (getSuggestion != null) {
            getSuggestion.cancel(true);
        }

        if (blockReceiver != null) {
            blockReceiver.unregister(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup because later colour choices in onCreate and in the tasks
        // depend on it.
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_add_question);
        back = findViewById(R.id.back);
        title_toolbar = findViewById(R.id.title_toolbar);
        sugCount = findViewById(R.id.add_question_suggest_count);
        text_info = findViewById(R.id.text_info);
        progressBar = findViewById(R.id.add_question_progress);
        infoLayout = findViewById(R.id.info_layout);
        btnInfo = findViewById(R.id.btn_info);
        toolbar = findViewById(R.id.toolbar);
        main = findViewById(R.id.ll_main);
        mainLayout = findViewById(R.id.add_question_main_layout);
        editText = findViewById(R.id.add_question_edt);
        send = findViewById(R.id.send_question);
        counter = findViewById(R.id.add_question_counter);
        spinner = findViewById(R.id.add_question_spinner);
        recyclerView = findViewById(R.id.add_question_recycler);

        setting = new PreferencesManager(getApplicationContext());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // It has the same two-step behaviour as onBackPressed: the first tap clears
                // suggestions, a later tap closes the screen.
                if (suggestList.size() > 0) {
                    fillSuggestionList("[]");
                } else {
                    finish();
                }
            }
        });
        // The info button hides the info panel and reveals the main layout.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Over 200 characters the send is refused and the counter flashes instead,
                // matching the "/200" limit shown while typing.
                if (editText.getText().toString().length() > 200) {
                    YoYo.with(Techniques.Flash).playOn(counter);
                    return;
                }
                // Both question-mark forms are turned into K, characters outside \w and whitespace
                // are removed, then K becomes the Arabic question mark; for example "hi?!" becomes
                // "hiK!", then "hiK", then "hi؟".
                String question = editText.getText().toString().replaceAll("[?؟]", "K").replaceAll("[^\\w\\s]", "").replace("K", "؟");
                // At least six non-blank characters must remain after cleaning; shorter input
                // flashes the edit box and nothing is sent.
                if (question.trim().length() > 5) {
                    Gson gson = new Gson();
                    QuestionPostModel model = new QuestionPostModel();
                    model.setContent(question);
                    // The gender value is the spinner position, 0 to 2, in the order of the three
                    // labels set on the spinner's adapter.
                    model.setGender(spinner.getSelectedItemPosition());
                    String json = gson.toJson(model);

                    if (sendQuestion != null) {
                        sendQuestion.cancel(true);
                    }
                    sendQuestion = new SendQuestionTask(showProgressDialog(getString(R.string.sending)));
                    String requestUrl = ApiConfig.baseUrl() + "Questions";
                    sendQuestion.execute(new String[]{requestUrl, json, setting.getCampToken()});
                } else {
                    YoYo.with(Techniques.Flash).playOn(editText);
                }
            }
        });

        if (isNight) {
            title_toolbar.setTextColor(Color.WHITE);
            recyclerView.setBackgroundColor(getResources().getColor(R.color.dark_bar));
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            spinner.setPopupBackgroundResource(R.drawable.dark_card);

        } else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The counter updates on every change, even when no search is started.
                counter.setText(s.length() + "/200");


                // Three fixed filler words are stripped before deciding whether to search, so text
                // made only of them clears the list.
                String word = s.toString().replace("سلام", "").replace("آیا", "").replace("دوستان", "");
                // Each keystroke cancels the previous search before deciding on a new one, so only
                // the latest text can fill the list.
                if (getSuggestion != null)
                    getSuggestion.cancel(true);

                // A search runs only when the trimmed text exceeds one character and the raw text
                // is under 21: "ab" searches, while "a" or a 21-character string clears the list.
                if (word.trim().length() > 1 && word.length() < 21) {
                    getSuggestion = new SuggestionTask();
                    String encoded = word;
                    try {
                        encoded = URLEncoder.encode(word, "UTF-8");
                        // URLEncoder turns spaces into "+", which is swapped for "%20" because the
                        // text goes into a path segment: "a b" becomes "a%20b".
                        encoded = encoded.replace("+", "%20");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String requestUrl = ApiConfig.baseUrl() + "Questions/FindHelper/" + encoded;
                    getSuggestion.execute(new String[]{requestUrl});
                } else {
                    fillSuggestionList("[]");
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });
        // The label order fixes the gender codes sent by the send button: position 0, 1 or 2.
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.spiner_item, new String[]{"مناسب برای همه", "مناسب برای پسرها", "مناسب برای دخترها"});
        spinner.setAdapter(adp);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        suggestList = new ArrayList<>();
        // The adapter receives suggestList itself, not a copy, which is what lets
        // fillSuggestionList update it in place; a tapped suggestion opens QuestionsActivity with
        // that text.
        adapter = new SuggestAdapter(this, (ArrayList<String>) suggestList, new SuggestAdapter.SuggestListener() {
            @Override
            public void onSuggestSelected(String str) {
                goToSearchQuestionActivity(str);
            }
        });
        recyclerView.setAdapter(adapter);

        // The field must be assigned before register, because register and unregister pass the
        // field rather than this.
        blockReceiver = new BlockStateReceiver();
        blockReceiver.register(this);

        // Block mode is applied at start only when setting.isBlocked() is true. Later changes arrive
        // through BlockStateReceiver.
        if (setting.isBlocked()) {
            setupBlockMode(true);
        }
    }

    private class BlockStateReceiver extends BroadcastReceiver {
        /**
         * It listens only for the BROADCAST_BLOCKSTATE_EVENT action.
         */
        public void register(Context context) {
            context.registerReceiver(blockReceiver, new IntentFilter("BROADCAST_BLOCKSTATE_EVENT"));
        }

        public void unregister(Context context) {
            context.unregisterReceiver(blockReceiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the STATE extra counts as blocked, since the default is true.
            boolean state = intent.getBooleanExtra("STATE", true);
            setupBlockMode(state);
        }
    }
}
