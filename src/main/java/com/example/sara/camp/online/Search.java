/*
 * Lets the user search posts by a word or hashtag and shows the matches in a list that loads page
 * by page. Submitting a query resets the page counter and calls getPost, which builds the request
 * URL and starts a PostFetchTask. The task downloads JSON on a background thread and gives it to
 * fillPostlist on the main thread. The first page creates the list, adapter and scroll listener,
 * and later pages are appended. The shared fields page, searchWord and isLastPage decide what the
 * scroll listener asks for next, and night mode, read once in onCreate, picks the colours.
 */
package com.example.sara.camp.online;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Search extends AppCompatActivity {
    public SearchView editText;
    RecyclerView recyclerView;
    LottieAnimationView progressBar;
    private PostFetchTask getPosts;
    private List<Post> postList;
    private PostAdapter adapter;
    /**
     * Index of the next page to request: set to 0 on every submit and increased only after a
     * response has been parsed successfully.
     */
    private int page = 0;
    private String searchWord = "";
    /**
     * Set when a later page returns fewer than 15 posts, and cleared by the next submit; while it
     * is set, scrolling loads nothing more.
     */
    private boolean isLastPage;
    private boolean isNight;
    private PreferencesManager mySettting;
    private LinearLayout placeholder;
    private TextView text_placeholder;
    private ImageView noPostImg;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_search);
        editText = findViewById(R.id.edt_search);
        recyclerView = findViewById(R.id.recycler_search);
        progressBar =  findViewById(R.id.search_progress);
        placeholder = findViewById(R.id.placeholder);
        text_placeholder = findViewById(R.id.text_placeholder);
        noPostImg = findViewById(R.id.img_placeholder);
        toolbar = findViewById(R.id.toolbar);
        // Keeps the search field expanded and editable when the screen opens, instead of collapsed
        // to its icon.
        editText.setIconified(false);
        SearchView.SearchAutoComplete autoComplete =  editText
                .findViewById(androidx.appcompat.R.id.search_src_text);
        placeholder.setVisibility(View.GONE);
        mySettting = new PreferencesManager(this);
        // Fixed suggestion strings, each beginning with '#'; picking one submits it as a query.
        List<String> suggest = new ArrayList<>();
        suggest.add("#راهکار");
        suggest.add("#عوارض");
        suggest.add("#انگیزشی");
        suggest.add("#موفقیت");
        suggest.add("#خدا");
        suggest.add("#توبه");
        suggest.add("#تصمیم");
        suggest.add("#درمان");
        suggest.add("#کمک");
        suggest.add("#کمپ");
        suggest.add("#مشورت");
        suggest.add("#حافظه");
        suggest.add("#سوال");
        suggest.add("#کمک");

        // With a threshold of 0 the suggestion dropdown can appear before any text is typed.
        autoComplete.setThreshold(0);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        editText.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

        autoComplete.setDropDownBackgroundResource(R.color.color_text_dark);
        editText.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> aadapter = new ArrayAdapter<>(this,
                R.layout.suggest_item,
                R.id.item_suggest_title, suggest);
        autoComplete.setAdapter(aadapter);
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = suggest.get(position) + "";
                // Passing true submits the query, so onQueryTextSubmit runs the search as if the
                // user had pressed search.
                editText.setQuery(s, true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        editText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; a search runs only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Every new query starts again from page 0 and clears isLastPage, so fillPostlist
                // builds a new list instead of appending to the old one.
                page = 0;
                isLastPage = false;
                searchWord = query;
                getPost(query);
                return false;
            }
        });
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search.this.finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("tag") != null) {
            // A "tag" extra in the launching intent starts its search at once by submitting it as
            // the query.
            editText.setQuery(bundle.getString("tag"), true);
        }
        // SearchView does not expose its icons, so they are read by reflection to tint them
        ImageView searchButton = null;
        ImageView closeButton = null;
        try {
            // Reads SearchView's private icon fields by name; if they are missing, the error is
            // only logged and both buttons stay null.
            Field searchField = SearchView.class.getDeclaredField("mSearchButton");
            searchField.setAccessible(true);
            searchButton = (ImageView) searchField.get(editText);
            searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            closeButton = (ImageView) searchField.get(editText);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        if (isNight) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            back.setColorFilter(Color.WHITE);
            autoComplete.setHintTextColor(getResources().getColor(R.color.color_faded_text_dark));
            searchButton.setColorFilter(getResources().getColor(R.color.red_mate));
            closeButton.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            autoComplete.setDropDownBackgroundResource(R.color.dark_bar);
            progressBar.setAnimation("lottie/progress_apple.json");
            progressBar.setRepeatCount(LottieDrawable.INFINITE);
            progressBar.setBackgroundResource(R.drawable.progress_back_dark);
            noPostImg.setImageResource(R.drawable.ic_post_not_founded_dark);
            // The "**" key path matches every layer of the animation, so each layer is tinted
            // red_mate with SRC_ATOP.
            progressBar.addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(Search.this.getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );

        }else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
            autoComplete.setHintTextColor(getResources().getColor(R.color.color_faded_text_light));
            searchButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            closeButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            progressBar.setAnimation("lottie/progress_apple.json");
            progressBar.setRepeatCount(LottieDrawable.INFINITE);
        }
    }

    private void getPost(String str) {
        // An empty query sends no request.
        if (str.length() > 0) {
            String url = null;
            try {
                // For the query "a b" on page 2 the path ends in "Posts/word/a+b/2", because
                // URLEncoder turns the space into '+'.
                url = ApiConfig.baseUrl() + "Posts/word/" + URLEncoder.encode(str, "UTF-8") + "/" + page;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Cancels any fetch still running; a cancelled AsyncTask does not call onPostExecute,
            // so an older response cannot reach fillPostlist.
            if (getPosts != null)
                getPosts.cancel(true);
            getPosts =new PostFetchTask ();
            getPosts.execute(url);
        }
    }

    /**
     * Parses a JSON array of posts and copies each one into a new Post. Page 0 replaces the list
     * and adapter, and any other page appends and refreshes the adapter. An empty body from a
     * failed download makes Gson return null; the loop then throws, and the catch below handles it
     * as a failure.
     */
    private void fillPostlist(String str) {
        try {
            Gson gson = new Gson();
            Post[] lst = gson.fromJson(str, Post[].class);
            if (page == 0) {
                postList = new ArrayList<>();
                for (Post postRead : lst) {
                    Post post = new Post();
                    post.setUserName(postRead.getUserName());
                    post.setDate(postRead.getDate());
                    post.setId(postRead.getId());
                    post.setContent(postRead.getContent());
                    post.setVideo(postRead.getVideo());
                    post.setImage(postRead.getImage());
                    post.setTags(postRead.getTags());
                    post.setLikes(postRead.getLikes());
                    post.setComments(postRead.getComments());
                    post.setHasTick(postRead.isHasTick());
                    post.setPin(postRead.isPin());
                    post.setLiked(postRead.isLiked());
                    postList.add(post);
                }
                // An empty first page shows the "no posts" placeholder.
                if (postList.size() == 0) {
                    placeholder.setVisibility(View.VISIBLE);
                } else placeholder.setVisibility(View.GONE);
                adapter = new PostAdapter(this, postList, new PreferencesManager(this).getSavedUsername());
                recyclerView.setAdapter(adapter);
                // Each first page adds a scroll listener that asks for the next page near the end
                // of the list.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // The progress bar is hidden only after a response is handled, so its GONE
                        // state means no fetch is in progress.
                        if (isLastPage) return;
                        // Load the next page when the end of the list is reached
                        if (progressBar.getVisibility() == View.GONE) {
                            // For example, with 15 items, the first visible at position 10 and 5
                            // on screen, 10 + 5 >= 15, so the next page is requested. The check of
                            // at least 15 items stops a short first page from asking for more.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                                if (totalItemCount >= 15) {
                                    getPost(searchWord);
                                }
                            }
                        }
                    }
                });
            } else {
                // A later page with fewer than 15 posts, such as 9, is treated as the last one.
                if (lst.length < 15) isLastPage = true;
                for (Post postRead : lst) {
                    Post post = new Post();
                    post.setUserName(postRead.getUserName());
                    post.setDate(postRead.getDate());
                    post.setId(postRead.getId());
                    post.setContent(postRead.getContent());
                    post.setVideo(postRead.getVideo());
                    post.setImage(postRead.getImage());
                    post.setTags(postRead.getTags());
                    post.setLikes(postRead.getLikes());
                    post.setComments(postRead.getComments());
                    post.setHasTick(postRead.isHasTick());
                    post.setPin(postRead.isPin());
                    post.setLiked(postRead.isLiked());
                    postList.add(post);
                }
                adapter.notifyDataSetChanged();
            }
            // The page number advances only on success, so a retry after a failure asks for the
            // same page again.
            page++;
        } catch (Exception e) {
            e.printStackTrace();
            // If nothing is shown yet, the progress view becomes a refresh icon that repeats the
            // search when tapped; otherwise the loaded list stays and a toast reports the failure.
            if (postList == null || postList.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setImageResource(R.drawable.ic_refresh);
                progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPost(searchWord);
                    }
                });
            } else
                Toast.makeText(Search.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inner class, so it reads and updates the activity's views and fields directly. onPreExecute
     * and onPostExecute run on the main thread, and download runs in the background.
     */
    public class PostFetchTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            placeholder.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.playAnimation();
        }

        @Override
        protected String doInBackground(String... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Sends a GET request with the saved token as a Bearer Authorization header and returns
         * the whole body as a string. On an IOException it returns "", and the stream and
         * connection are closed in every case.
         */
        protected String download(String... args) {
            String content = "";
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "Bearer " + mySettting.getCampToken());
                // Gives up after 10 seconds if no connection is made, or after 30 seconds if
                // reading stalls.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                        byteArrayOutputStream);
                int current = 0;
                byte[] buffer = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 at the end of the stream.
                while ((current = inputStream.read(buffer)) > 0) {
                    bufferedOutputStream.write(buffer, 0, current);
                }
                bufferedOutputStream.flush();
                // The bytes are decoded with the platform's default charset.
                content = byteArrayOutputStream.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return content;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // The progress bar is hidden before fillPostlist runs, so the failure path can show it
            // again as a refresh button and the scroll listener sees it as GONE.
            progressBar.pauseAnimation();
            progressBar.setVisibility(View.GONE);
            fillPostlist(result);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending result from reaching fillPostlist after the activity has been
        // destroyed.
        if (getPosts != null)
            getPosts.cancel(true);
        editText = null;
    }


}
