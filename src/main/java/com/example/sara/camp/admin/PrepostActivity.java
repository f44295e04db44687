/*
 * Loads the admin queue of pending posts and lets an administrator approve or reject each one. On
 * creation a RequestHelper GET fills the list through fillCommetnlist, which builds a
 * PrepostAdapter over that same list. Each row then starts its own AsyncTask: ConfirmPostTask for
 * approval, or DeletePostTask after the reason dialog from showAddReplyDialog. Both tasks POST to
 * an admin endpoint chosen from the row's tags and video fields and send the stored camp token as
 * a bearer header. On HTTP 200 they remove the row from the shared list and notify the adapter.
 * One lazily built, non-cancelable progress dialog covers the initial fetch and is dismissed again
 * in onDestroy.
 */
package com.example.sara.camp.admin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Post;
import com.example.sara.camp.models.Prepost;
import com.example.sara.camp.models.Reason;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.settings.SendButton;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.videoplayer.VideoPlayerActivity;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Admin screen listing pending posts fetched from ApiConfig.adminUrl() + "Preposts". Each row can be confirmed,
 * or rejected with a reason, and a successful call removes the row.
 */
public class PrepostActivity extends AppCompatActivity {

    private TextView title;
    private ImageView back;
    private RecyclerView recyclerView;
    /**
     * Rows handed to the adapter. fillCommetnlist replaces this list, and the adapter keeps the
     * same reference, so removals made by the confirm and reject tasks change this list too.
     */
    private List<Prepost> prepostList;

    /**
     * Progress dialog built on the first showAlertDialog call and reused by later calls.
     */
    private AlertDialog alertDialog;
    private Toolbar toolbar;
    /**
     * Read once in onCreate and used only to recolor the toolbar and its title.
     */
    private boolean isNight;
    /**
     * Performs the single GET for the queue and is cancelled in onDestroy.
     */
    private RequestHelper requestHelper;
    private PreferencesManager settting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(PrepostActivity.this);
        setContentView(R.layout.activity_prepost);
        title = findViewById(R.id.title_toolbar);
        toolbar = findViewById(R.id.toolbar);
        back = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycler_prepost);
        settting= new PreferencesManager(PrepostActivity.this);
        prepostList = new ArrayList<Prepost>();
        // The layout manager is set before any adapter is attached, so rows are laid out as a
        // vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(PrepostActivity.this));
        title.setText("در انتظار تایید");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestHelper = new RequestHelper(PrepostActivity.this);
        back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        // The back icon is always tinted with the primary color; night mode also turns the title
        // white and the toolbar dark.
        if (isNight) {
            title.setTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));

        }
        // Set before sendRequest below. onStart shows the blocking progress dialog and onResult
        // hides it, then parses the body on HTTP 200 or shows a connection-failed toast for any
        // other code.
        requestHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onStart() {
                showAlertDialog();
            }

            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                // Only an exact 200 counts as success; any other status skips parsing, so the list
                // keeps whatever it showed before.
                if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    fillCommetnlist(response.getContent());
                } else {
                    Toast.makeText(PrepostActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Requests the queue with GET; the reply reaches the listener above rather than this
        // method.
        requestHelper.sendRequest(ApiConfig.adminUrl() + "Preposts", "GET");

    }

    /**
     * Parses content as a JSON array of Prepost and copies seven fields (user name, date, tags,
     * image, content, id, video) into fresh objects, so any other field in the parsed items is
     * dropped. For example, an array of three objects yields three rows, while "[]" yields an
     * empty list, a toast, and a new adapter that clears the screen. Any exception, such as
     * malformed JSON, is caught: a toast is shown and the previous adapter stays in place.
     */
    private void fillCommetnlist(String content) {

        try {
            Gson gson = new Gson();
            Prepost[] p = gson.fromJson(content, Prepost[].class);
            // A fresh list on every call, so a new adapter never shares rows with an earlier one.
            prepostList = new ArrayList<Prepost>();
            for (Prepost pp : p) {
                Prepost prepost = new Prepost();
                prepost.setUserName(pp.getUserName());
                prepost.setDate(pp.getDate());
                prepost.setTags(pp.getTags());
                prepost.setImage(pp.getImage());
                prepost.setContent(pp.getContent());
                prepost.setId(pp.getId());
                prepost.setVideo(pp.getVideo());
                prepostList.add(prepost);
            }

            // An empty queue still falls through to create the adapter, so the screen ends up
            // blank rather than showing stale rows.
            if (prepostList.size() == 0) {
                Toast.makeText(getApplicationContext(), "Nothing here", Toast.LENGTH_SHORT).show();

            }
            // A new adapter on each call; it stores this list by reference rather than copying it.
            PrepostAdapter adapter = new PrepostAdapter(PrepostActivity.this, prepostList);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PrepostActivity.this, "در دریافت اطلاعات مشکلی ایجاد شده", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the window still exists, then cancels the helper's task
        // before the activity is torn down.
        hideAlderDialog();
        requestHelper.cancelTask();
        super.onDestroy();
    }

    /**
     * Can be called whether or not the dialog was ever built or shown; the null and isShowing
     * checks make it a no-op in those cases.
     */
    public void hideAlderDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Builds the dialog from progress_dialog once, hiding the sure_layout section and showing the
     * title and spinner, then reuses it on later calls. setCancelable(false) stops back presses
     * from closing it, so only hideAlderDialog removes it.
     */
    public void showAlertDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder progress = new AlertDialog.Builder(PrepostActivity.this);
            LayoutInflater inflater = LayoutInflater.from(PrepostActivity.this);

            View progressDialog = inflater.inflate(R.layout.progress_dialog, null);
            progress.setView(progressDialog);

            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_dialog_progress);
            TextView title = (TextView) progressDialog.findViewById(R.id.progress_dialog_title);
            RelativeLayout sureLayout = progressDialog.findViewById(R.id.sure_layout);
            TextView action = (TextView) progressDialog.findViewById(R.id.progress_dialog_action);
            TextView cancel = (TextView) progressDialog.findViewById(R.id.progress_dialog_cancel);
            TextView msg = (TextView) progressDialog.findViewById(R.id.progress_dialog_text);

            sureLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            progress.setCancelable(false);

            alertDialog = progress.create();
        }
        alertDialog.show();
    }

    /**
     * Binds each Prepost to a preposts_item row and wires three buttons. Load opens
     * VideoPlayerActivity, confirm runs ConfirmPostTask, and delete opens the reason dialog that
     * runs DeletePostTask. Both tasks are inner classes, so they can edit postList and call
     * notifyItemRemoved on this adapter when the server answers 200.
     */
    public class PrepostAdapter extends RecyclerView.Adapter<PrepostAdapter.PrepostViewHolder> {
        private boolean isNight;
        LayoutInflater inflater;
        Context context;
        List<Prepost> postList;
        /**
         * Token source for ConfirmPostTask; DeletePostTask instead receives its own
         * PreferencesManager from showAddReplyDialog.
         */
        public PreferencesManager settting;


        @NonNull
        @Override
        public PrepostViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates with the parent but without attaching to it, so RecyclerView attaches the
            // row itself while layout params still come from the parent.
            inflater = LayoutInflater.from(context);
            PrepostViewHolder holder = new PrepostViewHolder(inflater.inflate(R.layout.preposts_item, viewGroup, false));
            return holder;
        }

        /**
         * Chooses the media handling from tags and video. A null tag, or any tag other than
         * "RadioFile", is an ordinary post: its image is loaded, and its load button appears only
         * when video is non-null. "RadioFile" hides the image and always shows load, and the
         * player receives the image field as its source.
         */
        @Override
        public void onBindViewHolder(final PrepostViewHolder prepostViewHolder, int i) {

            final Prepost prepost = postList.get(i);
            prepostViewHolder.userName.setText(prepost.getUserName() + "   " + prepost.getDate());
            prepostViewHolder.content.setText(prepost.getContent());
            prepostViewHolder.tags.setText(prepost.getTags());


            RequestCreator requestCreator = null;

            // A null tag is tested first because calling equals on a null tags value would throw.
            if (prepost.getTags() == null) {

                // Hidden by default and shown again only when a video exists. Each branch sets
                // visibility explicitly, so a bound holder never keeps the state of an earlier
                // post.
                prepostViewHolder.load.setVisibility(View.GONE);
                if (prepost.getVideo() != null) {
                    prepostViewHolder.load.setVisibility(View.VISIBLE);
                    // Opens the player with a Post built from this row's content, video, user name
                    // and image under the "POST" extra. Passing an object as an extra requires
                    // Post to be Serializable or Parcelable.
                    prepostViewHolder.load.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            Post post = new Post();
                            post.setContent(prepost.getContent());
                            post.setVideo(prepost.getVideo());
                            post.setUserName(prepost.getUserName());
                            post.setImage(prepost.getImage());
                            intent.putExtra("POST", post);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(intent);
                        }
                    });
                }
                prepostViewHolder.imageView.setVisibility(View.VISIBLE);

                // Picasso loads the image URL and shows ic_refresh if the load fails; NO_STORE
                // keeps the decoded bitmap out of Picasso's memory cache.
                requestCreator = Picasso.get().load(prepost.getImage()).error(R.drawable.ic_refresh).memoryPolicy(MemoryPolicy.NO_STORE);

                requestCreator.into(prepostViewHolder.imageView);


            } else {
                if (prepost.getTags().equals("RadioFile")) {
                    // Radio rows have no picture to show; their only action is playback through
                    // the load button.
                    prepostViewHolder.imageView.setVisibility(View.GONE);
                    prepostViewHolder.load.setVisibility(View.VISIBLE);

                    prepostViewHolder.load.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            Post post = new Post();
                            post.setContent(prepost.getContent());
                            // Here the image field is passed as the video source, unlike the other
                            // branches, which pass getVideo().
                            post.setVideo(prepost.getImage());
                            post.setUserName(prepost.getUserName());
                            post.setImage(prepost.getImage());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("POST", post);
                            context.startActivity(intent);
                        }
                    });

                } else {
                    // Same handling as the null-tag case: any tag other than "RadioFile" is
                    // treated as an ordinary post.
                    prepostViewHolder.load.setVisibility(View.GONE);
                    if (prepost.getVideo() != null) {
                        prepostViewHolder.load.setVisibility(View.VISIBLE);
                        prepostViewHolder.load.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                Post post = new Post();
                                post.setContent(prepost.getContent());
                                post.setVideo(prepost.getVideo());
                                post.setUserName(prepost.getUserName());
                                post.setImage(prepost.getImage());
                                intent.putExtra("POST", post);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                context.startActivity(intent);

                            }
                        });
                    }
                    prepostViewHolder.imageView.setVisibility(View.VISIBLE);

                    requestCreator = Picasso.get().load(prepost.getImage()).error(R.drawable.ic_refresh).memoryPolicy(MemoryPolicy.NO_STORE);

                    requestCreator.into(prepostViewHolder.imageView);
                }
            }

            // Rejection opens the reason dialog with an endpoint chosen by tag: "RadioFile" goes
            // to Prepost/radio/unconfirm, and a null or any other tag goes to
            // Prepost/post/unconfirm. The id is not part of this URL; showAddReplyDialog sends it
            // in the JSON body.
            prepostViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (prepost.getTags() == null) {
                        showAddReplyDialog(prepost, context, ApiConfig.adminUrl() + "Prepost/post/unconfirm");
                    } else {
                        if (prepost.getTags().equals("RadioFile")) {
                            showAddReplyDialog(prepost, context, ApiConfig.adminUrl() + "Prepost/radio/unconfirm");
                        } else {
                            showAddReplyDialog(prepost, context, ApiConfig.adminUrl() + "Prepost/post/unconfirm");
                        }

                    }


                }
            });

            // Confirmation picks the path by type and appends the id, sending no body. "RadioFile"
            // goes to radio/confirm; otherwise a non-null video goes to postVideo/confirm and a
            // null one to post/confirm. For example, an untagged post with id 42 and a video is
            // posted to adminUrl() + "Prepost/postVideo/confirm/42".
            prepostViewHolder.confrim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (prepost.getTags() == null) {
                        if (prepost.getVideo() != null) {
                            new ConfirmPostTask(prepost).execute(new String[]{ApiConfig.adminUrl() + "Prepost/postVideo/confirm/" + prepost.getId()});
                        } else {
                            new ConfirmPostTask(prepost).execute(new String[]{ApiConfig.adminUrl() + "Prepost/post/confirm/" + prepost.getId()});
                        }

                    } else {
                        if (prepost.getTags().equals("RadioFile")) {
                            new ConfirmPostTask(prepost).execute(new String[]{ApiConfig.adminUrl() + "Prepost/radio/confirm/" + prepost.getId()});
                        } else {
                            if (prepost.getVideo() != null) {
                                new ConfirmPostTask(prepost).execute(new String[]{ApiConfig.adminUrl() + "Prepost/postVideo/confirm/" + prepost.getId()});
                            } else {
                                new ConfirmPostTask(prepost).execute(new String[]{ApiConfig.adminUrl() + "Prepost/post/confirm/" + prepost.getId()});
                            }
                        }
                    }



                }
            });


        }

        /**
         * Keeps the caller's list by reference, so the activity and adapter see the same removals;
         * isNight and settting are read once here.
         */
        public PrepostAdapter(Context context, List<Prepost> postList) {
            this.context = context;
            this.postList = postList;
            isNight = MainActivity.isNight(context);
            settting = new PreferencesManager(context);
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }

        /**
         * Returns the position; stable ids are not enabled here, so RecyclerView does not rely on
         * these values.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns the position, giving every row its own view type, so a holder is only ever
         * reused for the same position.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        /**
         * Looks up the row's views once, so binding does not repeat findViewById.
         */
        public class PrepostViewHolder extends RecyclerView.ViewHolder {
            TextView tags, userName, content;
            Button delete, confrim, load;
            ImageView imageView;

            public PrepostViewHolder(@NonNull View itemView) {
                super(itemView);

                tags = itemView.findViewById(R.id.txt_tags_prepost_item);
                userName = itemView.findViewById(R.id.txt_username_prepost_item);
                delete = itemView.findViewById(R.id.btn_delete);
                confrim = itemView.findViewById(R.id.btn_confirm);
                content = itemView.findViewById(R.id.txt_content_prepost_item);
                load = itemView.findViewById(R.id.btn_load_prepost_item);
                imageView = itemView.findViewById(R.id.img_prepost_item);
            }
        }

        /**
         * Rejects one post. doInBackground receives {endpoint, JSON body}, sendRequest POSTs that
         * body with the bearer token, and onPostExecute removes the row on HTTP 200. With the raw
         * AsyncTask type, parameters arrive as Object[] and are cast back to String[].
         */
        public class DeletePostTask extends AsyncTask {
            Prepost post;
            /**
             * Supplies the token for the Authorization header; showAddReplyDialog passes a fresh
             * instance.
             */
            PreferencesManager settings;

            public DeletePostTask(Prepost post, PreferencesManager settting) {
                this.post = post;
                settings = settting;
            }

            /**
             * Precondition: strings holds the URL first and the JSON body second. The result
             * always carries a status code and content and never propagates an exception from
             * inside the try.
             */
            protected Response sendRequest(String... strings) {
                Response response = new Response();
                int responseCode = 0;
                String res;
                String endPoint = strings[0];
                String body = strings[1];
                URL url;
                HttpURLConnection connection = null;
                try {
                    url = new URL(endPoint);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    // The token from settings.getCampToken() is sent as a bearer credential on every
                    // rejection.
                    connection.setRequestProperty("Authorization", "Bearer " + settings.getCampToken());
                    // Gives up after 10 seconds while connecting or 30 seconds waiting for data; a
                    // timeout lands in the catch with code 0.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.connect();
                    // The body must be written before getResponseCode, which completes the request
                    // and reads the status line.
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                    out.write(body);
                    out.flush();
                    out.close();
                    responseCode = connection.getResponseCode();
                    response.setRequst_code(connection.getResponseCode());
                    // A non-200 body is drained from the error stream but not kept; the content
                    // becomes a single space.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getErrorStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        BufferedOutputStream outb = new BufferedOutputStream(buffer);
                        byte[] buff = new byte[1024];
                        int ByteRead;
                        while ((ByteRead = in.read(buff)) > 0) {
                            outb.write(buff, 0, ByteRead);
                        }
                        outb.flush();
                        res = " ";
                        in.close();
                    } else {
                        // The 200 body is read in 1024-byte chunks into memory and decoded by
                        // ByteArrayOutputStream.toString with the platform default charset.
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        BufferedOutputStream outb = new BufferedOutputStream(buffer);
                        byte[] buff = new byte[1024];
                        int ByteRead;
                        while ((ByteRead = in.read(buff)) > 0) {
                            outb.write(buff, 0, ByteRead);
                        }
                        outb.flush();
                        res = buffer.toString();
                        in.close();
                    }
                    response.setContent(res);

                } catch (Exception e) {
                    e.printStackTrace();
                    response.setRequst_code(responseCode);
                    response.setContent("");
                } finally {
                    // Runs on every path, so the connection is released after failures as well.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return response;
            }

            /**
             * Runs on the UI thread before the background work starts.
             */
            protected void onPreExecute() {
                Toast.makeText(context, "Sending...", Toast.LENGTH_SHORT).show();

            }

            /**
             * Runs on the UI thread with the Response. On 200 the index is looked up now rather
             * than at bind time, because earlier removals may have shifted it; the row is removed
             * and only that position is animated away. Other codes, including 0 for a network
             * failure, show the code, e.g. "Error 500".
             */
            protected void handleResponse(Response s) {
                super.onPostExecute(s);
                if (s.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                    int index = postList.indexOf(post);
                    postList.remove(post);
                    notifyItemRemoved(index);

                } else {
                    Toast.makeText(context, "Error " + s.getRequst_code(), Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Called instead of onPostExecute when the task is cancelled.
             */
            protected void onCancelled() {
                super.onCancelled();
                Toast.makeText(context, "canceled", Toast.LENGTH_LONG).show();
            }

            /**
             * Runs on a background thread; the cast works because the one execute call passes a
             * String[].
             */
            @Override
            protected Object doInBackground(Object[] objects) {
                return sendRequest((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResponse((Response) o);
            }
        }


        /**
         * Shows the reject-reason dialog for one post. Once a valid reason is chosen, it dismisses
         * the dialog and starts DeletePostTask against request, with a JSON body holding the
         * reason text and the post id. Four radio buttons carry fixed reasons, and their label
         * text is sent as is; the fifth reveals a free-text field limited to 1 to 70 characters.
         */
        public void showAddReplyDialog(final Prepost prepost, final Context context, final String request) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PrepostActivity.this);
            LayoutInflater inflater = getLayoutInflater();

            View view = inflater.inflate(R.layout.report_reason_dialog, null);
            builder.setView(view);


            final RadioButton radio1 = view.findViewById(R.id.reason_report_dialog_radio1);
            final RadioButton radio2 = view.findViewById(R.id.reason_report_dialog_radio2);
            final RadioButton radio3 = view.findViewById(R.id.reason_report_dialog_radio3);
            final RadioButton radio4 = view.findViewById(R.id.reason_report_dialog_radio4);
            final RadioButton radio5 = view.findViewById(R.id.reason_report_dialog_radio5);
            final RadioGroup group = view.findViewById(R.id.reason_report_dialog_group);
            final EditText editText = view.findViewById(R.id.reason_report_dialog_edt);
            final TextView text = view.findViewById(R.id.reason_report_dialog_counter);
            SendButton sendButton = view.findViewById(R.id.reason_report_dialog_send);


            // The label text itself is what gets sent as the reason, so changing a label changes
            // the value the server receives.
            radio1.setText("غیر مرتبط با موضوع کمپ");
            radio2.setText("محتوای تکراری است");
            radio3.setText("محتوا مورد تایید نیست");
            radio4.setText("نیاز به تکمیل تر شدن محتوا");
            radio5.setText(PrepostActivity.this.getString(R.string.report_reason_5));

            // Only the fifth option shows the text field and its counter; choosing any other
            // option hides both again.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    int a;
                    if (i == R.id.reason_report_dialog_radio5) {
                        a = View.VISIBLE;
                    } else {
                        a = View.GONE;
                    }
                    editText.setVisibility(a);
                    text.setVisibility(a);
                }
            });
            // Cancelable, so back presses or outside touches close it without sending anything.
            builder.setCancelable(true);
            final Dialog dia = builder.create();

            // Night mode retints the radio buttons, whitens their labels and switches the send
            // button's circle color.
            if (MainActivity.isNight(PrepostActivity.this)) {
                ColorStateList colorStateList = ContextCompat.getColorStateList(PrepostActivity.this, R.color.bottom_nav_color);
                radio1.setButtonTintList(colorStateList);
                radio2.setButtonTintList(colorStateList);
                radio3.setButtonTintList(colorStateList);
                radio4.setButtonTintList(colorStateList);
                radio5.setButtonTintList(colorStateList);
                radio1.setTextColor(Color.WHITE);
                radio2.setTextColor(Color.WHITE);
                radio3.setTextColor(Color.WHITE);
                radio5.setTextColor(Color.WHITE);
                radio4.setTextColor(Color.WHITE);
                sendButton.changeCircleColor(true);
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Updates the counter after each edit; for example, 12 characters shows "12/70".
                // The 70 limit itself is checked only when send is pressed.
                @Override
                public void afterTextChanged(Editable editable) {
                    text.setText(editable.length() + "/70");
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String reason;
                    final int id = group.getCheckedRadioButtonId();
                    radio1.getText().toString();

                    // Custom reason: an empty text or one longer than 70 characters shakes the
                    // field and returns without sending. For example, 71 characters are refused
                    // while 70 pass.
                    if (id == R.id.reason_report_dialog_radio5) {
                        if (editText.getText().toString().length() < 1 || editText.getText().toString().length() > 70) {
                            YoYo.with(Techniques.Shake).playOn(editText);
                            return;
                        }
                        reason = editText.getText().toString();
                    } else {
                        if (id == R.id.reason_report_dialog_radio1) {
                            reason = radio1.getText().toString();
                        } else if (id == R.id.reason_report_dialog_radio2) {
                            reason = radio2.getText().toString();
                        } else if (id == R.id.reason_report_dialog_radio3) {
                            reason = radio3.getText().toString();
                        } else if (id == R.id.reason_report_dialog_radio4) {
                            reason = radio4.getText().toString();
                        } else {
                            // With no option checked, getCheckedRadioButtonId returns -1 and ends
                            // here; the warning toast appears and the dialog stays open.
                            Toast.makeText(PrepostActivity.this, "علت مشخص کنید", Toast.LENGTH_SHORT).show();

                            return;
                        }
                    }

                    // Serializes a Reason holding the chosen text and this post's id; that JSON
                    // becomes the second element handed to DeletePostTask.
                    Gson gson = new Gson();
                    Reason reason1 = new Reason();
                    reason1.setContent(reason);
                    reason1.setId(prepost.getId());
                    PreferencesManager settings = new PreferencesManager(context);
                    // Closed before the request starts, so the outcome is reported only by the
                    // task's toasts.
                    dia.dismiss();
                    new DeletePostTask(prepost, settings).execute(new String[]{request, gson.toJson(reason1)});
                }
            });

            dia.show();
        }

        /**
         * Approves one post by POSTing to a URL that already ends in its id, with no body and no
         * explicit timeouts. A 401 reply sends the user to Room and closes this activity; a 200
         * removes the row.
         */
        public class ConfirmPostTask extends AsyncTask {
            private Prepost post;

            public ConfirmPostTask(Prepost post) {
                this.post = post;
            }

            /**
             * strings[0] must be the full endpoint; any exception yields code 0 and empty content.
             */
            public Response sendRequest(String... strings) {

                int responseCode;
                String res;
                Response s = new Response();
                String endPoint = strings[0];
                URL url;
                HttpURLConnection connection = null;
                try {
                    url = new URL(endPoint);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Uses the adapter's settting field, created when the adapter was built, as
                    // the token source.
                    connection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                    // No output stream is opened, so the POST goes out with an empty body;
                    // getResponseCode then blocks until the status arrives.
                    connection.connect();
                    responseCode = connection.getResponseCode();
                    s.setRequst_code(connection.getResponseCode());
                    // As in DeletePostTask, a non-200 body is drained and replaced by a single
                    // space.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getErrorStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        BufferedOutputStream outb = new BufferedOutputStream(buffer);
                        byte[] buff = new byte[1024];
                        int ByteRead;
                        while ((ByteRead = in.read(buff)) > 0) {
                            outb.write(buff, 0, ByteRead);
                        }
                        outb.flush();
                        res = " ";
                        in.close();
                    } else {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        BufferedOutputStream outb = new BufferedOutputStream(buffer);
                        byte[] buff = new byte[1024];
                        int ByteRead;
                        while ((ByteRead = in.read(buff)) > 0) {
                            outb.write(buff, 0, ByteRead);
                        }
                        outb.flush();
                        res = buffer.toString();
                        in.close();
                    }
                    s.setContent(res);

                } catch (Exception e) {
                    e.printStackTrace();
                    s.setRequst_code(0);
                    s.setContent("");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return s;

            }

            public void onPreExecute() {
                Toast.makeText(context, "Sending ...", Toast.LENGTH_LONG).show();
            }

            /**
             * On 200 the row is looked up and removed just as in DeletePostTask. On 401 Room is
             * started and the activity finished; the cast holds because the adapter is built with
             * PrepostActivity.this as its context. Any other code, including 0, shows a failure
             * toast.
             */
            public void handleResponse(Response s) {
                super.onPostExecute(s);
                s.getRequst_code();
                // Prints the body to standard output, which Android routes to the system log.
                System.out.println("s.getContent() = " + s.getContent());

                if ((s.getRequst_code()) == HttpURLConnection.HTTP_OK) {
                    int index = postList.indexOf(post);
                    postList.remove(post);
                    notifyItemRemoved(index);
                    Toast.makeText(context, "Done", Toast.LENGTH_LONG).show();
                } else {
                    if (s.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        context.startActivity(new Intent(context, Room.class));
                        ((PrepostActivity) context).finish();
                        return;
                    }
                    Toast.makeText(context, "در ارسال اطلاعات مشکلی ایجاد شده", Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Runs on a background thread; the cast succeeds because every execute call passes a
             * String[].
             */
            @Override
            public Object doInBackground(Object[] objects) {
                return sendRequest((String[]) objects);
            }

            @Override
            public void onPostExecute(Object o) {
                handleResponse((Response) o);
            }
        }
    }
}
