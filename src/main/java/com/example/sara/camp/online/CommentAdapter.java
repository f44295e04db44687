/*
 * Binds a list of comment models into card rows and loads each comment's replies on demand.
 * onBindViewHolder fills the text, author, time and badge, wires the profile, copy and more-menu
 * clicks, and picks one of three reply states from the reply count and whether replies are already
 * cached on the model. Tapping the show-replies text starts a ReplysTask, which plays a looping
 * animation, fetches JSON over HTTP off the main thread and hands it to fillReplyslist, which
 * stores the replies on the comment and attaches a nested adapter. Only the latest task is kept in
 * getReplys, so starting a new one cancels the previous one and onDestroy cancels the current one.
 */
package com.example.sara.camp.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.example.sara.camp.adapters.CommentReplyAdapter;
import com.example.sara.camp.models.CommentsReplys;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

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
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {


    Context context;
    /**
     * Rows are read straight from this list by position. It is the caller's list, not a copy, so
     * later changes to it show only after the adapter is notified.
     */
    List<com.example.sara.camp.models.Comment> postList;
    LayoutInflater inflater;
    /**
     * Read once in the constructor, so a theme change afterwards is seen only by a new adapter.
     */
    private boolean isNight;
    /**
     * Built once in the constructor and applied to every row's text on each bind. link handles
     * Q-prefixed ids and linkTag handles hashtags.
     */
    private Link link;
    /**
     * Holds only the most recently started reply fetch, whichever row started it, so a new tap or
     * onDestroy can cancel it.
     */
    private ReplysTask getReplys;
    /**
     * Source of the bearer token sent with every reply request.
     */
    private PreferencesManager settting;
    private Link linkTag;


    @Override
    public int getItemCount() {
        return postList.size();
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        // The model type is written fully qualified because the simple name Comment in this
        // package refers to the class used in showMoreDialog.
        final com.example.sara.camp.models.Comment comment = postList.get(position);
        holder.userName.setText(comment.getUserName().toString());
        holder.date.setText(PreferencesManager.formatTimeAgo(comment.getDate()));
        holder.text.setText(comment.getContent().toString());
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PreferencesManager.copyToClipboard(holder.text.getText().toString(), context);
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs after the copy.
                return false;
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, PeoplePosts.class);
                myIntent.putExtra("USERNAME", comment.getUserName());
                // This flag lets startActivity work even when context is not an Activity.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });

        // The badge is hidden with GONE rather than INVISIBLE, so rows without it take up no space
        // for it.
        if (comment.isHasTick()) {
            holder.tick.setVisibility(View.VISIBLE);
            holder.tick.setColorFilter(context.getResources().getColor(R.color.blue));
            holder.tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "همیار کمپ", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.tick.setVisibility(View.GONE);
        }

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(comment);
            }
        });
        // Three reply states: replies not loaded yet (null) show a tap-to-load count; loaded and
        // non-empty show the nested list; loaded but empty show a fixed message. Cached replies
        // set by fillReplyslist mean a rebind after scrolling needs no new request.
        if (comment.getReplyCount() > 0) {
            if (comment.getReplys() == null) {
                holder.showReply.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.showReply.setText("نمایش " + comment.getReplyCount());
                holder.showReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the old task runs its onCancelled, which resets that task's
                        // own row to the count text before this row starts loading.
                        if (getReplys != null) {
                            getReplys.cancel(true);
                        }
                        getReplys = new ReplysTask(holder.lottie, holder.recyclerView, context, holder.showReply, comment);
                        // The request URL is the ApiConfig.baseUrl() base followed by "Comments/Replys/" and
                        // the comment id.
                        getReplys.execute(ApiConfig.baseUrl() + "Comments/Replys/" + comment.getId());

                    }
                });

            } else {
                if (comment.getReplys().size() > 0) {
                    // A fresh layout manager and adapter are set on each bind because the nested
                    // list may belong to a holder that was bound before.
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    CommentReplyAdapter adapter = new CommentReplyAdapter(context, comment.getReplys());
                    holder.recyclerView.setAdapter(adapter);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.lottie.setVisibility(View.GONE);
                    holder.showReply.setVisibility(View.GONE);
                } else {
                    holder.showReply.setVisibility(View.VISIBLE);
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.lottie.setVisibility(View.GONE);
                    holder.showReply.setText("بازخوردی ثبت نشده");
                }
            }
        } else {
            holder.showReply.setVisibility(View.GONE);
            holder.lottie.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }


        // The night branch sets colors on five views, while the day branch only tints the
        // animation.
        if (isNight) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            holder.showReply.setTextColor(context.getResources().getColor(R.color.red_mate));
            holder.lottie.setColorFilter(context.getResources().getColor(R.color.red_mate));
            holder.more.setColorFilter(context.getResources().getColor(R.color.red_mate));
            holder.date.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
        } else {
            holder.lottie.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        }
        if (comment.isHighlighted()) {
            // Runs on every bind of a highlighted comment, so the 2000 ms flash repeats each time
            // the row is bound again.
            YoYo.with(Techniques.Flash).duration(2000).playOn(holder.cardView);
        }
        // Both patterns are re-applied after setText, because setting the text again replaces the
        // earlier link spans.
        LinkBuilder.on(holder.text)
                .addLink(link)
                .addLink(linkTag)

                .build();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is recreated from context for each new holder. item_commetn is the row
        // layout.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_commetn, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the row if items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView only reuses a holder for the
        // same position, and every row gets its own holder.
        return position;
    }

    /**
     * context must be the activity of type Comment, because showMoreDialog casts it. It is also
     * used to start activities and to read colors and strings.
     */
    public CommentAdapter(final Context context, List<com.example.sara.camp.models.Comment> postList, PreferencesManager preferencesManager) {
        this.context = context;
        this.postList = postList;
        isNight = MainActivity.isNight(context);
        this.settting = preferencesManager;
        link = new Link(Pattern.compile("Q\\w{1,25}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTypeface(Typeface.SANS_SERIF)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            // For "Q42", split gives ["", "42"], so id is 42. Text such as "Qabc",
                            // or digits beyond int range, makes valueOf throw, and the catch below
                            // only logs the error.
                            int id = Integer.valueOf(clickedText.split("Q")[1].toString());

                            Intent i = new Intent(context, AnswersActivity.class);
                            i.putExtra("TYPE", "ID");
                            // Widened to long because the extra is put as a long.
                            i.putExtra("ID", (long) id);
                            context.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Matches "#" followed by 1 to 40 word characters, so in "#camp_2023!" the link covers
        // "#camp_2023".
        linkTag = new Link(Pattern.compile("#\\w{1,40}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#03A9F4"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    // An empty long-click handler, so a long press on a hashtag does nothing.
                    @Override
                    public void onLongClick(String clickedText) {
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            // For "#travel", split gives ["", "travel"], and "travel" is passed to
                            // Search as the "tag" extra.
                            String tag = clickedText.split("#")[1].toString();
                            Intent i = new Intent(context, Search.class);
                            i.putExtra("tag", tag);
                            context.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void fillReplyslist(String jsonContent, RecyclerView replyList, com.example.sara.camp.models.Comment comment, TextView statusText, LottieAnimationView animationView) {
        try {

            // Gson returns null for an empty body, which ReplysTask returns after a failed
            // request. The loop then throws and the catch branch below shows the retry text.
            CommentsReplys[] answersArray = new Gson().fromJson(jsonContent, CommentsReplys[].class);
            List<CommentsReplys> replys = new ArrayList<>();
            for (CommentsReplys a : answersArray) {
                replys.add(a);
            }
            // Cached on the model, so onBindViewHolder takes the loaded branch on later binds
            // instead of fetching again.
            comment.setReplys(replys);

            CommentReplyAdapter adapter = new CommentReplyAdapter(context, comment.getReplys());
            replyList.setAdapter(adapter);

            // A successful but empty array shows a fixed message in place of the list.
            if (comment.getReplys().size() == 0) {
                statusText.setVisibility(View.VISIBLE);
                replyList.setVisibility(View.GONE);
                statusText.setText("پاسخی ثبت نشده");
            } else {
                statusText.setVisibility(View.GONE);
                replyList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any parse or network failure ends here. The status text becomes a retry button that
            // starts a new task with the same views and the same URL.
            e.printStackTrace();
            replyList.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getString(R.string.try_again));
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This retry task is not stored in getReplys, so it does not cancel, and is
                    // not cancelled by, the tracked task.
                    new ReplysTask(animationView, replyList, context, statusText, comment).execute(ApiConfig.baseUrl() + "Comments/Replys/" + comment.getId());
                }
            });
        }
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated findViewById lookups.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        TextView userName;
        TextView date;
        ImageView tick;
        CardView cardView;
        ImageView more;
        TextView showReply;
        LottieAnimationView lottie;
        RecyclerView recyclerView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_comment_text);
            date = (TextView) itemView.findViewById(R.id.item_comment_date);
            tick = (ImageView) itemView.findViewById(R.id.item_comment_tick);
            userName = (TextView) itemView.findViewById(R.id.item_comment_username);
            cardView = (CardView) itemView.findViewById(R.id.card_comment);
            more = (ImageView) itemView.findViewById(R.id.item_comment_more);
            showReply = (TextView) itemView.findViewById(R.id.item_comment_show_reply);
            lottie = (LottieAnimationView) itemView.findViewById(R.id.item_comment_lottie);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_comment_recycler_reply);
        }
    }

    /**
     * Bound to one row's animation, list and status text. onPreExecute and onPostExecute or
     * onCancelled run on the main thread, and doInBackground runs on a worker thread.
     */
    public class ReplysTask extends AsyncTask<String, Void, String> {
        private Context context;
        private LottieAnimationView animationView;
        private RecyclerView replyList;
        private TextView statusText;
        private com.example.sara.camp.models.Comment comment;

        public ReplysTask(LottieAnimationView animationView, RecyclerView replyList, Context context, TextView statusText, com.example.sara.camp.models.Comment comment) {
            this.animationView = animationView;
            this.replyList = replyList;
            this.context = context;
            this.statusText = statusText;
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusText.setText(context.getString(R.string.please_waite));
            // Making the status text non-clickable blocks repeated taps while the request is in
            // flight. Both exit paths turn clicking back on.
            statusText.setClickable(false);
            statusText.setFocusable(false);
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation("lottie/typing.json");
            animationView.setRepeatCount(LottieDrawable.INFINITE);

            if (isNight) {
                // The "**" key path matches every layer, and SRC_ATOP recolors each one with the
                // theme accent.
                animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(context.getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            } else {
                animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }

            animationView.playAnimation();
            // The layout manager is set here so that the adapter attached later in fillReplyslist
            // has one.
            replyList.setLayoutManager(new LinearLayoutManager(context));
        }

        @Override
        protected String doInBackground(String... urls) {

            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                // Each request carries a bearer token from settting.getCampToken().
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                // Connecting may take up to 5 s and each read may wait up to 30 s before an
                // IOException.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                // For an HTTP error status, HttpURLConnection throws an IOException here, so
                // result stays empty.
                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                int content;
                byte[] buffer = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 at end of stream.
                while ((content = inputStream.read(buffer)) > 0) {
                    bufferedOutputStream.write(buffer, 0, content);
                }
                // The buffered stream can still hold the last bytes, so it is flushed before
                // toString reads the byte array.
                bufferedOutputStream.flush();
                inputStream.close();
                result = byteArrayOutputStream.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Either the full response body or an empty string, never null.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // After cancel(true), AsyncTask calls onCancelled instead, so a stale response never
            // fills a row.
            showReplys(result);
        }

        @Override
        protected void onCancelled() {
            // Puts the row back in its not-loaded state: list hidden, count text shown, text
            // clickable again, and the animation replaced by the reply icon.
            replyList.setVisibility(View.GONE);
            statusText.setText("نمایش " + comment.getReplyCount());
            animationView.pauseAnimation();
            statusText.setClickable(true);
            statusText.setFocusable(true);
            animationView.setImageResource(R.drawable.ic_reply);
            super.onCancelled();
        }

        protected void showReplys(String s) {
            super.onPostExecute(s);
            animationView.pauseAnimation();
            animationView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setClickable(true);
            statusText.setFocusable(true);
            // The status text is left visible here, and fillReplyslist then hides it or fills it
            // with an empty or retry message.
            fillReplyslist(s, replyList, comment, statusText, animationView);
        }
    }

    /**
     * Meant to be called by the host when it is torn down, so an in-flight tracked fetch does not
     * update views afterwards.
     */
    public void onDestroy() {
        if (getReplys != null) {
            getReplys.cancel(true);
        }
    }

    public void showMoreDialog(final com.example.sara.camp.models.Comment comment) {
        // Throws ClassCastException unless the adapter was created with the Comment activity as
        // its context.
        Comment newComment = (Comment) context;
        newComment.showAlertDialog(comment);
    }

}
