/*
 * Collects a username, gender and age for a new account, posts them as JSON to the server's
 * Users/register endpoint, and then routes the user by the HTTP status that comes back. onCreate
 * binds the views, reads the USERNAME, GOOGLE_TOKEN and FIREBASE extras, and then calls setupPage.
 * setupPage either locks the username field or attaches a watcher that starts a UsernameCheckTask
 * on each edit of valid length. The enter button checks the tokens, the device ID and the length
 * before starting a RegisterTask. Its result handler saves credentials and opens Room on 200, or
 * shows a dialog for other codes. Each task cancels its predecessor before it starts, and
 * onDestroy cancels whichever tasks are still held.
 */
package com.example.sara.camp.v2;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.example.sara.camp.ConnectToUs;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.AgeAdapter;
import com.example.sara.camp.models.LoginResponseModel;
import com.example.sara.camp.models.RegisterModel;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.signal.Room;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.PreferencesManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import ir.tapsell.plus.ApiConfig;
import com.google.android.gms.tasks.Task;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity holds the state that both inner AsyncTasks read and write: the widgets they update,
 * the shared progress dialog, and the chosen age and gender that go into the request.
 */
public class Register extends AppCompatActivity {

    private TextView title;
    private TextView txtUsername;
    private TextView userNameDesc;
    private LottieAnimationView edtIcon;
    private EditText edtUserName;
    private TextView charCount;
    private TextView txtError;
    private ImageView errorIcon;
    private LottieAnimationView lottie;
    private TextView imBoy;
    private TextView imGirl;
    private TextView howOld;
    private RecyclerView recyclerView;
    private TextView shouldKnow;
    private TextView tahtsWhy;
    private TextView supportText;
    private TextView terms;
    private Button enter;
    /**
     * Holds the selectable ages, 15 through 34 (twenty entries), which setupRecycler fills and
     * hands to AgeAdapter.
     */
    private List<Integer> nums;
    private AgeAdapter ageAdapter;
    /**
     * onCreate sets this to 18 and the public setAge can change it. The value held when enter is
     * tapped is the one copied into RegisterModel.
     */
    private int age;
    /**
     * Starts as false, so the changeGender(true) call in onCreate passes the no-change guard and
     * styles the boy button.
     */
    private boolean isBoy;
    private PreferencesManager settting;
    /**
     * Set only when the launching Intent carries a USERNAME extra. In that case setupPage shows
     * this name in a locked field.
     */
    private String selectedUserName;
    /**
     * Decides which setupPage branch runs. It is false when a USERNAME extra was supplied,
     * otherwise true.
     */
    private boolean userNameIsChangeable;
    /**
     * Taken from the GOOGLE_TOKEN extra and sent as the "token" request header. If it is null, the
     * enter button stops with an exit-only dialog.
     */
    private String googleToken;
    /**
     * The latest availability check. It is cancelled before it is replaced, so a stale check never
     * reaches showCheckResult, because cancel(true) makes AsyncTask skip onPostExecute.
     */
    private UsernameCheckTask checkUserName;
    private LinearLayout errorLayout;
    /**
     * The latest registration request. A second tap on enter cancels the running one before
     * starting a new one.
     */
    private RegisterTask registerRequest;
    /**
     * Taken from the FIREBASE extra and put into RegisterModel. A null or empty value blocks
     * registration.
     */
    private String firebaseToken;
    /**
     * The progress dialog that is shared between RegisterTask.onPreExecute, which creates it, and
     * handleRegisterResponse, which dismisses it. The 404 branch replaces it with a second dialog.
     */
    private AlertDialog progressDialog;

    /**
     * Returns early when the requested gender is already selected, so repeated taps don't replay
     * the animation. Speed 1 plays the clip forward for boy, and speed -1 plays the same clip in
     * reverse for girl. Each branch then swaps the button backgrounds and text colours.
     */
    private void changeGender(boolean btnSelected) {

        if (btnSelected == isBoy) {
            return;
        }

        isBoy = btnSelected;

        if (isBoy) {
            lottie.setSpeed(1);
            lottie.playAnimation();

            imBoy.setBackgroundResource(R.drawable.gradiant_green);
            imGirl.setBackgroundResource(R.drawable.borderg);
            imBoy.setTextColor(Color.WHITE);
            imGirl.setTextColor(getResources().getColor(R.color.colorPrimary));

            isBoy = true;
        } else {

            lottie.setSpeed(-1);
            lottie.playAnimation();

            imGirl.setBackgroundResource(R.drawable.gradiant_green);
            imBoy.setBackgroundResource(R.drawable.borderg);
            imGirl.setTextColor(Color.WHITE);
            imBoy.setTextColor(getResources().getColor(R.color.colorPrimary));

            isBoy = false;

        }


    }

    /**
     * Turns the Persian phrases for "terms and conditions" inside terms and "support" inside
     * supportText into underlined, clickable spans. A tap opens TermsActivity or ConnectToUs, and
     * a long-press does nothing. This must run after the views are found, which onCreate ensures.
     */
    private void linkStuf() {


        Link continueLink = new Link(Pattern.compile("شرایط و قوانین"))
                .setTextColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String text) {
                        startActivity(new Intent(Register.this, TermsActivity.class));
                    }
                });

        Link supportLink = new Link(Pattern.compile("پشتیبانی"))
                .setTextColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setUnderlined(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String text) {
                        startActivity(new Intent(Register.this, ConnectToUs.class));
                    }
                });


        // build() applies the spans to the TextView's current text, so the matching phrase must
        // already be in that text when this runs.
        LinkBuilder
                .on(terms)
                .addLink(continueLink)
                .build(); // Create the links

        LinkBuilder
                .on(supportText)
                .addLink(supportLink)
                .build(); // Create the links


    }

    /**
     * Depends on userNameIsChangeable and selectedUserName, so onCreate calls it only after
     * reading the extras. In the locked branch the field is disabled and the counter shows the
     * preset length; a 4-letter name, for example, shows "4/12".
     */
    private void setupPage() {

        // A preset username gets a lock icon, a disabled field and a permanent message saying it
        // can't be changed. No watcher is attached, so no availability checks run.
        if (!userNameIsChangeable) {


            edtIcon.setImageResource(R.drawable.lock);
            edtUserName.setText(selectedUserName);
            edtUserName.setFocusable(false);
            edtUserName.setEnabled(false);

            errorLayout.setVisibility(View.VISIBLE);
            txtError.setText("شما از قبل یک نام کاربری داشته اید نام کاربری\n" +
                    " قابل تغییر نیست");
            charCount.setText(selectedUserName.length() + "/12");

        } else {
            edtIcon.setImageResource(R.drawable.note);
            edtIcon.setColorFilter(Color.WHITE);

            edtUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Valid lengths are 4 to 12 characters. For example, "abc" (3) and a
                    // 13-character name are invalid, while "abcd" (4) is valid.
                    boolean invalidLength = charSequence.length() <= 3 || charSequence.length() >= 13;

                    if (!invalidLength) {

                        txtError.setText("");
                        errorLayout.setVisibility(View.INVISIBLE);
                        charCount.setTextColor(Color.WHITE);

                        // Cancels the in-flight check so that only the newest text's result
                        // updates the icon and error line.
                        if (checkUserName != null) {
                            checkUserName.cancel(true);
                        }

                        checkUserName = new UsernameCheckTask();
                        // The current text is appended to the path as typed. For example, "sara1"
                        // requests baseUrl + "Users/Check/sara1". Every edit inside the valid
                        // range sends one GET.
                        checkUserName.execute(new String[]{ApiConfig.baseUrl() + "Users/Check/" + charSequence});


                    } else {

                        // An out-of-range length shows the yellow warning state and sends no
                        // request.
                        errorLayout.setVisibility(View.VISIBLE);
                        edtIcon.setImageResource(R.drawable.field);
                        edtIcon.setColorFilter(getResources().getColor(R.color.zard));
                        txtError.setText("نام کاربری باید حداقل ۴-۱۲ حرف باشد");
                        charCount.setTextColor(getResources().getColor(R.color.zard));
                    }

                    // The counter updates in both branches, so it always reflects the current
                    // length against the 12-character limit.
                    charCount.setText(charSequence.length() + "/12");

                }

                @Override
                public void afterTextChanged(Editable editable) {


                }
            });

        }


    }

    /**
     * Builds the 15–34 age list and shows it in a horizontal, non-reversed list through
     * AgeAdapter.
     */
    private void setupRecycler() {

        nums = new ArrayList<>();
        nums.add(15);
        nums.add(16);
        nums.add(17);
        nums.add(18);
        nums.add(19);
        nums.add(20);
        nums.add(21);
        nums.add(22);
        nums.add(23);
        nums.add(24);
        nums.add(25);
        nums.add(26);
        nums.add(27);
        nums.add(28);
        nums.add(29);
        nums.add(30);
        nums.add(31);
        nums.add(32);
        nums.add(33);
        nums.add(34);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ageAdapter = new AgeAdapter(this, nums);
        recyclerView.setAdapter(ageAdapter);


    }

    public int getAge() {
        return age;
    }

    /**
     * setTheme runs before setContentView so that the layout inflates with the green theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Green);
        setContentView(R.layout.activity_register);

        title = findViewById(R.id.register_title);
        txtUsername = findViewById(R.id.register_title2);
        userNameDesc = findViewById(R.id.register_title3);
        edtIcon = findViewById(R.id.img_username_icon);
        edtUserName = findViewById(R.id.register_edt_username);
        charCount = findViewById(R.id.register_username_char_count);
        txtError = findViewById(R.id.register_text_error);
        errorIcon = findViewById(R.id.register_icon_error);
        lottie = findViewById(R.id.register_lottie);
        imBoy = findViewById(R.id.txt_imboy);
        imGirl = findViewById(R.id.txt_imgirl);
        howOld = findViewById(R.id.how_old);
        recyclerView = findViewById(R.id.register_recycler);
        shouldKnow = findViewById(R.id.txt_should_know);
        tahtsWhy = findViewById(R.id.txt_thats_why);
        supportText = findViewById(R.id.txt_support);
        terms = findViewById(R.id.txt_terms);
        enter = findViewById(R.id.register_btn_enter);
        errorLayout = findViewById(R.id.register_layout_error);
        // Preferences store that handleRegisterResponse uses to save the returned email, password
        // and logged-in flag.
        settting = new PreferencesManager(this);


        errorIcon.setColorFilter(getResources().getColor(R.color.zard));

        // The animation is loaded before changeGender so that its playAnimation calls have a
        // composition to play. loop(false) makes each gender switch play the clip once.
        lottie.setAnimation("lottie/move_to_male.json");
        lottie.playAnimation();
        lottie.loop(false);

        // Default gender is boy and default age is 18, the values sent if the user changes
        // nothing.
        changeGender(true);
        setAge(18);


        setupRecycler();
        linkStuf();


        imBoy.setOnClickListener(view -> changeGender(true));

        imGirl.setOnClickListener(view -> changeGender(false));

        // Tapping the animation toggles the gender, going through the same guard and styling as
        // the two buttons.
        lottie.setOnClickListener(view -> changeGender(!isBoy));


        // The launching Intent must carry extras, because bundle is dereferenced here without a
        // null check.
        Bundle bundle = getIntent().getExtras();


        if (bundle.getString("USERNAME") != null) {
            userNameIsChangeable = false;
            selectedUserName = bundle.getString("USERNAME");
        } else {
            userNameIsChangeable = true;
        }

        if (bundle.getString("GOOGLE_TOKEN") != null) {
            googleToken = bundle.getString("GOOGLE_TOKEN");
        }


        if (bundle.getString("FIREBASE") != null) {
            firebaseToken = bundle.getString("FIREBASE");
        }


        // Must follow the extras reads above, since the page layout branches on
        // userNameIsChangeable.
        setupPage();


        // Checks run in order: Google token, Firebase token, device ID, then length. The first
        // failure stops the click. A passed availability check is not required; the server rejects
        // bad or taken names with 403 or 409 instead.
        enter.setOnClickListener(view -> {

            // Without a Google token, a non-cancelable dialog appears whose only button closes
            // this activity.
            if (googleToken == null) {
                showErrorForGoogle("مشکلی پیش آمده",
                        "خطایی در دریافت اطلاعات پیش آمده لطفا از برنامه خارج شده و مجددا وارد شوید");

                return;
            } else if (firebaseToken == null || firebaseToken.equals("")) {
                showErrorForGoogle("مشکلی پیش آمده",
                        "This device is not Supported\nHelp:Exit the app and open it again");
                return;
            }

            // ANDROID_ID is sent as the device ID. When it is null, the same exit-only dialog is
            // shown.
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (androidId == null) {
                showErrorForGoogle("مشکلی پیش آمده",
                        "This device is not Supported\nHelp:Exit the app and open it again");
                return;
            }


            // Applies the same 4–12 rule as the watcher, because a locked or untouched field never
            // went through the watcher. The test measures the raw text before trimming.
            boolean invalidLength = edtUserName.getText().length() <= 3 || edtUserName.getText().length() >= 13;
            if (!invalidLength) {
                txtError.setText("");
                charCount.setTextColor(Color.WHITE);

                // Only one registration request is kept: a previous one is cancelled, so its
                // result handler never runs.
                if (registerRequest != null) {
                    registerRequest.cancel(true);
                }
                registerRequest = new RegisterTask();

                RegisterModel registerModel = new RegisterModel();
                registerModel.setAge(age);
                registerModel.setDeviceId(androidId);
                registerModel.setFireBaseToken(firebaseToken);
                registerModel.setGender(isBoy);
                // The username is sent trimmed and lowercased. For example, " Sara " becomes
                // "sara".
                registerModel.setUserName(edtUserName.getText().toString().trim().toLowerCase());

                Gson g = new Gson();
                String raw = g.toJson(registerModel);

                // The argument order is URL, JSON body, Google token, which sendRegistration reads
                // as strings[0], [1] and [2].
                registerRequest.execute(new String[]{ApiConfig.baseUrl() + "Users/register", raw, googleToken});


            } else {
                // The invalid-length message and yellow counter show without a request being sent.
                txtError.setText("نام کاربری باید ۴-۱۲ حرف باشد");
                charCount.setTextColor(getResources().getColor(R.color.zard));
            }


        });
    }


    /**
     * Cancelling stops the tasks' UI callbacks from running against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (registerRequest != null) {
            registerRequest.cancel(true);
        }

        if (checkUserName != null) {
            checkUserName.cancel(true);
        }
    }

    public void setAge(int age) {
        this.age = age;
    }


    /**
     * isInternetError picks the animation and the label of the first button (retry or OK). Both
     * labels only dismiss the dialog. The second button is hidden, and the dialog can be dismissed
     * by back or by tapping outside.
     */
    private void showErrorDialog(String title, String text, boolean isInternetError) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Register.this);

        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);

        builder.setView(view);

        TextView dialogTitle = view.findViewById(R.id.animated_dialog_title);
        TextView dialogText = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBtn = view.findViewById(R.id.animated_dialog_first_btn);
        Button secondBtn = view.findViewById(R.id.animated_dialog_second_btn);


        dialogTitle.setText(title);
        dialogText.setText(text);
        secondBtn.setVisibility(View.GONE);
        secondBtn.setText("حالت آفلاین");

        // The connectivity animation plays with its default repeat count, while the failure
        // animation loops indefinitely.
        if (isInternetError) {
            lottie.setAnimation("lottie/no_internet.json");
            lottie.playAnimation();
            firstBtn.setText("تلاش مجدد");
        } else {
            lottie.setAnimation("lottie/failed.json");
            lottie.playAnimation();
            lottie.setRepeatCount(ValueAnimator.INFINITE);
            firstBtn.setText("باشه");
        }

        secondBtn.setBackground(null);

        builder.setCancelable(true);

        AlertDialog dialog = builder.create();

        firstBtn.setOnClickListener(dialogView -> {
            dialog.dismiss();
        });

        secondBtn.setOnClickListener(dialogView -> {
            dialog.dismiss();
            startActivity(new Intent(Register.this, Main2Activity.class));
            finish();
        });

        dialog.show();

    }


    /**
     * Used when the activity can't continue. The dialog is non-cancelable and its single button
     * finishes this activity, so the user must leave the screen.
     */
    private void showErrorForGoogle(String title, String text) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Register.this);

        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);

        builder.setView(view);

        TextView dialogTitle = view.findViewById(R.id.animated_dialog_title);
        TextView dialogText = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBtn = view.findViewById(R.id.animated_dialog_first_btn);
        Button secondBtn = view.findViewById(R.id.animated_dialog_second_btn);


        dialogTitle.setText(title);
        dialogText.setText(text);

        // Shows a static drawable in the animation view instead of loading an animation file.
        lottie.setImageResource(R.drawable.no_internet);
        firstBtn.setText("خروج");
        secondBtn.setVisibility(View.GONE);


        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        firstBtn.setOnClickListener(dialogView -> {
            finish();
            dialog.dismiss();
        });


        dialog.show();

    }


    /**
     * Shows a non-cancelable, looping progress dialog and returns it. The caller must keep the
     * reference, because only an explicit dismiss() closes it.
     */
    private AlertDialog showProgressDialog(String text) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Register.this);

        View view = getLayoutInflater().inflate(R.layout.animated_progress_dialog, null);

        builder.setView(view);

        TextView dialogText = view.findViewById(R.id.animated_progress_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_progress_lottie);

        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();

        dialogText.setText(text);

        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();


        return dialog;

    }


    /**
     * The raw AsyncTask receives the String[] passed to execute as its varargs array, so the cast
     * to String[] in doInBackground succeeds.
     */
    public class UsernameCheckTask extends AsyncTask {

        /**
         * Runs on the UI thread before the request and loops the typing animation in the field
         * icon until showCheckResult pauses it.
         */
        @Override
        protected void onPreExecute() {

            edtIcon.setAnimation("lottie/typing.json");
            edtIcon.playAnimation();
            edtIcon.setRepeatCount(ValueAnimator.INFINITE);

        }

        @Override
        protected Object doInBackground(Object[] arg) {
            return checkAvailability((String[]) arg);
        }

        @Override
        protected void onPostExecute(Object arg) {
            showCheckResult((Response) arg);
        }

        /**
         * Only the HTTP status matters here; the body is never read. Any exception, such as no
         * network or a bad URL, records status 0, which showCheckResult treats as a connectivity
         * error.
         */
        protected Response checkAvailability(String... strings) {

            Response response = new Response();

            String requestURL = strings[0];

            try {

                URL url = new URL(requestURL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("GET");

                httpURLConnection.connect();

                response.setRequst_code(httpURLConnection.getResponseCode());
                httpURLConnection.disconnect();

            } catch (Exception e) {

                e.printStackTrace();

                response.setRequst_code(0);
                response.setContent("");

            }


            return response;
        }

        /**
         * Pauses the typing animation, then maps the status. 200 shows the available state and
         * hides the error. 403 means the name must use Latin letters and digits, 409 means it is
         * taken, and any other code, including 0, shows a connectivity message.
         */
        protected void showCheckResult(Response response) {
            super.onPostExecute(response);

            edtIcon.pauseAnimation();

            if (response.getRequst_code() == 200) {
                edtIcon.setImageResource(R.drawable.checked);
                edtIcon.setColorFilter(Color.WHITE);
                errorLayout.setVisibility(View.INVISIBLE);
                return;
            } else if (response.getRequst_code() == 403) {

                edtIcon.setImageResource(R.drawable.field);
                edtIcon.setColorFilter(getResources().getColor(R.color.zard));
                errorLayout.setVisibility(View.VISIBLE);
                txtError.setText("نام کاربری انتخاب شده باید از حروف لاتین و اعداد ویا ترکیب این دو باشد");
            } else if (response.getRequst_code() == 409) {

                edtIcon.setImageResource(R.drawable.field);
                edtIcon.setColorFilter(getResources().getColor(R.color.zard));
                errorLayout.setVisibility(View.VISIBLE);
                txtError.setText("این نام توسط کاربر دیگری انتخاب شده،نام دیگری امتحان کنید");

            } else {


                edtIcon.setImageResource(R.drawable.field);
                errorLayout.setVisibility(View.VISIBLE);
                edtIcon.setColorFilter(getResources().getColor(R.color.zard));
                txtError.setText("از اتصال دستگاه به اینترنت اطمینان حاصل کنید و دوباره تلاش کنید");

            }

        }

    }


    /**
     * Sends the registration off the UI thread and then dispatches on the status code. It uses the
     * same varargs-array cast as UsernameCheckTask.
     */
    public class RegisterTask extends AsyncTask {


        /**
         * Stores the dialog in the shared field so that handleRegisterResponse can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = showProgressDialog("لطفا صبرکنید");
        }

        @Override
        protected Object doInBackground(Object[] arg) {
            return sendRegistration((String[]) arg);
        }

        @Override
        protected void onPostExecute(Object arg) {
            handleRegisterResponse((Response) arg);
        }

        /**
         * POSTs the JSON body with the Google ID token in a custom "token" header. It then reads
         * the whole response body into the Response along with the status. On an exception the
         * body is empty and the status is whatever had been read so far.
         */
        protected Response sendRegistration(String... strings) {

            Response response = new Response();

            String addressUrl = strings[0];
            String registerModel = strings[1];
            String googleIdToken = strings[2];

            String content;

            // Starts at 0, so a failure before the status arrives is recorded as 0. A failure
            // after it keeps the real status for the handler.
            int responseCode = 0;

            try {

                URL url = new URL(addressUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("token", googleIdToken);

                httpURLConnection.connect();

                OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream());
                osw.write(registerModel);
                osw.flush();
                osw.close();

                responseCode = httpURLConnection.getResponseCode();
                response.setRequst_code(httpURLConnection.getResponseCode());


                // For any status other than 200, the body comes from the error stream. The 404
                // branch later reads that body as the email address the device is registered with.
                if (responseCode != HttpURLConnection.HTTP_OK) {


                    InputStream inputStream = httpURLConnection.getErrorStream();

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);

                    byte[] buffer = new byte[1024];

                    int nextChunk;

                    // Copies in 1 KB chunks until read returns -1. For example, a 2500-byte body
                    // arrives as 1024, 1024 and 452 bytes.
                    while ((nextChunk = inputStream.read(buffer)) > 0) {
                        bufferedOutputStream.write(buffer, 0, nextChunk);
                    }
                    bufferedOutputStream.flush();

                    inputStream.close();
                    // The bytes are decoded with the platform default charset.
                    content = byteArrayOutputStream.toString();

                } else {


                    InputStream inputStream = httpURLConnection.getInputStream();

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);

                    byte[] buffer = new byte[1024];

                    int nextChunk;

                    while ((nextChunk = inputStream.read(buffer)) > 0) {
                        bufferedOutputStream.write(buffer, 0, nextChunk);
                    }
                    bufferedOutputStream.flush();

                    inputStream.close();
                    content = byteArrayOutputStream.toString();

                }

                // The body is stored only when reading finished without an exception.
                response.setContent(content);
                httpURLConnection.disconnect();


            } catch (Exception e) {
                e.printStackTrace();

                // Keeps any status already read, so a failure while reading the body still reaches
                // the matching dialog branch.
                response.setRequst_code(responseCode);
                response.setContent("");
            }


            return response;
        }

        /**
         * Dismisses the progress dialog first, then maps each status to an outcome. Any code not
         * listed, including 0 from a network failure, falls through to the connectivity dialog
         * with the retry label.
         */
        protected void handleRegisterResponse(Response response) {
            super.onPostExecute(response);

            progressDialog.dismiss();
            if (response.getRequst_code() == 200) {

                try {

                    Gson g = new Gson();
                    // The 200 body is parsed into LoginResponseModel. Its email and password are
                    // saved and the logged-in flag is set before Room opens. A parse or save
                    // exception shows the generic failure dialog instead.
                    LoginResponseModel model = g.fromJson(response.getContent(), LoginResponseModel.class);

                    settting.setSavedEmail(model.getEmail());
                    settting.setSavedPassword(model.getPassword());
                    settting.setLoggedIn(true);


                    startActivity(new Intent(Register.this, Room.class));
                    // Finishing this activity keeps back navigation from returning to registration
                    // after a successful sign-up.
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.went_wrong), getString(R.string.went_wrong_desc), false);
                }


            } else if (response.getRequst_code() == 202) {
                showErrorDialog("امکان ثبت نام در این لحظه نیست",
                        "امکان ورود به کمپ در این لحظه نیست لطفا در ساعت دیگری امتحان کنید", false);
            } else if (response.getRequst_code() == 401) {
                showErrorDialog("خطا هنگام بررسی حساب گوگل",
                        "در حساب گوگل وارد شده خطایی رخ داده ، برنامه رو بسته و مجددا وارد شوید", false);
            } else if (response.getRequst_code() == 404) {
                // On 404 the device is already registered to another Google account. A fresh
                // progress dialog covers the Google sign-out, and the message built afterwards
                // names the registered account when it can.
                progressDialog = showProgressDialog("لطفا صبرکنید...");

                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();

                // Sign out of Google, then tell the user which account this device is registered with
                GoogleSignIn.getClient(Register.this, gso).signOut()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // Only a successful sign-out dismisses the dialog and shows the
                                // message here. A failed task goes to the failure listener below.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                progressDialog.dismiss();

                                String msg = "این دستگاه قبلا با ایمیل دیگری غیر از ایمیل انتخاب شده، وارد شده است";

                                // The body is quoted as the account to use only when it ends with
                                // the Gmail domain suffix; otherwise the generic "registered with
                                // another email" text stays.
                                if (response.getContent() != null) {
                                    if (response.getContent().endsWith("@gmail.com")) {
                                        msg = "این دستگاه با ایمیل دیگری ثبت شده است، برای ورود از حساب " +
                                                response.getContent() + " استفاده کنید ";
                                    }
                                }

                                showErrorDialog("حساب گوگل انتخاب شده",
                                        msg,
                                        false);


                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The same dialog-dismiss and message logic as the success path, so the
                        // user learns the registered account even when sign-out fails.
                        progressDialog.dismiss();


                        String msg = "این دستگاه قبلا با ایمیل دیگری غیر از ایمیل انتخاب شده، وارد شده است";

                        if (response.getContent() != null) {
                            if (response.getContent().endsWith("@gmail.com")) {
                                msg = "این دستگاه با ایمیل دیگری ثبت شده است، برای ورود از حساب " +
                                        response.getContent() + " استفاده کنید ";
                            }
                        }

                        showErrorDialog("حساب گوگل انتخاب شده",
                                msg,
                                false);

                    }
                });


            } else if (response.getRequst_code() == 204) {
                // 204 means the server accepts sign-ups only from mobile devices.
                showErrorDialog("خطا در ثبت نام",
                        "امکان استفاده از کمپ فقط از طریق دستگاه های همراه امکان پذیر است", false);
            } else if (response.getRequst_code() == 403) {
                // 403 and 409 repeat the username rules from the availability check, because
                // registration can proceed without a passed check.
                showErrorDialog("نام کاربری",
                        "نام کاربری انتخاب شده باید از حروف لاتین و اعداد ویا ترکیب این دو باشد", false);
            } else if (response.getRequst_code() == 409) {

                showErrorDialog("نام کاربری",
                        "این نام توسط کاربر دیگری قبلا انتخاب شده لطفا نام دیگری را امتحان کنید", false);
            } else if (response.getRequst_code() == 400) {
                // 400 is treated like 401, as a problem with the Google account that asks the user
                // to restart the app.
                showErrorDialog("خطا حساب گوگل",
                        "در حساب گوگل وارد شده خطایی رخ داده ، برنامه رو بسته و مجددا وارد شوید", false);
            } else {

                // Only this fallback passes isInternetError as true, which shows the no-connection
                // animation and the retry label.
                showErrorDialog("خطا در اتصال",
                        "از اتصال دستگاه به اینترنت اطمینان حاصل کنید و دوباره تلاش کنید", true);


            }


        }


    }

}
