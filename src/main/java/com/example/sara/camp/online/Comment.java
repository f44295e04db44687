/*
 * Shows the comments of one post, loaded page by page from a server, and lets the user add a
 * comment, reply to one, delete one or report it. onCreate reads the post ID and a comment ID to
 * highlight from the intent extras, wires the views and calls getComments. getComments starts a
 * LoadCommentsTask, whose text result goes to fillCommetnlist; that method builds or extends
 * commentList and the adapter and moves page forward. Sending, replying and deleting each run an
 * AsyncTask: the background part does one HttpURLConnection request with a bearer token, and
 * onPostExecute updates commentList and the adapter on the UI thread. The fields page,
 * reachedEndOfList, commentList and adapter are shared by the loader, the scroll listener and the
 * pull-to-refresh listener. Block state and the unsent draft are read from PreferencesManager at
 * start, and a broadcast receiver keeps the block state current.
 */
package com.example.sara.camp.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.CommentsReplys;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.settings.SendButton;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.Main2Activity;
import com.google.gson.Gson;

import ir.tapsell.plus.TagHighlightWatcher;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Comment extends AppCompatActivity {
    /**
     * Set once in onCreate from MainActivity.isNight. onCreate and each dialog read it to choose
     * dark colours and backgrounds.
     */
    private boolean isNight;
    /**
     * A page-0 load replaces this list and hands it to a new CommentAdapter. Later pages append to
     * it, a sent comment is inserted at index 0 and a deleted one is removed. Each change is
     * followed by an adapter notify call.
     */
    private List<com.example.sara.camp.models.Comment> commentList;
    /**
     * Index of the next page to request, placed in the fetch URL. It goes up by one only after a
     * page parses without error. Pull-to-refresh sets it back to 0. fillCommetnlist also uses it
     * to choose between replacing and appending, and between a dialog and a toast on failure.
     */
    private int page = 0;
    SendButton send;
    RecyclerView recyclerView;
    private CommentAdapter adapter;
    EditText editText;
    LottieAnimationView loadChats;
    /**
     * Read from the "POSTID" extra, defaulting to 0. It is used in the fetch URL and set on each
     * new comment.
     */
    long PostID;
    private PreferencesManager settting;
    /**
     * Set to true when a page after the first returns fewer than 15 comments. From then on the
     * scroll listener stops asking for more. Refresh clears it.
     */
    private boolean reachedEndOfList=false;
    private androidx.appcompat.widget.Toolbar toolbar;
    TextView title;
    private LinearLayout placeholder;
    private TextView counter;
    /**
     * Held so getComments can cancel a fetch still in flight before starting the next, and so
     * onDestroy can cancel it.
     */
    private LoadCommentsTask getCommetn;
    /**
     * Held so a second delete confirmation cancels the first request, and so onDestroy can cancel
     * it.
     */
    private DeleteCommentTask deletePost;
    private BlockStateReceiver blockReceiver;
    /**
     * Held so a new send cancels the previous one, and so onDestroy can cancel it.
     */
    private SendCommentTask sendCom;
    private SwipeRefreshLayout refreshLayout;
    ImageView noCommentImg;
    ImageView back;
    /**
     * Read from the "Id2" extra, defaulting to 0. Any loaded comment whose id matches is marked
     * highlighted.
     */
    private long commentId;
    TextView text_placeholder;

    /**
     * Posts one new comment. The locally built Comment is kept in the task so that, on success,
     * the fields returned by the server are copied onto it and it is shown at the top of the list.
     */
    public class SendCommentTask extends AsyncTask {
        private com.example.sara.camp.models.Comment comment;

        public SendCommentTask(com.example.sara.camp.models.Comment comment) {
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. handleSendResult later calls sucsses() or
            // error() on the same button.
            send.send();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The objects are the String array given to execute: URL, JSON body and a third value.
            return sendComment((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSendResult((Response) o);
        }

        /**
         * Returns a Response holding the HTTP code and a body. On 200 the body is read in full. On
         * any other code the error stream is drained but the content is set to " ", so callers
         * decide from the code alone. On an exception the code is whatever was read before it, 0
         * if none.
         */
        protected Response sendComment(String... strings) {
            int responseCode = 0;
            Response result = new Response();
            String urlString = strings[0]; // URL to call
            String data = strings[1];
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " +settting.getCampToken() );
                // The connection is opened before the body is written. getResponseCode below then
                // waits for the server's reply.
                urlConnection.connect();

                // OutputStreamWriter built without a charset encodes the JSON with the platform
                // default charset.
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());

                wr.write(data);
                wr.flush();
                wr.close();

                responseCode = urlConnection.getResponseCode();
                result.setRequst_code(urlConnection.getResponseCode());

                // Only exactly 200 counts as success. Any other code, 2xx included, takes the
                // error branch.
                if (responseCode == HttpURLConnection.HTTP_OK ) {
                    InputStream in = urlConnection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            buffer);
                    // Copies the stream in 1024-byte chunks until read returns -1, the end of
                    // stream.
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = in.read(b)) > 0) {
                        stream.write(b, 0, read);
                    }
                    stream.flush();
                    // ByteArrayOutputStream.toString decodes the bytes with the platform default
                    // charset.
                    result.setContent(buffer.toString());
                } else {
                    InputStream in = urlConnection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            buffer);
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = in.read(b)) > 0) {
                        stream.write(b, 0, read);
                    }
                    stream.flush();
                    result.setContent(" ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the exception came before getResponseCode, responseCode is still 0.
                // handleSendResult then shows the generic connection-failed toast.
                result.setRequst_code(responseCode);
                result.setContent("");
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * Chooses by HTTP code: 200 shows the comment, 401 opens Room and closes this screen, 409
         * shows the max-comment toast, 403 shows the blocked dialog, and anything else, 0
         * included, shows connection failed. The last three also put the button into its error
         * state.
         */
        protected void handleSendResult(Response response) {
            super.onPostExecute(response);
            if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                send.sucsses();
                // Cleared only on success, so after a failed send the typed text stays for another
                // try.
                editText.setText(null);
                try {
                    Gson gson = new Gson();
                    // The server's reply is parsed as a Comment. Only content, date, id and tick
                    // are copied; post ID and user name were already set when the comment was
                    // built. The server's content replaces the locally masked text.
                    com.example.sara.camp.models.Comment comment1 = gson.fromJson(response.getContent(), com.example.sara.camp.models.Comment.class);
                    comment.setContent(comment1.getContent());
                    comment.setDate(comment1.getDate());
                    comment.setId(comment1.getId());
                    comment.setHasTick(comment1.isHasTick());
                    // Inserted at index 0 because the list shows newest first. A parse failure is
                    // only printed, and the list is left as it was.
                    commentList.add(0,comment);
                    adapter.notifyItemInserted(0);
                    recyclerView.smoothScrollToPosition(0);
                    // The list now has at least one item, so the empty placeholder is hidden.
                    placeholder.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.getRequst_code() == 401) {
                startActivity(new Intent(Comment.this, Room.class));
                finish();

            } else {
                if (response.getRequst_code() == 409) {

                    Toast.makeText(Comment.this, getString(R.string.you_reached_max_comment), Toast.LENGTH_LONG).show();

                } else if (response.getRequst_code() == 403) {
                    Main2Activity.showBlockedDialog(Comment.this);
                } else {
                    Toast.makeText(Comment.this, getString(R.string.connection_failed_desc), Toast.LENGTH_LONG).show();
                }
                send.error();
            }
        }
    }

    /**
     * Fetches one page of comments as raw text. handleFetchResult passes it to fillCommetnlist.
     */
    public class LoadCommentsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            placeholder.setVisibility(View.GONE);
            // During pull-to-refresh the refresh layout shows its own indicator, so the Lottie
            // spinner stays hidden. While the spinner is visible the scroll listener does not
            // start another load.
            if (!refreshLayout.isRefreshing()) {
                loadChats.setVisibility(View.VISIBLE);
                loadChats.playAnimation();
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchComments((String[]) objects);
        }

        /**
         * Sends a GET with the bearer token, a 10-second connect timeout and a 30-second read
         * timeout. It returns the whole body, or "" when an IOException occurs.
         * HttpURLConnection.getInputStream throws one for error status codes.
         */
        protected String fetchComments(String...str) {
            String urlString = str[0]; // URL to call
            String result = "";
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "Bearer " +settting.getCampToken());
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                BufferedOutputStream stream = new BufferedOutputStream(
                        buffer);
                byte[] b = new byte[1024];
                int read;

                while ((read = in.read(b)) > 0) {
                    stream.write(b, 0, read);
                }
                stream.flush();
                result = buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // An empty result reaches fillCommetnlist, where Gson yields null for "". The for-each
            // over null throws, and the catch there shows the error dialog or toast.
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleFetchResult((String) o);
        }

        /**
         * Stops the spinner and the refresh indicator before parsing, so both end even when
         * parsing fails.
         */
        protected void handleFetchResult(String s) {
            super.onPostExecute(s);
            loadChats.pauseAnimation();
            loadChats.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            fillCommetnlist(s);
        }
    }

    /**
     * Parses the JSON array and copies the user name, date, id, post ID, content, tick and reply
     * count of each element into a fresh Comment. Page 0 builds a new list and adapter and shows
     * the placeholder when the page is empty. Later pages append, flag the end of the list when
     * fewer than 15 arrive, and refresh the whole adapter.
     */
    private void fillCommetnlist(String content) {
        try {
            com.example.sara.camp.models.Comment item;
            Gson gson = new Gson();
            com.example.sara.camp.models.Comment[] comments = gson.fromJson(content, com.example.sara.camp.models.Comment[].class);
            if (page == 0) {
                commentList = new ArrayList<>();
                for (com.example.sara.camp.models.Comment comment : comments) {
                    item = new com.example.sara.camp.models.Comment();
                    item.setUserName(comment.getUserName());
                    item.setDate(comment.getDate());
                    item.setId(comment.getId());
                    item.setPostId(comment.getPostId());
                    item.setContent(comment.getContent());
                    item.setHasTick(comment.isHasTick());
                    // With no "Id2" extra commentId is 0, so only a comment whose id is 0 would be
                    // highlighted.
                    if (commentId == item.getId()) {
                        item.setHighlighted(true);
                    }
                    item.setReplyCount(comment.getReplyCount());
                    commentList.add(item);
                }
                if (commentList.size() == 0) {
                    placeholder.setVisibility(View.VISIBLE);
                }
                // A new adapter is attached on every page-0 load, so a refresh rebuilds the whole
                // view from the new list.
                adapter = new CommentAdapter(this, commentList, settting);
                recyclerView.setAdapter(adapter);
                ++page;
            } else {
                for (com.example.sara.camp.models.Comment comment : comments) {
                    item = new com.example.sara.camp.models.Comment();
                    item.setUserName(comment.getUserName());
                    item.setDate(comment.getDate());
                    item.setId(comment.getId());
                    item.setPostId(comment.getPostId());
                    item.setContent(comment.getContent());
                    item.setReplyCount(comment.getReplyCount());
                    item.setHasTick(comment.isHasTick());
                    if (commentId == item.getId()) {
                        item.setHighlighted(true);
                    }
                    commentList.add(item);
                }
                // A full page of 15 keeps paging. A page of 7, for example, sets the flag, and
                // scrolling to the bottom starts no further load.
                if (comments.length < 15) {
                    reachedEndOfList = true;
                }
                adapter.notifyDataSetChanged();
                ++page;


            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed first page blocks the screen with a retry-or-exit dialog. A failed later
            // page only toasts and keeps the rows already shown. In both cases page is not
            // advanced, so a retry asks for the same page.
            if (page == 0) {
                showConnectToServerError(getString(R.string.connection_failed), getString(R.string.connection_failed_desc));
            }else{
                Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Cancels the previous fetch with cancel(true), so its onPostExecute does not run and only the
     * newest response is applied. It then requests the current page. For post 42 on page 2 the URL
     * ends in "Comments/42/Page=2".
     */
    private void getComments(){
        if (getCommetn != null) {
            getCommetn.cancel(true);
        }
        getCommetn = new LoadCommentsTask();
        getCommetn.execute(new String[]{ApiConfig.baseUrl() + "Comments/" + PostID + "/Page=" + page});
    }
    /**
     * Switches the main input between its blocked and normal state. onCreate calls it with the
     * saved state, and BlockStateReceiver calls it with the broadcast state.
     */
    private void setupBlockMode(boolean isBlocked) {
        if (isBlocked) {
            PreferencesManager.showBlockedInput(editText, Comment.this);
        } else {
            PreferencesManager.resetInput(editText);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must press retry or exit. Retry calls
     * getComments again with page unchanged, and exit dismisses the dialog and closes the
     * activity.
     */
    private void showConnectToServerError(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.animated_dialog, null);
        dialogBuilder.setView(dialogView);
        TextView titleText = dialogView.findViewById(R.id.animated_dialog_title);
        TextView txt = dialogView.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = dialogView.findViewById(R.id.animated_dialog_lottie);
        Button btn = dialogView.findViewById(R.id.animated_dialog_first_btn);
        Button btn2 = dialogView.findViewById(R.id.animated_dialog_second_btn);
        titleText.setText(title);
        txt.setText(message);
        lottie.setAnimation("lottie/no_internet.json");
        // A repeat count of 0 plays the no-internet animation once.
        lottie.setRepeatCount(0);
        lottie.playAnimation();
        btn2.setBackground(null);
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        btn.setText(getString(R.string.try_again));
        btn2.setText(getString(R.string.exit));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getComments();
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
               finish();
            }
        });
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // settting is created before getComments because the fetch reads the token on a background
        // thread. The layout manager is set before any adapter is attached.
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.commnet_activity);
        Bundle bundle = getIntent().getExtras();
        // Both IDs default to 0 when the extra is missing.
        PostID=bundle.getLong("POSTID",0);
        commentId = bundle.getLong("Id2",0);
        title = findViewById(R.id.title_toolbar);
        title.setText("نظرات");
        send=findViewById(R.id.img_send_chat);
        toolbar = findViewById(R.id.toolbar);
        counter=findViewById(R.id.comment_counter);
        back=findViewById(R.id.img_back);
        editText=findViewById(R.id.edt_send_chat);
        recyclerView=findViewById(R.id.recycler_chat);
        loadChats=findViewById(R.id.progress_load_chats);
        placeholder = findViewById(R.id.placeholder);
        text_placeholder = findViewById(R.id.text_placeholder);
        refreshLayout=findViewById(R.id.comment_refresh_layout);
        noCommentImg=findViewById(R.id.img_placeholder);
        placeholder.setVisibility(View.GONE);
        loadChats.setAnimation("lottie/progress_apple.json");
        // The loading animation loops until handleFetchResult pauses it and hides it.
        loadChats.setRepeatCount(LottieDrawable.INFINITE);
        settting = new PreferencesManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getComments();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter appears only above 400 characters. For example, 450 characters shows
                // "450/500", and at 400 or fewer it is hidden.
                if (editable.length() > 400) {
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(editable.length() + "/500");
                } else {
                    counter.setVisibility(View.GONE);

                }
            }
        });

        if (isNight) {
            LinearLayout ll = findViewById(R.id.ll_edt);
            ll.setBackgroundColor(getResources().getColor(R.color.background_dark));
            editText.setBackgroundResource(R.drawable.dark_rounded);
            send.setColorFilter(Color.WHITE);
            noCommentImg.setImageResource(R.drawable.ic_no_comment_dark);
            // The key path "**" matches every layer, so the whole loading animation is tinted
            // red_mate with SRC_ATOP in night mode.
            loadChats.addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    });
            send.changeCircleColor(true);
            loadChats.setBackgroundResource(R.drawable.progress_back_dark);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            title.setTextColor(Color.WHITE);
            counter.setTextColor(getResources().getColor(R.color.color_faded_text_dark));
            send.changeCircleColor(true);
        }else{
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

        // A second watcher added to the same field. Both it and the counter watcher run on each
        // edit.
        TagHighlightWatcher w = new TagHighlightWatcher(this, editText);
        editText.addTextChangedListener(w);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed length but sends the untrimmed text. For example, " a " trims
                // to one character and only flashes the field. Over 500 trimmed characters flashes
                // the counter instead.
                if (editText.getText().toString().trim().length() < 2) {
                    YoYo.with(Techniques.Flash).playOn(editText);
                } else {
                    if (editText.getText().toString().trim().length() > 500) {
                        YoYo.with(Techniques.Flash).playOn(counter);
                    } else {
                        com.example.sara.camp.models.Comment comment = new com.example.sara.camp.models.Comment();
                        comment.setPostId(PostID);
                        comment.setUserName(settting.getSavedUsername());
                        // The text is passed through PreferencesManager.maskProfanity before it is
                        // put in the JSON body.
                        comment.setContent(PreferencesManager.maskProfanity(editText.getText().toString()));
                        Gson gson = new Gson();
                        // Only one send is kept in flight. Cancelling the old task stops its
                        // handleSendResult from running.
                        if (sendCom != null) {
                            sendCom.cancel(true);
                        }
                        sendCom = new SendCommentTask(comment);
                        // The three strings are URL, JSON body and a third value. sendComment
                        // reads only the first two, and its Authorization header comes from
                        // settting.getCampToken().
                        sendCom.execute(new String[]{ApiConfig.baseUrl() + "Comments", gson.toJson(comment), settting.getCampToken()});
                    }

                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount is the number of rows laid out on screen, and getItemCount is the
                // adapter's total.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                // No further load once the end is reached or while the spinner shows a fetch in
                // progress.
                if (!reachedEndOfList && loadChats.getVisibility() == View.GONE) {
                    // Loads the next page when the last row is on screen. For example, with 15
                    // items, first visible position 8 and 7 visible rows, 8 + 7 >= 15 triggers a
                    // fetch. RecyclerView.NO_POSITION (-1), returned when nothing is laid out, is
                    // excluded.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        getComments();
                    }
                }

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 makes fillCommetnlist replace the list instead of appending
                // to it. Clearing the end flag lets paging start again.
                page = 0;
                reachedEndOfList = false;
                getComments();
            }
        });
        // One branch locks the input through setupBlockMode. The other puts back the text returned
        // by settting.getDraftedComment().
        if (settting.isBlocked()) {
            setupBlockMode(true);
        } else {
            editText.setText(settting.getDraftedComment());
        }
        blockReceiver=new BlockStateReceiver();
        // Registered last in onCreate, after blockReceiver is assigned, because register reads
        // that field. onDestroy unregisters it.
        blockReceiver.register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getCommetn != null) {
            getCommetn.cancel(true);
        }
        if (this.deletePost != null) {
            this.deletePost.cancel(true);
        }
        if(sendCom!=null){
            sendCom.cancel(true);
        }
        if(adapter!=null){
            adapter.onDestroy();
        }
        // onCreate restores this draft only when the user is not blocked.
        settting.setDraftedComment(editText.getText().toString());
        if(blockReceiver !=null){
            blockReceiver.unregister(this);
        }

    }
    /**
     * Options depend on settting.isStandardUser() and on whether settting.getDisplayName() equals the author. If isStandardUser() is
     * true, the author gets reply only and others get reply and report. If isStandardUser() is false, the
     * author gets reply and remove, and others get reply, remove and report. Options 4 to 6 are
     * always hidden.
     */
    public void showAlertDialog(com.example.sara.camp.models.Comment comment) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.many_option_dialog, null);
        dialogBuilder.setView(dialogView);
        TextView option1 = dialogView.findViewById(R.id.many_option_dialog_1);
        TextView option2 = dialogView.findViewById(R.id.many_option_dialog_2);
        TextView option3 = dialogView.findViewById(R.id.many_option_dialog_3);
        TextView option5 = dialogView.findViewById(R.id.many_option_dialog_5);
        TextView option6 = dialogView.findViewById(R.id.many_option_dialog_6);
        TextView option4 = dialogView.findViewById(R.id.many_option_dialog_4);

        // Unlike the server-error dialog, this one can be dismissed by tapping outside.
        dialogBuilder.setCancelable(true);
        AlertDialog alertDialog = dialogBuilder.create();
        if (isNight) {
            option1.setBackgroundResource(R.drawable.gray_btn_dark);
            option2.setBackgroundResource(R.drawable.gray_btn_dark);
            option4.setBackgroundResource(R.drawable.gray_btn_dark);
            option3.setBackgroundResource(R.drawable.gray_btn_dark);
            option5.setBackgroundResource(R.drawable.gray_btn_dark);
            option6.setBackgroundResource(R.drawable.gray_btn_dark);
        }

        if (settting.isStandardUser()) {
            // Compares the display name with the comment's user name to decide whether this user
            // wrote the comment.
            if (settting.getDisplayName().equals(comment.getUserName())) {
                    option1.setText(getString(R.string.add_reply));
                    option1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            showReplyCommentDialog(comment);
                        }
                    });
                option2.setVisibility(View.GONE);
            } else {

                    option1.setText(getString(R.string.add_reply));
                    option2.setText(getString(R.string.report));
                    option1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                           showReplyCommentDialog(comment);
                        }
                    });
                option2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // Report gets the author name, the type "comment" and the comment id.
                            Main2Activity.showReportDialog(Comment.this,comment.getUserName(),"comment",comment.getId());
                        }
                    });

            }
                option3.setVisibility(View.GONE);

        } else {
            if (settting.getDisplayName().equals(comment.getUserName())) {
                    option1.setText(getString(R.string.add_reply));
                    option1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            showReplyCommentDialog(comment);
                        }
                    });
                    option2.setText(getString(R.string.remove));
                    option2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            showDeleteAlert(comment);
                        }
                    });
                    option3.setVisibility(View.GONE);
            }else{

                    option1.setText(getString(R.string.add_reply));
                    option1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            showReplyCommentDialog(comment);
                        }
                    });
                    option2.setText(getString(R.string.remove));
                    option2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            showDeleteAlert(comment);
                        }
                    });
                    option3.setText(R.string.report);
                    option3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            Main2Activity.showReportDialog(Comment.this, comment.getUserName(), "comment", comment.getId());
                        }
                    });

            }
        }
        option6.setVisibility(View.GONE);
        option4.setVisibility(View.GONE);
        option5.setVisibility(View.GONE);
        alertDialog.show();
    }
    /**
     * Reuses the progress_dialog layout. It first shows the confirm and cancel row, and after
     * confirmation it swaps to the spinner and loading text while the delete request runs.
     */
    public void showDeleteAlert(com.example.sara.camp.models.Comment comment) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        dialogBuilder.setView(dialogView);
        ProgressBar progressBar = dialogView.findViewById(R.id.progress_dialog_progress);
        TextView loadingText = dialogView.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = dialogView.findViewById(R.id.sure_layout);
        TextView action = dialogView.findViewById(R.id.progress_dialog_action);
        TextView cancel = dialogView.findViewById(R.id.progress_dialog_cancel);
        TextView text = dialogView.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText("حذف بازخورد ؟");
        dialogBuilder.setCancelable(true);
        AlertDialog alertDialog = dialogBuilder.create();
        if (isNight) {
            loadingText.setTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
            action.setTextColor(getResources().getColor(R.color.red_mate));
            cancel.setTextColor(getResources().getColor(R.color.red_mate));
        }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();
                }
            });
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        // Hides the confirm row so it cannot be pressed again while the request
                        // runs, and shows the progress views instead.
                        sureLayout.setVisibility(View.GONE);
                        loadingText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        if (deletePost != null) {
                            deletePost.cancel(true);
                        }

                        // The comment is handed over so handleDeleteResult removes that same
                        // object on success. The dialog is handed over so it stays open with
                        // its progress bar until the result arrives.
                        deletePost = new DeleteCommentTask(comment, alertDialog);
                        // For comment id 17 the DELETE goes to the base URL plus
                        // "Elder/Comments/17".
                        deletePost.execute(new String[]{ApiConfig.baseUrl() + "Elder/Comments/" + comment.getId()});
                    }

            });
        alertDialog.show();
    }
    /**
     * This task deletes one comment on the server, then removes that comment from the list.
     */
    private class DeleteCommentTask extends AsyncTask {
        AlertDialog dialog;
        com.example.sara.camp.models.Comment comment;

        public DeleteCommentTask(com.example.sara.camp.models.Comment comment, AlertDialog dialog) {
            this.comment = comment;
            this.dialog = dialog;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteComment((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleDeleteResult((Response) o);
        }

        /**
         * Sends a DELETE with no body. The response is read in the same way as in sendComment:
         * full body on 200, " " for other codes, and "" with the code read so far, 0 if none, on
         * an exception.
         */
        protected Response deleteComment(String...strings) {
            int responseCode = 0;
            Response result = new Response();
            String urlString = strings[0]; // URL to call
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("DELETE");
                urlConnection.setRequestProperty("Authorization", "Bearer " +settting.getCampToken() );
                urlConnection.connect();


                responseCode = urlConnection.getResponseCode();
                result.setRequst_code(urlConnection.getResponseCode());

                if (responseCode == HttpURLConnection.HTTP_OK ) {
                    InputStream in = urlConnection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            buffer);
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = in.read(b)) > 0) {
                        stream.write(b, 0, read);
                    }
                    stream.flush();
                    result.setContent(buffer.toString());
                } else {
                    InputStream in = urlConnection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            buffer);
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = in.read(b)) > 0) {
                        stream.write(b, 0, read);
                    }
                    stream.flush();
                    result.setContent(" ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setRequst_code(responseCode);
                result.setContent("");
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * The dialog is dismissed first whatever the outcome. On 200 commentList.remove drops the
         * first element equal to the held comment, and the whole adapter is refreshed. Any other
         * code, 0 included, only shows a toast.
         */
        protected void handleDeleteResult(Response response) {
            super.onPostExecute(response);
            dialog.dismiss();
            if (response != null && response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                Toast.makeText(Comment.this, R.string.removed, Toast.LENGTH_SHORT).show();
                commentList.remove(comment);
                adapter.notifyDataSetChanged();

            } else {
                Toast.makeText(Comment.this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Opens a reply dialog for one comment. The reply is posted by SendReplyTask, and the send
     * button inside the dialog shows the progress.
     */
    public void showReplyCommentDialog(com.example.sara.camp.models.Comment comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_answer_dialog, null);
        builder.setView(dialogView);
        SendButton sendReplyBtn = dialogView.findViewById(R.id.edit_answer_dialog_btn);
        TextView title = dialogView.findViewById(R.id.edit_answer_dialog_title);
        EditText content = dialogView.findViewById(R.id.edit_answer_dialog_edt);
        TextView counterTxt = dialogView.findViewById(R.id.edit_answer_dialog_counter);
        Spinner spinner = dialogView.findViewById(R.id.edit_answer_dialog_spinner);
        // Unlike the main field, this counter is always visible and updates on every change.
        counterTxt.setText("0/500");
        // The spinner in this shared layout is not used for replies.
        spinner.setVisibility(View.GONE);
        title.setText(getString(R.string.add_reply));
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                counterTxt.setText(editable.length() + "/500");
            }
        });
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (isNight) {
            sendReplyBtn.setColorFilter(Color.WHITE);
            title.setTextColor(getResources().getColor(R.color.red_mate));
            sendReplyBtn.changeCircleColor(true);
        }

        // Highlighting is attached with the application context, while the main field uses the
        // activity.
        content.addTextChangedListener(new TagHighlightWatcher(getApplicationContext(), content));
        sendReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw length is checked against 500 first. Then at least 3 trimmed characters
                // are required, so "ab" flashes the field while the main comment box accepts two
                // characters.
                if (content.getText().length() > 500) {
                    YoYo.with(Techniques.Flash).playOn(counterTxt);
                } else {
                    if (content.getText().toString().trim().length() > 2) {
                        CommentsReplys reply = new CommentsReplys();
                        reply.setUserName(settting.getSavedUsername());
                        reply.setCommentId(comment.getId());
                        reply.setContent(content.getText().toString());
                        // Each valid press starts a new task, which carries the parent comment so
                        // the reply can be attached to it on success.
                        SendReplyTask replyTask = new SendReplyTask(sendReplyBtn, reply, dialog, comment);
                        Gson gson = new Gson();
                        // Unlike SendCommentTask, sendReply takes the token for its Authorization
                        // header from the third string.
                        replyTask.execute(new String[]{ApiConfig.baseUrl() + "Comments/ReplyComment", gson.toJson(reply), settting.getCampToken()});

                    } else {
                        YoYo.with(Techniques.Flash).playOn(content);
                    }

                }
            }
        });
        // Applied once when the dialog opens. BlockStateReceiver only updates the main input
        // field.
        if (settting.isBlocked()) {
            PreferencesManager.showBlockedInput(content, this);
        }
        dialog.show();
    }

    /**
     * Posts one reply. It holds the dialog's button and the dialog itself, so the result can be
     * shown inside the dialog.
     */
    public class SendReplyTask extends AsyncTask {
        private SendButton sendButton;
        private CommentsReplys reply;
        private AlertDialog dialog;
        private com.example.sara.camp.models.Comment comment;

        public SendReplyTask(SendButton sendButton, CommentsReplys reply, AlertDialog dialog, com.example.sara.camp.models.Comment comment) {
            this.sendButton = sendButton;
            this.reply = reply;
            this.dialog = dialog;
            this.comment = comment;
        }

        /**
         * Same request and reading pattern as sendComment, with a 10-second connect and 30-second
         * read timeout, and the token from strings[2].
         */
        protected Response sendReply(String... strings) {
            int responseCode = 0;
            Response result = new Response();
            String urlString = strings[0]; // URL to call
            String data = strings[1];
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " +strings[2]);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();

                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());

                wr.write(data);
                wr.flush();
                wr.close();

                responseCode = urlConnection.getResponseCode();
                // getResponseCode is called twice; the second call returns the already-read
                // status.
                result.setRequst_code(urlConnection.getResponseCode());
                if (responseCode == HttpURLConnection.HTTP_OK ) {
                    InputStream in = urlConnection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            buffer);
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = in.read(b)) > 0) {
                        stream.write(b, 0, read);
                    }
                    stream.flush();
                    result.setContent(buffer.toString());
                } else {
                    InputStream in = urlConnection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            buffer);
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = in.read(b)) > 0) {
                        stream.write(b, 0, read);
                    }
                    stream.flush();
                    result.setContent(" ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setRequst_code(responseCode);
                result.setContent("");
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            sendButton.send();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendReply((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleReplyResult((Response) o);
        }

        /**
         * Chooses by code: 200 attaches the reply, 403 shows the blocked dialog, 409 shows the
         * max-reply toast and 401 opens Room and closes this screen. These four all dismiss the
         * dialog. Any other code, 0 included, only sets the button's error state and leaves the
         * dialog open for a retry.
         */
        protected void handleReplyResult(Response s) {
            super.onPostExecute(s);
            if (s.getRequst_code() == HttpURLConnection.HTTP_OK) {
                sendButton.sucsses();
                dialog.dismiss();
                // A missing reply list is created with this reply. Otherwise the reply is
                // prepended. Either way the count goes up by one, e.g. 3 becomes 4.
                if (comment.getReplys() == null) {
                    List<CommentsReplys> replys = new ArrayList<>();
                    replys.add(reply);
                    comment.setReplyCount(comment.getReplyCount() + 1);
                    comment.setReplys(replys);
                } else {
                    comment.getReplys().add(0, reply);
                    comment.setReplyCount(comment.getReplyCount() + 1);
                }
                // Refreshes only the row of the parent comment, found by its position in
                // commentList.
                adapter.notifyItemChanged(commentList.indexOf(comment));
            } else if (s.getRequst_code() == 403) {
                sendButton.error();
                dialog.dismiss();
                Main2Activity.showBlockedDialog(Comment.this);
            } else if (s.getRequst_code() == 409) {
                dialog.dismiss();
                Toast.makeText(Comment.this, R.string.you_reached_max_comment_reply, Toast.LENGTH_LONG).show();
            } else if (s.getRequst_code() == 401) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), Room.class);
                startActivity(intent);
                finish();

            } else {
                sendButton.error();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    /**
     * Receives "BROADCAST_BLOCKSTATE_EVENT" broadcasts while this activity lives and applies their
     * block state to the input field.
     */
    private class BlockStateReceiver extends BroadcastReceiver {
        public void register(Context context) {
            // Registers the outer blockReceiver field, which onCreate has already set to this
            // instance.
            context.registerReceiver(blockReceiver, new IntentFilter("BROADCAST_BLOCKSTATE_EVENT"));
        }

        public void unregister(Context context) {
            context.unregisterReceiver(blockReceiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "STATE" extra counts as blocked, because the default is
            // true.
            boolean state = intent.getBooleanExtra("STATE", true);

            setupBlockMode(state);
        }
    }
}
