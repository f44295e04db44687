/*
 * Collects a user's name and comment and posts them to a server as a JSON Vote. The Vote also
 * carries the device's ANDROID_ID, the free-day count from MainActivity.finilyDay and a timestamp.
 * onCreateView finds the views and captures the timestamp, and onActivityCreated, which runs after
 * it, wires the submit button. Submitting starts a VotePostTask, whose result sets the button's
 * text and colour to sent or try again.
 */
package com.example.sara.camp.inner;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Vote;
import com.google.gson.Gson;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FragmentForm extends Fragment{

    private EditText etComment, etName;
    private TextView txtfree;
    private Button ibSubmit;
    private Context context;
    String formattedDate;
    String strFree;
    private int free;
    private ServerRequestListener onRequestToServer;
    private final String TAG = "FragmentForm";
    String  publishtime;

    public interface ServerRequestListener {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both fields must contain non-whitespace text. Otherwise a long toast is shown and
        // nothing is sent.
        ibSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (etName.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getContext(), "لطفا نام خود را وارد کنید", Toast.LENGTH_LONG).show();
                    return;
                }
                if (etComment.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getContext(), "لطفا نظر خود را وارد کنید", Toast.LENGTH_LONG).show();
                    return;
                }

                String deviceId = Settings.Secure.getString((getContext()).getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                final Vote vote = new Vote();
                vote.setComment(etComment.getText().toString());
                vote.setUserName(etName.getText().toString());
                vote.setDeviceID(deviceId);
                vote.setFreeDay(free);
                // Replaces any Arabic-Indic digits in the timestamp with ASCII digits before
                // sending. The timestamp is the one captured in onCreateView, not the time of the
                // click.
                formattedDate = arabicToDecimal(formattedDate);
                vote.setPublish(formattedDate);

                Gson gson = new Gson();
                String jsonVote = gson.toJson(vote);

                new VotePostTask().execute
                        ("http://forms.example/api/votes", jsonVote);

                // The button shows a sending state until onPostDone replaces it.
                ibSubmit.setText("در حال ارسال ...");
                ibSubmit.setBackgroundColor(Color.BLUE);

            }
        });


    }

    public class VotePostTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return postVote(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            onPostDone(s);
        }

        /**
         * Posts params[1] as a JSON body to params[0]. A 2xx status returns the server's response
         * message, and any other status returns the marker string bad. For example, 404 / 100 = 4
         * gives bad, while 201 / 100 = 2 keeps the message. An exception also leaves bad.
         */
        protected String postVote(String... params) {
            String response = "bad";
            String urlAddress = params[0];
            String voteJson = params[1];
            try {
                URL url = new URL(urlAddress);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Content-Type", "application/json");
                httpConnection.connect();

                // send data json string to the server
                OutputStreamWriter wr = new OutputStreamWriter(httpConnection.getOutputStream());
                wr.write(voteJson);
                wr.flush();
                wr.close();

                response = httpConnection.getResponseMessage();
                if (httpConnection.getResponseCode() / 100 != 2) response = "bad";
                httpConnection.disconnect();

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        /**
         * Skips all view work if the fragment is no longer attached, because the task may finish
         * after the user has left. Any result other than bad counts as sent and turns the button
         * green. bad turns it red and shows an error toast.
         */
        protected void onPostDone(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            boolean sent = !"bad".equals(result);
            ibSubmit.setText(sent ? R.string.sent : R.string.try_again);
            ibSubmit.setBackgroundColor(sent ? Color.GREEN : Color.RED);
            if (!sent) Toast.makeText(getContext(), R.string.error_processing, Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate( R.layout.fragment_form, container, false);
        etName = rootView.findViewById(R.id.etName);
        etComment = rootView.findViewById(R.id.etComment);
        txtfree = rootView.findViewById(R.id.txtfree);
        ibSubmit = rootView.findViewById(R.id.ibSubmit);

        // The free-day count is shown as text and also parsed back to an int for the Vote.
        strFree = String.valueOf(MainActivity.finilyDay);

        txtfree.setText(strFree);
        free = Integer.valueOf(strFree);

        Date localDate = Calendar.getInstance().getTime();
        // This pattern formats with the default locale, whose digits may not be ASCII.
        // arabicToDecimal converts them on submit.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDate = formatter.format(localDate);


        Log.d(TAG, "Fragment created.");

        return rootView;
    }


    /**
     * Maps Arabic-Indic digits U+0660 to U+0669 and extended Arabic-Indic digits U+06F0 to U+06F9
     * to ASCII 0 to 9, and copies other characters unchanged. For example, U+0663 minus (0x0660 -
     * '0') gives 0x33, which is '3'.
     */
    private static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for(int i=0;i<number.length();i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <=0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }
}
