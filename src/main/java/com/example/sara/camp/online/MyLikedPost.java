/*
 * Shows the signed-in user's liked posts as a list that loads page by page from
 * "Posts/Liked/<page>" under the base address from ApiConfig. Each request runs in a
 * LikedPostsTask, which sends the saved token as a bearer header and reads the whole body into a
 * string. fillPostlist then parses that body with Gson, appends copies to postList and either
 * builds the adapter (page 0) or refreshes it (later pages). The scroll listener, the
 * swipe-to-refresh listener and the retry icon share page, isLastPage and getPosts, and each
 * cancels the previous task before starting a new one, so only the newest request's result is
 * shown.
 */
package com.example.sara.camp.online;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Post;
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

public class MyLikedPost extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LottieAnimationView progressBar;
    private PostAdapter adapter;
    private Toolbar toolbar;
    private ImageView noPostImg;
    private LinearLayout noPostLayout;
    private ImageView back;
    /**
     * Supplies the bearer token for every request and the saved username handed to each new
     * PostAdapter.
     */
    private PreferencesManager settting;
    private TextView textView;
    private boolean isNight;

    /**
     * Zero-based page index put at the end of the URL: raised by the scroll listener, reset to 0
     * by a refresh, and reused unchanged by the retry icon.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * Set once the server answers with an empty array; the scroll listener then stops asking for
     * further pages until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * The one task whose result is wanted; every new request cancels it before replacing it.
     */
    private LikedPostsTask getPosts;
    /**
     * Collects posts across pages; the adapter built at page 0 holds this same list, which is why
     * later pages only need notifyDataSetChanged.
     */
    private List<Post> postList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per activity; it picks the colours below and the spinner tint in every
        // LikedPostsTask.
        isNight= MainActivity.isNight(this);

        setContentView(R.layout.activity_myposts);

        settting = new PreferencesManager(MyLikedPost.this);

        back=findViewById(R.id.back);
        swipeRefreshLayout = findViewById(R.id.refresh_post);
        recyclerView = findViewById(R.id.recycler_post);
        progressBar = findViewById(R.id.load_posts);
        toolbar=findViewById(R.id.toolbar);
        noPostImg = findViewById(R.id.no_post_img);
        noPostLayout=findViewById(R.id.no_post);
        textView=findViewById(R.id.title);
        textView.setText("لایک شده ها");
        recyclerView.setLayoutManager(new LinearLayoutManager(MyLikedPost.this));

        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItem = recyclerView.getLayoutManager().getChildCount();
                int totalItem = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                // A visible progress view means either a load in flight or the retry icon after a
                // failure, so no further page is requested in either state.
                if (progressBar.getVisibility() == View.GONE && !swipeRefreshLayout.isRefreshing()) {
                    if (!isLastPage) {
                        // With 10 items loaded, 4 on screen and the first visible at position 6, 4
                        // + 6 >= 10 triggers the next page; the >= 0 check skips the -1 position
                        // reported when nothing is laid out.
                        if ((visibleItem + firstVisibleItemPosition) >= totalItem
                                && firstVisibleItemPosition >= 0) {
                            // The page is raised before the request, so after a failure the retry
                            // icon asks for this same raised page again.
                            page++;
                            if (getPosts != null) {
                                getPosts.cancel(true);
                            }
                            getPosts = new LikedPostsTask();
                            String url = ApiConfig.baseUrl() + "Posts/Liked/" + page;
                            getPosts.execute(new String[]{url});
                        }
                    }
                }
            }
        });
        postList = new ArrayList<>();
        getPosts = new LikedPostsTask();
        String url = ApiConfig.baseUrl() + "Posts/Liked/" + page;
        // Requests page 0 when the screen opens.
        getPosts.execute(new String[]{url});
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                isLastPage = false;
                // A new list, not a cleared one: the old adapter keeps showing the old list until
                // the page 0 result builds a new adapter around this one.
                postList = new ArrayList<>();
                if (getPosts!=null)
                getPosts.cancel(true);
                getPosts = new LikedPostsTask();
                String url = ApiConfig.baseUrl() + "Posts/Liked/" + page;
                getPosts.execute(new String[]{url});
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Night mode recolours the toolbar, background, spinner backing, title and empty-state
        // image; day mode only tints the back arrow.
        if(isNight)
        {
            RelativeLayout constraintLayout=findViewById(R.id.constraintLayout);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            constraintLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
            progressBar.setBackgroundResource(R.drawable.progress_back_dark);
            textView.setTextColor(Color.WHITE);
            noPostImg.setImageResource(R.drawable.ic_no_liked_yet_dark);
        }else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no result reaches the views after
        // the activity is gone.
        if (getPosts != null)
            getPosts.cancel(true);
    }

    /**
     * Raw AsyncTask whose parameters are URL strings and whose result is the response body as a
     * String.
     */
    public class LikedPostsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // During a swipe refresh the swipe indicator already shows progress, so the Lottie
            // spinner is only started for the first load and for scroll or retry loads.
            if (!swipeRefreshLayout.isRefreshing()) {
                progressBar.setAnimation("lottie/progress_apple.json");
                progressBar.setRepeatCount(LottieDrawable.INFINITE);
                progressBar.setVisibility(View.VISIBLE);
                // In night mode every layer of the animation ("**" matches all key paths) is
                // tinted with the red_mate colour.
                if (isNight)
                    progressBar.addValueCallback(
                            new KeyPath("**"),
                            LottieProperty.COLOR_FILTER,
                            new SimpleLottieValueCallback<ColorFilter>() {
                                @Override
                                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                                }
                            }
                    );
                progressBar.playAnimation();
            }
            // Removes the retry click handler set after a failure, so tapping the view while
            // loading starts nothing.
            progressBar.setOnClickListener(null);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        protected String download(String... urls) {

            URL downloadurl;
            String address = "";
            HttpURLConnection conn = null;
            InputStream input = null;
            try {

                // Only the first URL passed to execute is fetched.
                downloadurl = new URL(urls[0]);

                conn = (HttpURLConnection) downloadurl.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                conn.connect();

                // HttpURLConnection throws IOException here for error statuses, so such a response
                // also ends with an empty string.
                input = conn.getInputStream();

                ByteArrayOutputStream output = new ByteArrayOutputStream();

                BufferedOutputStream bout = new BufferedOutputStream(output);
                byte data[] = new byte[1024];
                int len;

                // read returns -1 at end of stream, which ends the loop.
                while ((len = input.read(data)) > 0) {
                    bout.write(data, 0, len);
                }

                // The flush is needed because BufferedOutputStream keeps up to its buffer size of
                // data; without it the last bytes would be missing from output.
                bout.flush();

                // Decodes the bytes with the platform default charset.
                address = output.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // An empty string means the download failed; fillPostlist turns that into the retry
            // icon.
            return address;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected void handleResult(String address) {
            super.onPostExecute(address);

            // Hiding the spinner reopens the scroll listener's gate for the next page.
            progressBar.pauseAnimation();
            progressBar.setVisibility(View.GONE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            fillPostlist(address);

        }
    }

    private void fillPostlist(String address) {

        try {
            // Only the exact body "[]" ends paging; it still parses to an empty array and adds
            // nothing.
            if (address.equals("[]")) {
                isLastPage = true;
            }
            Gson gson = new Gson();
            // Gson returns null for an empty string, so a failed download makes the loop below
            // throw, which lands in the catch and shows the retry icon.
            Post[] posts = gson.fromJson(address, Post[].class);

            for (Post post : posts) {
                // Each post is copied field by field into a new Post; fields not copied here keep
                // the new Post's defaults.
                Post itemPost = new Post();
                itemPost.setUserName(post.getUserName());
                itemPost.setDate(post.getDate());
                itemPost.setId(post.getId());
                itemPost.setContent(post.getContent());
                itemPost.setVideo(post.getVideo());
                itemPost.setImage(post.getImage());
                itemPost.setTags(post.getTags());
                itemPost.setLikes(post.getLikes());
                itemPost.setComments(post.getComments());
                itemPost.setHasTick(post.isHasTick());
                itemPost.setPin(post.isPin());
                itemPost.setLiked(post.isLiked());

                postList.add(itemPost);
            }

            // Only page 0 decides the empty-state layout, so an empty later page leaves the list
            // as it is.
            if (page == 0) {
                if (posts.length==0)
                    noPostLayout.setVisibility(View.VISIBLE);
                else
                    noPostLayout.setVisibility(View.GONE);

                // A new adapter is built for each page 0 result, first load or refresh, around the
                // current postList.
                adapter = new PostAdapter(MyLikedPost.this, postList, settting.getSavedUsername());
                recyclerView.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();

        } catch (Exception e) {

            e.printStackTrace();

            // The progress view doubles as a retry button showing a refresh icon.
            progressBar.setImageResource(R.drawable.ic_refresh);
            progressBar.setVisibility(View.VISIBLE);

            // Retrying re-requests the current page value, replacing any task still held.
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPosts != null)
                        getPosts.cancel(true);
                    getPosts = new LikedPostsTask();
                    String url = ApiConfig.baseUrl() + "Posts/Liked/" + page;
                    getPosts.execute(new String[]{url});
                }
            });
        }
    }
}
