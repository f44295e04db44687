/*
 * Shows a screen that, on a button tap, downloads a short text value from the site named by the
 * website string resource and reports how it compares with a fixed threshold. The click handler
 * starts a VersionCheckTask. Its doInBackground reads the whole response body off the main thread,
 * and its onPostExecute turns the body into one of three outcome codes passed to update. update
 * then fills the result text and the button label and, for the newer case, shows the download
 * link. The progress bar made visible in onPreExecute is hidden again in showResult, and both run
 * on the main thread.
 */
package com.example.sara.camp.inner;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateActivity extends AppCompatActivity {
    /**
     * Views are bound once in onCreate, and the task and update write to them after the download
     * finishes, so onCreate must have run before any task starts.
     */
    TextView redult, text, title, link;
    Button button;
    private Toolbar toolbar;
    ImageView imageView;
    /**
     * Base address taken from the website string resource; the click handler appends the path of
     * the version file to it.
     */
    private String url;
    /**
     * Read once in onCreate and used only there to choose between the dark and light colouring.
     */
    private boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_update);
        redult = findViewById(R.id.update_result);
        link = findViewById(R.id.download_link);
        title = findViewById(R.id.title);
        text = findViewById(R.id.text);
        button = findViewById(R.id.update_btn);
        toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.back_g);
        // progressBar is declared at the end of the class and must be bound here before any task
        // runs, because onPreExecute uses it.
        progressBar = findViewById(R.id.progressbar);
        // The back image just closes the screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        url = getString(R.string.website);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates and executes a new task, and every task that finishes calls
                // update with its own outcome.
                new VersionCheckTask().execute(url + "/Files/version.html");
                button.setText("در حال بررسی ...");
            }
        });
        // Night mode turns the four texts white and gives the card, toolbar and root layout dark
        // colours; otherwise only the back icon is tinted with the primary colour.
        if (isNight) {
            CardView cardView = findViewById(R.id.card);
            RelativeLayout relativeLayoutroot = findViewById(R.id.ll_main);
            redult.setTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
            link.setTextColor(Color.WHITE);
            title.setTextColor(Color.WHITE);
            cardView.setCardBackgroundColor(getResources().getColor(R.color.card_background_dark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            relativeLayoutroot.setBackgroundColor(getResources().getColor(R.color.background_dark));
        } else {
            imageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Inner (non-static) class so it can reach the activity's views and update. The type arguments
     * are a URL string in, no progress values, and the response body or null out.
     */
    public class VersionCheckTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the spinner appears as soon
            // as execute is called.
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Reads the body one character at a time with the default charset, removes every double
         * quote and newline, and returns the rest; a malformed URL or an I/O failure is printed
         * and gives null. Only params[0] is used. For example, the quoted text 27 followed by a
         * newline comes back as 27.
         */
        protected String fetchVersion(String... params) {
            HttpURLConnection conn = null;
            StringBuilder fetchedVersion = null;
            BufferedReader readervercode = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.getResponseCode();
                readervercode = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                fetchedVersion = new StringBuilder();
                int charars = -1;
                while ((charars = readervercode.read()) != -1) {
                    fetchedVersion.append((char) charars);
                }
                // Carriage returns and spaces are not removed here; showResult trims them before
                // parsing.
                String vercodefinal = String.valueOf(fetchedVersion).replace("\"", "").replace("\n", "");
                conn.disconnect();
                return vercodefinal;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (readervercode != null) {
                    try {
                        readervercode.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with doInBackground's result, so showResult may touch views.
            showResult(s);
        }


        /**
         * Null or non-numeric text gives outcome 0, a number up to and including 26 gives 1, and a
         * larger number gives 2. For example, " 27 " trims to 27, which is above 26, so update(2)
         * runs.
         */
        protected void showResult(String str) {
            super.onPostExecute(str);
            // Hidden on every path, including null and parse failures, before any outcome is
            // shown.
            progressBar.setVisibility(View.GONE);
            if (str != null) {
                int version;
                try {
                    version = Integer.parseInt(str.trim());
                } catch (NumberFormatException e) {
                    update(0);
                    return;
                }
                if (26 >= version)
                    update(1);
                    //this means you have the latest version available
                else if (26 < version)
                    update(2);
                //this means new version available
            } else
                update(0);
            //this means there was something wrong at the server side and it didn't fetched the version
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, so the blocking network read in fetchVersion belongs here
            // and not in the click handler.
            return fetchVersion(strings);
        }
    }

    /**
     * Code 1 and code 2 set fixed result and button texts, and code 2 also fills and shows the
     * link with the website string; any other code, 0 included, shows the retry texts. Nothing is
     * hidden again, so a link shown by an earlier code 2 stays visible after a later code 1.
     */
    public void update(int type) {
        redult.setVisibility(View.VISIBLE);
        if (type == 1) {
            redult.setText("شما آخرین بروزرسانی را نصب کرده اید");
            button.setText("به روزرسانی");
        } else if (type == 2) {
            redult.setText("نسخه جدید موجود است در صورت تمایل روی لینک زیر کلیک کنید تا به صفحه ی دانلود بروید");
            link.setText(getString(R.string.website));
            button.setText("موجود است");
            link.setVisibility(View.VISIBLE);
        } else {
            button.setText("تلاش مجدد");
            redult.setText("مشکلی بوجود آمده دوباره امتحان کنید");
        }
    }

    /**
     * Made visible in onPreExecute and set to GONE in showResult.
     */
    private ProgressBar progressBar;
}
