/*
 * Shows one user's posts page by page from "Posts/<username>/Page=<page>", with the username taken
 * from the launching intent. getPosts is the single entry for every load: the first load, a swipe
 * refresh, a scroll near the end and the retry icon all set page and then call it, and it cancels
 * the previous PeoplePostsTask before starting a new one. The task downloads the body with the
 * saved bearer token and hands it to fillPostlist, which parses it with Gson, appends copies to
 * postList and builds or refreshes the adapter. page, isLastPage, postList and getPostsAsync are
 * shared by all of these paths.
 */
package com.example.sara.camp.online;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.example.sara.camp.v2.Main2Activity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

/**
 * Lists the posts of the user named in the "USERNAME" extra, paged from
 * "Posts/<username>/Page=<page>". A report action is offered for users other than settting.getDisplayName().
 */
public class PeoplePosts extends AppCompatActivity {
    private SwipeRefreshLayout refreshLayout;
    private LottieAnimationView progressBar;
    private RecyclerView recyclerView;
    private ImageView back, more;
    private ImageView noPostImg;
    private LinearLayout noPostLayout;
    private PostAdapter adapter;
    private Toolbar toolbar;
    private PreferencesManager settting;
    /**
     * The one task whose result is wanted; getPosts cancels it before replacing it.
     */
    private PeoplePostsTask getPostsAsync;
    /**
     * Shared with the adapter; it is cleared at page 0 rather than replaced, so each adapter built
     * later still wraps this same list object.
     */
    List<Post> postList;
    private boolean isNight;

    private String username;

    /**
     * Zero-based page index placed after "Page=" in the URL; reset by a refresh, raised by
     * scrolling, reused unchanged by a retry.
     */
    private int page=0;
    private boolean isLastPage=false;
    private TextView noPostTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight=MainActivity.isNight(this);
        setContentView(R.layout.activity_myposts);

        // The "USERNAME" extra names whose posts are loaded; it falls back to "Unknown" when the
        // key is absent.
        Bundle extras = getIntent().getExtras();

        postList=new ArrayList<>();
        back=findViewById(R.id.back);
        more=findViewById(R.id.more);
        refreshLayout=findViewById(R.id.refresh_post);
        recyclerView=findViewById(R.id.recycler_post);
        toolbar=findViewById(R.id.toolbar);
        progressBar=findViewById(R.id.load_posts);
        settting=new PreferencesManager(PeoplePosts.this);
        noPostImg=findViewById(R.id.no_post_img);
        noPostLayout=findViewById(R.id.no_post);
        noPostTitle=findViewById(R.id.no_post_text);
        TextView title=findViewById(R.id.title);

        username=extras.getString("USERNAME","Unknown");
        String name=" پست های "+username;
        SpannableString s = new SpannableString(name);
        // The sans-serif span covers the username part of the title: for username "ali" it runs
        // from the first index of "ali" in name to that index plus 3.
        s.setSpan(new TypefaceSpan("sans-serif"), name.indexOf(username),name.indexOf(username)+username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(s);
        noPostTitle.setText(R.string.empty_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(PeoplePosts.this));

        // A refresh does not empty the list here; fillPostlist clears it only after the page 0
        // body parses, so a failed refresh keeps the old posts in the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=0;
                isLastPage=false;
                getPosts();
            }
        });

        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItem = recyclerView.getLayoutManager().getChildCount();
                int totalItem = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                // A visible progress view means a load in flight or the retry icon after a
                // failure, so scrolling requests nothing in either state.
                if (progressBar.getVisibility()==View.GONE && !refreshLayout.isRefreshing()){
                    if (!isLastPage){
                        // With 10 items, 4 on screen and the first visible at 6, 4 + 6 >= 10
                        // requests the next page; the >= 0 check skips the -1 position seen when
                        // nothing is laid out.
                        if ((visibleItem+firstVisibleItemPosition)>=totalItem
                                && firstVisibleItemPosition>=0){
                            page++;
                            getPosts();
                        }
                    }
                }
            }
        });
        // First load, page 0.
        getPosts();
        // Night mode recolours the toolbar, background, spinner backing, title, empty-state image
        // and back arrow; the more button is tinted later, when it is shown.
        if (isNight) {
            RelativeLayout constraintLayout=findViewById(R.id.constraintLayout);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            constraintLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
            progressBar.setBackgroundResource(R.drawable.progress_back_dark);
            title.setTextColor(Color.WHITE);
            noPostImg.setImageResource(R.drawable.ic_no_post_yet_dark);
            back.setColorFilter(getResources().getColor(R.color.color_text_dark));
        }else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
            more.setColorFilter(getResources().getColor(R.color.colorPrimary));
            noPostImg.setImageResource(R.drawable.ic_no_post_yet_light);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so no result touches the views after
        // destruction.
        if (getPostsAsync!=null)
            getPostsAsync.cancel(true);
    }

    /**
     * For user "ali" on page 2 the request goes to ApiConfig.baseUrl() + "Posts/ali/Page=2";
     * cancelling first makes sure only this newest request's result is shown.
     */
    private void getPosts(){
        if (getPostsAsync!=null)
            getPostsAsync.cancel(true);
        getPostsAsync=new PeoplePostsTask();
        String url= ApiConfig.baseUrl()+"Posts/"+username+"/Page="+page;
        getPostsAsync.execute(new String[]{url});
    }

    public class PeoplePostsTask extends AsyncTask {
        /**
         * Returns the whole response body, or an empty string when opening, reading or an error
         * status raises IOException.
         */
        protected String download(String... urls) {
            URL downloadurl;
            String address = "";
            HttpURLConnection conn = null;
            InputStream input = null;
            try {

                downloadurl = new URL(urls[0]);

                conn = (HttpURLConnection) downloadurl.openConnection();
                conn.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                conn.setRequestMethod("GET");
                conn.connect();

                input = conn.getInputStream();

                ByteArrayOutputStream output = new ByteArrayOutputStream();

                BufferedOutputStream bout = new BufferedOutputStream(output);
                byte data[] = new byte[1024];
                int len;

                // read returns -1 at end of stream, which ends the loop.
                while ((len = input.read(data)) > 0) {
                    bout.write(data, 0, len);
                }

                // Without this flush the bytes still in BufferedOutputStream's buffer would be
                // missing from output.
                bout.flush();

                // Decoded with the platform default charset.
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
                if (conn != null)
                    conn.disconnect();
            }
            return address;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        /**
         * The spinner is hidden before parsing so the scroll listener can request the next page
         * once this one is shown.
         */
        protected void handleResult(String address) {
                super.onPostExecute(address);

                progressBar.pauseAnimation();
                progressBar.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                fillPostlist(address);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While the swipe indicator is showing, the Lottie spinner is not started; otherwise
            // it plays, tinted red_mate across all layers in night mode.
            if (!refreshLayout.isRefreshing()){
                progressBar.setAnimation("lottie/progress_apple.json");
                progressBar.setRepeatCount(LottieDrawable.INFINITE);
                progressBar.setVisibility(View.VISIBLE);
                if(isNight)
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
            // Clears the retry handler from a previous failure so taps during loading do nothing.
            progressBar.setOnClickListener(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    private void fillPostlist(String address) {
        try {

            // Only the exact body "[]" ends paging; it still parses to an empty array below.
            if (address.equals("[]")){
                isLastPage=true;
            }
            Gson gson = new Gson();
            Post[] posts = gson.fromJson(address, Post[].class);
            // Gson returns null for an empty body, which is what a failed download yields; the
            // explicit exception sends it to the catch, and its "Empty response" message is shown
            // in the toast.
            if (posts == null)
                throw new JsonParseException("Empty response");

            // Clearing only after a successful parse means a refresh replaces the list, while a
            // failed one keeps it.
            if (page==0)
                postList.clear();
            for (Post post : posts) {

                // Fields not copied here keep the new Post's defaults.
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
            // Only page 0 sets the empty-state layout and rebuilds the adapter; later pages just
            // signal that the shared list grew.
            if (page==0) {
                if (posts.length==0)
                    noPostLayout.setVisibility(View.VISIBLE);
                else
                    noPostLayout.setVisibility(View.GONE);

                adapter = new PostAdapter(PeoplePosts.this, postList, settting.getSavedUsername());
                recyclerView.setAdapter(adapter);
                // Other users' pages offer a report action
                if (!username.equals(settting.getDisplayName())) {
                    more.setVisibility(View.VISIBLE);
                    if (isNight)
                        more.setColorFilter(ContextCompat.getColor(this, R.color.color_text_dark));
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The report dialog is given this activity, the username and the
                            // "user" kind, with 0L as its numeric argument.
                            Main2Activity.showReportDialog(PeoplePosts.this,username,"user",0L);
                        }
                    });
                }
            }
            else
                adapter.notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();

            // A failure hides the report button even if an earlier page showed it.
            more.setVisibility(View.GONE);
            // The toast shows the exception's message, such as "Empty response" for a failed
            // download.
            Toast.makeText(PeoplePosts.this, e.getMessage(), Toast.LENGTH_LONG).show();

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setImageResource(R.drawable.ic_refresh);

            // The retry icon reloads the current page through getPosts, which also cancels any
            // task still held.
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPosts();
                }
            });
        }
    }


}
