/*
 * Lets the user pick a username and registers it with the server. The click handler trims the
 * text, requires 4 to 12 characters and rejects reserved names. It then builds a User with the
 * lowercased name, the device's ANDROID_ID and the Firebase messaging token, and hands the URL and
 * JSON body to RegisterTask. RegisterTask posts the body off the main thread and routes the HTTP
 * reason phrase to showResult. On "Created", showResult stores the login flag and username in the
 * "Login_state" preferences and closes the screen; any other phrase shows a toast.
 */
package com.example.sara.camp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sara.camp.models.User;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import ir.tapsell.plus.ApiConfig;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Login extends AppCompatActivity {



    private ImageView back;
    private Button button;
    private EditText editText;
    private ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * Holds the Firebase messaging token. It stays null until the asynchronous getToken call
     * succeeds with a non-null value, and whatever it holds when the button is tapped is what gets
     * sent.
     */
    private String Token = null;

    /**
     * Shared message for a name rejected locally as reserved or by the server with "Conflict".
     */
    private void error()
    {
        maket("این نام موجود نیست نام دیگری را امتحان کنید");
    }

    private void maket(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // The token arrives later on a callback; onSuccess casts the result to String, and
        // storeToken ignores null so the current value is kept.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener() {
            public void storeToken(String s) {
                if(s != null)Token = s;
            }

            @Override
            public void onSuccess(Object o) {
                storeToken((String) o);
            }
        });


        back = findViewById(R.id.back);
        button = findViewById(R.id.check_btn);
        editText = findViewById(R.id.edt_pick_name);
        progressBar = findViewById(R.id.progress_login);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال بررسی ...");
        progressDialog.setTitle("صبرکنید ...");
        progressDialog.setCancelable(false);

        // Read once here and captured by the click lambda, so every registration from this screen
        // sends the same device ID.
        final String deviceId = Settings.Secure.getString(Login.this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Both length checks use the trimmed text: "  ab  " counts as 2 and fails the minimum, and
        // "abcdefghijklm" counts as 13 and fails the maximum.
        button.setOnClickListener(v -> {
            if (editText.getText().toString().trim().length() < 4) {
                maket("نام کاربری باید حداقل ۴ کارکتر باشد");
                return;
            }
            if (editText.getText().toString().trim().length() > 12) {
                maket("نام کوتاه تری انتخاب کنید");
                return;
            }
            // reserved names are rejected
            if (editText.getText().toString().trim().toLowerCase().equals("camp")) {
                error();
                return;
            }
            // This name is compared exactly after trimming, while "camp" above is lowercased
            // first, so "Camp" and "CAMP" are rejected too.
            if (editText.getText().toString().trim().equals("کمپ")) {
                error();
                return;
            }
            if (editText.getText().toString().trim().toLowerCase().equals("سازنده")) {
                error();
                return;
            }
            User user = new User();
            // The name is sent trimmed and lowercased, so "Alice " registers as "alice".
            user.setUserName(editText.getText().toString().trim().toLowerCase());
            user.setDeviceID(deviceId);
            user.setToken(Token);
            // postJson reads the array by position: index 0 is the endpoint URL and index 1 is the
            // JSON body.
            new RegisterTask().execute(new String[]{ApiConfig.baseUrl() + "Users", new Gson().toJson(user)});
        });

        back.setOnClickListener(v -> finish());
    }

    /**
     * onPreExecute shows the progress bar and disables the field; showResult undoes both before
     * acting on the response.
     */
    public class RegisterTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            return postJson((String[]) objects);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Toast.makeText(Login.this, "canceled", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
        }

        /**
         * Opens the connection, sets POST with a JSON content type, writes the body and returns
         * the HTTP reason phrase rather than the status code. Any exception makes it return "bad",
         * which showResult sends to its generic error toast, and the connection is disconnected in
         * finally on every path.
         */
        protected String postJson(String... params) {
            String url = params[0];
            String body = params[1];
            String respone;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();

                //set json part
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    // Closing in the inner finally releases the stream even if write fails; that
                    // exception then reaches the outer catch.
                    out.close();
                }


                //get the response

                respone = urlConnection.getResponseMessage();


            } catch (Exception e) {
                e.printStackTrace();
                respone = "bad";
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return respone;
        }

        protected void showResult(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            editText.setEnabled(true);

            // Only the exact phrase "Created" counts as success. apply writes the preferences
            // asynchronously before finish closes the activity.
            if (response.equals("Created")) {

                maket("موفقیت آمیز");
                SharedPreferences.Editor editor = getSharedPreferences("Login_state", MODE_PRIVATE).edit();
                editor.putBoolean("isLogin", true);
                editor.putString("USERNAME", editText.getText().toString().trim());
                editor.apply();
                finish();
            }
            else if (response.equals("Conflict")) {
                error();
            }
            else {
                // Both "BadRequest" and "Bad Request" get the retry message; every other phrase,
                // including "bad", gets the send-failure message.
                Toast.makeText(Login.this, (response.equals("BadRequest") || response.equals("Bad Request")) ? "خطا دوباره تلاش کنید" : "خطا در ارسال اطلاعات", Toast.LENGTH_LONG).show();
            }
        }

    }

}
