/*
 * Shows comments fetched from a server in a ListView, with pull-to-refresh and a button that moves
 * to the comment form page. Each load runs a VotesDownloadTask. The GET request and reading happen
 * off the main thread, then the response is parsed with Gson into Vote objects and shown through a
 * VoteAdapter. The progress bar and refresh spinner stop afterwards. onCreateView assigns every
 * view the task later touches before it starts the first download.
 */
package com.example.sara.camp.inner;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Vote;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import ir.tapsell.plus.VoteAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FragmentComment extends Fragment {

    private Context context;
    private ListView listView;
    private VoteAdapter listAdapter;
    private List<Object> voteList;
    private LinearLayout llnn;
    private ProgressBar progressBar;
    private FragmentForm.ServerRequestListener onRequestToServer;
    SwipeRefreshLayout myswipe;
    private final String TAG = "FragmentComment";


    private WebView adviser;

    private FloatingActionButton add_cm;
    String productAPIAddress = "http://api.example/api/Votes";


    /**
     * Background download of the vote list. doInBackground returns the raw response body, and
     * onPostExecute passes it to onVotesReceived on the main thread.
     */
    public class VotesDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return downloadVotes(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onVotesReceived(s);
        }

        /**
         * Reads the whole response of a GET to params[0] into memory, 1024 bytes at a time, until
         * read returns -1 at end of stream. Any failure is printed and leaves the result as an
         * empty string. The stream and connection are closed in finally either way.
         */
        protected String downloadVotes(String... params) {
            String url = params[0];
            String products = "";
            HttpURLConnection httpConnection = null;
            InputStream inputStream = null;
            try {
                URL myUrl = new URL(url);
                httpConnection = (HttpURLConnection) myUrl.openConnection();
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                inputStream = httpConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(baos);
                byte[] buffer = new byte[1024];

                int bytesRead;
                while((bytesRead = inputStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, bytesRead);
                }
                bos.flush();

                // Converts the collected bytes to text with the platform default charset.
                products = baos.toString();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return products;
        }

        /**
         * Fills the list, then hides the progress bar if it is still shown and stops the
         * swipe-refresh spinner. Both stop even when parsing fails, because fillVoteList catches
         * its own errors.
         */
        protected void onVotesReceived(String result) {
            super.onPostExecute(result);
            fillVoteList(result);
            if (progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }
            myswipe.setRefreshing(false);
        }
    }

    /**
     * Parses result as a JSON array of Vote. It copies the user name, comment, free day and the
     * first ten characters of the publish string into new Vote objects. Each copy is inserted at
     * index 0, so the list shows entries in reverse of the server's order. Empty or malformed
     * input, or a publish string shorter than ten characters, ends in the catch, which shows a
     * long toast.
     */
    private void fillVoteList(String result) {
        try {
            Gson gson = new Gson();
            final Vote[] votes = gson.fromJson(result, Vote[].class);
            final List<Object> voteList = new ArrayList<>();
            for (Vote vote : votes) {
                Vote vote1 = new Vote();
                vote1.setUserName(vote.getUserName());
                vote1.setComment(vote.getComment());
                vote1.setFreeDay(vote.getFreeDay());
                String date = vote.getPublish().substring(0,10);
                String d= date;
                vote1.setPublish(d);
                voteList.add(0, vote1);

                final VoteAdapter adapter = new VoteAdapter(context, voteList);
                listView.setAdapter(adapter);

            }
        }
        catch (Exception e) {
            Toast.makeText(context,"خطا در اتصال به اینترنت",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the device's ANDROID_ID from secure settings.
     */
    private String getDeviceId() {
        return Settings.Secure.getString((context).getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Shows a short toast and returns a new FragmentForm instance.
     */
    public Fragment asas(int conut){

        Toast.makeText(context," form",Toast.LENGTH_SHORT).show();

        return new FragmentForm();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        context = getContext();

        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);

        adviser = rootView.findViewById(R.id.adviserview);

        // The advice page always loads but stays hidden unless MainActivity.adviser equals 1.
        adviser.loadUrl("http://api.example/ad/adviser.html");

        adviser.setVisibility(View.GONE);

        if (MainActivity.adviser==1){adviser.setVisibility(View.VISIBLE);}


        add_cm = rootView.findViewById(R.id.add_cm);

        progressBar = rootView.findViewById(R.id.progs);

        add_cm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the shared pager to page index 1.
                Activity_social.mViewPager.setCurrentItem(1);
            }
        });

        listView = rootView.findViewById(R.id.listView);

        myswipe = (SwipeRefreshLayout) rootView.findViewById(R.id.mysiwpe);
        // Each pull starts a new download, and onVotesReceived ends the refreshing state.
        myswipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new VotesDownloadTask().execute(productAPIAddress);
            }
        });

        // Starts the first load as soon as the view is created.
        new VotesDownloadTask().execute(productAPIAddress);


        return rootView;

    }


}
