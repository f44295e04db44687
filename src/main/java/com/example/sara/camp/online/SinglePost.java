/*
 * Shows one post in a single-item list, taken either from a Post passed in the launching Intent or
 * downloaded by id. onCreate picks the source. On the id path it runs PostFetchTask, which does a
 * GET off the main thread and hands a Response to showResult on the main thread. showResult then
 * parses the JSON into postList through fillPostlist, or shows the removed or failed state.
 * commentId, set only on the id path, decides which PostAdapter constructor is used, and onDestroy
 * cancels a fetch that is still running.
 */
package com.example.sara.camp.online;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Post;
import com.example.sara.camp.models.Response;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SinglePost extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView title;
    private ImageView back;
    private LinearLayout emptyLayout;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    private List<Post> postList;
    private PostAdapter adapter;
    private PostFetchTask getPost;
    private Post post;
    /**
     * posId is the id requested from the server; commentId is read from ID2 and stays 0 unless the
     * id path sets it, and any value above 0 is passed on to the adapter.
     */
    private long posId,commentId;
    private boolean isNight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; both the toolbar colours below and the empty-state image in showResult
        // rely on it.
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_single_post);

        toolbar=findViewById(R.id.toolbar);
        title=findViewById(R.id.title_toolbar);
        back=findViewById(R.id.back);

        emptyLayout=findViewById(R.id.no_post);
        emptyImg=findViewById(R.id.no_post_img);
        emptyTxt=findViewById(R.id.no_post_text);
        progressBar=findViewById(R.id.progress_single_post);
        recyclerView=findViewById(R.id.recycler_single_post);
        linearLayout=findViewById(R.id.llsingle);

        postList=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        Bundle bundle = getIntent().getExtras();
        try {
            // A parcelled Post wins over an ID extra, so nothing is fetched when both are present.
            if (bundle.getParcelable("POST") != null) {
                post = bundle.getParcelable("POST");
                showSinglePost();

            } else if (bundle.getLong("ID", 0) != 0) {
                posId = bundle.getLong("ID", 0);
                // ID2 defaults to 0, which fillPostlist treats as no comment to pass to the
                // adapter.
                commentId = bundle.getLong("ID2", 0);
                getPost = new PostFetchTask();
                // For ID 42 this requests baseUrl + "Posts/Single/42"; the result arrives later in
                // onPostExecute, so the screen stays open while it loads.
                getPost.execute(ApiConfig.baseUrl() + "Posts/Single/" + posId);
            }else{
                // Reached when there is no POST extra and ID is absent or 0.
                Toast.makeText(this, R.string.post_not_founded, Toast.LENGTH_SHORT).show();
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            finish();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Night mode recolours the backgrounds; day mode instead tints the title and back arrow
        // with the primary colour.
        if (isNight) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            linearLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
        }else{
            title.setTextColor(getResources().getColor(R.color.colorPrimary));
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

        //--------------------------------Cancel Notifications----------------------------------
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // These two notification ids are cleared whichever source opened the screen.
        manager.cancel(902);
        manager.cancel(912);
    }

    /**
     * Used on the Parcelable path, where ID2 is never read, so commentId is still 0 and the
     * three-argument constructor is chosen.
     */
    private void showSinglePost(){
        postList.add(post);
        PreferencesManager pref = new PreferencesManager(SinglePost.this);
        if(commentId<=0) adapter = new PostAdapter(SinglePost.this ,postList, pref.getDisplayName());
        else adapter = new PostAdapter(SinglePost.this ,postList, pref.getDisplayName(),commentId);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the main thread from showResult with a 200 body; if Gson throws, nothing is added
     * and a short toast is shown instead. The local post hides the field, so the field keeps its
     * earlier value.
     */
    private void fillPostlist(String response) {
        Post post;
        try {
            //----------------------------------Single Post----------------------------------
            post = new Gson().fromJson(response, Post.class);
            postList.add(post);
            PreferencesManager pref = new PreferencesManager(SinglePost.this);
            // A positive commentId from ID2 selects the four-argument constructor.
            if(commentId<=0) adapter = new PostAdapter(SinglePost.this ,postList, pref.getDisplayName());
            else adapter = new PostAdapter(SinglePost.this ,postList, pref.getDisplayName(),commentId);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "پست یافت نشد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One-shot task executed once from onCreate: onPreExecute, doInBackground and onPostExecute
     * run in that order, and only the middle one runs off the UI thread.
     */
    private class PostFetchTask extends AsyncTask<String, Integer, Response> {

        /**
         * Runs on the background thread, so it touches no views; it needs the activity only as a
         * Context for reading the stored token.
         */
        protected Response fetchPost(String... urls) {
            Response response = new Response();
            String address = urls[0];
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(address);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                PreferencesManager pref = new PreferencesManager(SinglePost.this);
                // The stored token is sent as a Bearer header on every fetch.
                connection.setRequestProperty("Authorization", "Bearer " + pref.getCampToken());
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();
                response.setRequst_code(connection.getResponseCode());
                // Statuses 200 to 204 read the normal body and all others read the error body, so
                // the text of a 404 reply is still captured as content.
                if (response.getRequst_code() >= 200 && response.getRequst_code() < 205)
                    inputStream = connection.getInputStream();
                else inputStream = connection.getErrorStream();

                // Copies the stream in 1024-byte chunks; the loop stops once read returns -1 at
                // end of stream.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(baos);
                byte[] buffer = new byte[1024];
                int ch = 0;
                while ((ch = inputStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, ch);
                }
                // Without this flush, bytes still held in the BufferedOutputStream would be
                // missing from baos.
                bos.flush();
                // Decoded with the platform default charset.
                String commentsString = baos.toString();
                response.setContent(commentsString);
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                response.setContent("");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) connection.disconnect();
            }

            return response;
        }

        protected void showResult(Response response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            // Only exactly 200 counts as success; a 201 to 204 reply has its body read but still
            // ends in the connection-failed toast, as does any other code apart from 404.
            if (response.getRequst_code() == 200) {
                fillPostlist(response.getContent());
            } else {
                // A 404 is shown as a removed post: the empty layout with a night or day image,
                // plus a long toast.
                if (response.getRequst_code() == 404) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyTxt.setText(R.string.post_removed);
                    if (isNight)
                        emptyImg.setImageResource(R.drawable.ic_no_post_yet_dark);
                    else
                        emptyImg.setImageResource(R.drawable.ic_no_post_yet_light);

                    Toast.makeText(SinglePost.this, R.string.post_removed, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(SinglePost.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Response doInBackground(String... params) {
            return fetchPost(params);
        }

        @Override
        protected void onPostExecute(Response response) {
            showResult(response);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the fetch thread and stops onPostExecute from running, so
        // showResult never touches the views of a destroyed activity.
        if (getPost != null) getPost.cancel(true);
        super.onDestroy();
    }
}
