/*
 * Runs a settings screen that reads and writes user preferences through a PreferencesManager: the
 * app theme, an entry-password lock, chat sound effects and a terms reminder. Switch and spinner
 * listeners write each change straight to preferences, and a theme change also recolours this page
 * in place. The theme value read in onCreate is kept so that leaving the screen can report whether
 * it changed. Tapping the bell asks for notification permission where needed and fetches a
 * Firebase Messaging token. It then sends the token to the server with TokenUploadTask, which
 * marks the token valid on an HTTP 200.
 */
package com.example.sara.camp.inner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Response;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import com.google.android.gms.tasks.OnSuccessListener;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Activity_setting extends AppCompatActivity {


    private TextView remindTermTxt;
    EditText edtPassword;
    Button savePassBtn;

    LinearLayout passLayout;
    TextView bell;
    Switch switchButton;
    Switch soundSwitch;
    Switch remindSwitch;
    /**
     * Single preferences store used by every listener on this screen; it is created in onCreate
     * before any listener is attached.
     */
    private PreferencesManager settting;
    private Toolbar toolbar;
    private TextView title_toolbar;
    private ImageView goback;
    private TextView souncEffectTxt;

    private ScrollView scrollView;
    private TextView text1;
    private TextView text2;
    private TextView text4;
    private boolean isFirstTime;
    private boolean isNight;
    /**
     * Labels shown by themeSpinner; a label's index is the value stored with setAppTheme, so
     * reordering this list changes what each stored value means.
     */
    private List<String> themes;
    private AppCompatSpinner themeSpinner;
    /**
     * Theme value captured once in onCreate; on exit it is compared with the current value to
     * choose the result code.
     */
    private int lastMode;


    @Override
    public void onBackPressed() {
        Intent output = new Intent();
        // The result is RESULT_OK only when settting.getAppTheme() differs from the value captured in
        // onCreate, so the caller can tell whether that value changed on this screen. The
        // back-arrow handler uses the same rule, and the two must stay in step.
        setResult(lastMode == settting.getAppTheme() ? RESULT_CANCELED : RESULT_OK, output);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_setting);
        passLayout = findViewById(R.id.get_old_pass);
        edtPassword = findViewById(R.id.edt_old_pass);
        savePassBtn = findViewById(R.id.btn_ok);
        bell = findViewById(R.id.bell);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text4 = findViewById(R.id.text4);
        souncEffectTxt = findViewById(R.id.text9);
        remindTermTxt = findViewById(R.id.text10);

        toolbar = findViewById(R.id.toolbar);
        soundSwitch = findViewById(R.id.switch_chat_sound);
        remindSwitch = findViewById(R.id.switch_terms_remind);
        title_toolbar = findViewById(R.id.title_toolbar);
        goback = findViewById(R.id.img_back);
        scrollView = findViewById(R.id.activity_setting);
        themeSpinner = findViewById(R.id.spinner_theme);
        themes = new ArrayList<>();
        themes.add("خودکار");
        themes.add("روشن");
        themes.add("تاریک");

        settting = new PreferencesManager(this);
        switchButton = findViewById(R.id.switch_lock);
        // The stored lock state is shown before the change listener is attached further down, so
        // restoring it does not open the password panel.
        if (settting.isLocked()) {
            switchButton.setChecked(true);
        }

        // Read before the spinner listener is attached, so it holds the value the screen opened
        // with rather than one written by the spinner.
        this.lastMode = settting.getAppTheme();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spiner_item, themes);

        themeSpinner.setAdapter(adapter);
        // The stored theme value is used directly as the list position, 0, 1 or 2.
        themeSpinner.setSelection(settting.getAppTheme());
        // A Spinner may also report this initial selection once laid out, which writes the same
        // value back and applies the page colours.
        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as is, so picking the third label stores 2, and the page
                // is recoloured at once without recreating the activity.
                settting.setAppTheme(position);
                applyThemeToThisPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both directions open the same password panel and hide the switch, but the save button
        // gets a different handler: turning the lock on sets a new password, and turning it off
        // checks the current one.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                     passLayout.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.GONE);
                    savePassBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Length is counted in characters after trimming, so "abcd" passes and
                            // " 12 " (two characters) is rejected; there is no upper limit.
                            if (edtPassword.getText().toString().trim().length() < 4) {
                                Toast.makeText(Activity_setting.this, "رمز باید ۴ رقم داشته باشد", Toast.LENGTH_SHORT).show();
                            } else {
                                settting.setLockPassword(edtPassword.getText().toString().trim());
                                switchButton.setVisibility(View.VISIBLE);
                                passLayout.setVisibility(View.GONE);
                                edtPassword.setText("");
                                // The switch is already checked here, so setChecked(true) fires no
                                // second callback and only restores the visible state.
                                switchButton.setChecked(true);
                                // Hides the keyboard using the password field's window token,
                                // since the field now sits in a hidden layout.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                Toast.makeText(Activity_setting.this, "رمز ورودی فعال شد", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                }else {
                    // Turning the switch off takes effect only when the password matches; until
                    // then the switch stays hidden and the stored lock remains.
                    passLayout.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.GONE);
                    savePassBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The typed text is trimmed, as the enable branch stores a trimmed
                            // value.
                            if (checkpass(edtPassword.getText().toString().trim()) == true) {
                                // Clears the stored lock before the views are updated;
                                // setChecked(false) on the already-unchecked switch fires no
                                // callback.
                                settting.resetLock();
                                passLayout.setVisibility(View.GONE);
                                switchButton.setVisibility(View.VISIBLE);
                                switchButton.setChecked(false);
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                Toast.makeText(Activity_setting.this, "رمز صحیح نیست", Toast.LENGTH_SHORT).show();
                            }
                            // The field is cleared on both a match and a mismatch, so each attempt
                            // starts empty.
                            edtPassword.setText("");

                        }
                    });

                }

            }
        });


        bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33; the request is
                // asynchronous, and the token fetch below starts without waiting for the user's
                // answer.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(Activity_setting.this, Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                    }
                }
                // getToken completes later on a success callback; only then are the topic
                // subscription and the upload started.
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener() {
                    public void handleToken(String token) {
                        if (token != null) {
                            FirebaseMessaging.getInstance().subscribeToTopic("all");
                            // Parameters are positional: index 0 is the endpoint URL, 1 the
                            // messaging token and 2 the camp token sent as a bearer credential.
                            new TokenUploadTask().execute(ApiConfig.baseUrl() + "Users/Token",
                                    token, settting.getCampToken());
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The listener is raw-typed, so the result arrives as Object and is cast
                        // to the token String.
                        handleToken((String) result);
                    }
                });

            }
        });

        // Initial states are set before the listeners are attached, so loading them writes nothing
        // back.
        soundSwitch.setChecked(settting.isSoundEffectChat());
        remindSwitch.setChecked(settting.isTermsReminder());


        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settting.setSoundEffectChat(isChecked);
            }
        });

        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settting.setTermsReminder(isChecked);
            }
        });


        title_toolbar.setText("تنظیمات");
        goback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent output = new Intent();
                setResult(lastMode == settting.getAppTheme() ? RESULT_CANCELED : RESULT_OK, output);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }





    /**
     * Uploads one messaging token on a background thread and reports the outcome with toasts on
     * the main thread. The snackbar is shown in onPreExecute and dismissed in showResult.
     */
    public class TokenUploadTask extends AsyncTask<String, String, Response> {

        /**
         * Built when the task object is constructed, which happens on a bell tap after onCreate,
         * so text1 is already set.
         */
        Snackbar snackbar = Snackbar.make(text1, "در حال بررسی مشکل", Snackbar.LENGTH_INDEFINITE);

        /**
         * Sends strings[2] as a bearer token in a PUT and returns the status code and body. It
         * never throws, because every exception is caught and turned into a Response.
         */
        protected Response uploadToken(String... strings) {
            Response response = new Response();
            HttpURLConnection urlConnection = null;
            URL url;
            int responseCode = 0;
            String urlString = strings[0]; // URL to call

            String token = strings[1];
            String result;
            Gson gson = new Gson();


            try {

                url = new URL(urlString);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("PUT");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " + strings[2]);


                urlConnection.connect();
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                // Gson serialises the token as a JSON string literal, so a token abc is sent as
                // the body "abc", quotes included.
                wr.write(gson.toJson(token));
                wr.flush();
                wr.close();

                // getResponseCode completes the request; the second call for the Response returns
                // the same cached code.
                responseCode = urlConnection.getResponseCode();
                response.setRequst_code(urlConnection.getResponseCode());
                ByteArrayOutputStream bo;
                BufferedOutputStream out_stream;
                byte[] buffer;
                int bytesRead;
                // Only exactly 200 counts as success; a 201 or 204 takes this branch.
                if (responseCode != 200) {
                    // the error body is read but not kept
                    InputStream in2 = urlConnection.getErrorStream();
                    bo = new ByteArrayOutputStream();
                    out_stream = new BufferedOutputStream(bo);
                    buffer = new byte[1024];
                    // read returns -1 at the end of the stream, which ends the loop; each chunk is
                    // at most 1024 bytes.
                    while ((bytesRead = in2.read(buffer)) > 0) {
                        out_stream.write(buffer, 0, bytesRead);
                    }
                    out_stream.flush();
                    in2.close();
                    response.setContent(" ");
                } else {
                    InputStream in = urlConnection.getInputStream();
                    bo = new ByteArrayOutputStream();
                    out_stream = new BufferedOutputStream(bo);
                    buffer = new byte[1024];
                    while ((bytesRead = in.read(buffer)) > 0) {
                        out_stream.write(buffer, 0, bytesRead);
                    }
                    out_stream.flush();
                    in.close();
                    // Decodes the collected bytes with the platform default charset.
                    result = bo.toString();
                    response.setContent(result);
                }
            } catch (Exception e) {

                e.printStackTrace();
                // responseCode is 0 if the failure came before the status was read; otherwise it
                // is the status already received.
                response.setRequst_code(responseCode);
                response.setContent("");
            } finally {
                // Runs on success and failure alike and releases the connection.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        /**
         * Runs on the main thread via onPostExecute. Only a 200 code marks the token valid; any
         * other code or an exception shows the same failure toast.
         */
        protected void showResult(Response response) {
            super.onPostExecute(response);
            try {

                snackbar.dismiss();
                if (response.getRequst_code() == 200) {
                    Toast.makeText(Activity_setting.this, "موفقیت آمیز بود", Toast.LENGTH_SHORT).show();
                    // A new PreferencesManager is created here rather than reusing settting.
                    PreferencesManager pref = new PreferencesManager(Activity_setting.this);

                    pref.markTokenValid();
                } else
                    Toast.makeText(Activity_setting.this, "دستگاه شما برای دریافت اعلانات برنامه ثبت نشد", Toast.LENGTH_SHORT).show();


            } catch (Exception e) {
                Toast.makeText(Activity_setting.this, "دستگاه شما برای دریافت اعلانات برنامه ثبت نشد", Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }

        }

        @Override
        protected Response doInBackground(String... strings) {
            return uploadToken(strings);
        }

        @Override
        protected void onPostExecute(Response response) {
            showResult(response);
        }

        @Override
        protected void onPreExecute() {
            snackbar.show();
        }
    }

    /**
     * Exact, case-sensitive comparison with the stored password; if the stored value is null the
     * comparison is unequal and the result is false.
     */
    private boolean checkpass(String s) {
        if (s.equals(settting.getPassword()))
            return true;
        else
            return false;
    }


    /**
     * Opens the system notification settings page for this app. From API 26 the package goes in
     * the standard extra, while older releases read the app_package and app_uid extras.
     */
    private void open_notificaion_settings() {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        if (apiLevel > 25) {
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

        } else {
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivity(intent);
    }
    /**
     * Chooses between a dark and a light colour set based on MainActivity.isNight and paints this
     * page's views with it. It runs after each spinner selection, so the page follows the new
     * setting without being recreated.
     */
    private void applyThemeToThisPage() {

        if (MainActivity.isNight(getApplicationContext())) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.background_dark));
            text2.setTextColor(Color.WHITE);
            souncEffectTxt.setTextColor(Color.WHITE);
            remindTermTxt.setTextColor(Color.WHITE);
            text1.setTextColor(Color.WHITE);
            edtPassword.setTextColor(Color.WHITE);
            edtPassword.setHintTextColor(Color.WHITE);
            themeSpinner.setPopupBackgroundResource(R.color.card_background_dark);
            // SRC_ATOP tints the spinner's background drawable, replacing its colour while keeping
            // its shape.
            themeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            text4.setTextColor(Color.WHITE);
            title_toolbar.setTextColor(Color.WHITE);
            goback.setColorFilter(Color.WHITE);


        } else {
            goback.setColorFilter(getResources().getColor(R.color.colorPrimary));

            scrollView.setBackgroundColor(getResources().getColor(R.color.background_light));
            text2.setTextColor(getResources().getColor(R.color.color_text_light));
            souncEffectTxt.setTextColor(getResources().getColor(R.color.color_text_light));
            remindTermTxt.setTextColor(getResources().getColor(R.color.color_text_light));
            text1.setTextColor(getResources().getColor(R.color.color_text_light));
            edtPassword.setTextColor(Color.BLACK);
            edtPassword.setHintTextColor(Color.BLACK);
            toolbar.setBackgroundColor(Color.WHITE);
            text4.setTextColor(getResources().getColor(R.color.color_text_light));
            title_toolbar.setTextColor(getResources().getColor(R.color.colorPrimary));
            goback.setColorFilter(getResources().getColor(R.color.colorPrimary));

        }


    }

}
