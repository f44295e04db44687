/*
 * Shows a list of Answer objects as cards and loads each answer's replies from the server only
 * when the user asks for them. Words such as "Q123" and "#tag" in the text become links that open
 * AnswersActivity or Search. Tapping the show label starts a LoadRepliesTask, an HTTP GET with a
 * bearer token. Its result goes to fillReplyslist, which parses it with Gson, stores the replies
 * on the Answer and attaches a ReplyAdapter, so later binds show the stored list without fetching
 * again. The overflow menu calls back into AnswersActivity, so the context must be that activity
 * for those options to work.
 */
package com.example.sara.camp.adapters;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.example.sara.camp.models.Answer;
import com.example.sara.camp.models.Reply;
import com.example.sara.camp.online.AnswersActivity;
import com.example.sara.camp.online.Search;
import com.example.sara.camp.v2.Main2Activity;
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

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.AnswerViewHolder> {
    /**
     * The Answer objects are shared with the caller, and fillReplyslist writes the loaded replies
     * back into them.
     */
    List<Answer> postList;
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the most recently started load from any row; starting a new one or calling
     * onDestroy cancels it.
     */
    private LoadRepliesTask getReplys;
    /**
     * Read once at construction, so a theme change only shows after a new adapter is created.
     */
    private boolean isNight;
    Link linkQuestion, linkTag;
    PreferencesManager settting;

    public AnswersAdapter(Context context, List<Answer> postList) {
        this.context = context;
        this.postList = postList;
        isNight = MainActivity.isNight(context);
        settting = new PreferencesManager(context);
        // Matches "Q" followed by 1 to 25 word characters. On click the text after the first "Q"
        // is parsed as a question id: "Q123" splits into "" and "123" and opens AnswersActivity
        // with TYPE "ID" and ID 123L. "Question" gives "uestion", so Integer.valueOf throws, the
        // catch prints it, and nothing opens.
        linkQuestion = new Link(Pattern.compile("Q\\w{1,25}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTypeface(Typeface.SANS_SERIF)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
                            int qId = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent i = new Intent(context, AnswersActivity.class);
                            i.putExtra("TYPE", "ID");
                            // The id is sent as a long extra, so the receiving screen has to read
                            // it as a long.
                            i.putExtra("ID", (long) qId);
                            context.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Matches "#" followed by 1 to 40 word characters. On click the text after "#" is passed
        // as the "tag" extra to Search, so "#camp" sends "camp".
        linkTag = new Link(Pattern.compile("#\\w{1,40}"))
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#03A9F4"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {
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

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type. Pooled holders are then only reused for the same
        // position, and a holder is created for each new position, even though every type inflates
        // the same layout.
        return position;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.answer_item, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, final int position) {
        final Answer answer = postList.get(position);
        holder.userName.setText(answer.getUserName());
        holder.content.setText(answer.getContent());

        holder.showReply.setText("نمایش " + answer.getReplyCount());
        // Four cases. A count of zero hides the label, progress and list. Replies not yet loaded
        // (null) show the label and progress icon. Loaded and non-empty shows the list at once.
        // Loaded but empty hides everything.
        if (answer.getReplyCount() != 0) {
            if (answer.getReplyList() != null) {
                if (answer.getReplyList().size() > 0) {
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    ReplyAdapter replyAdapter = new ReplyAdapter(context, answer.getReplyList());
                    holder.recyclerView.setAdapter(replyAdapter);
                    holder.showReply.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    holder.showReply.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.GONE);
                }
            } else {
                holder.showReply.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.GONE);
            }
        } else {
            holder.showReply.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }
        // Runs after setText so the two link patterns are applied to this answer's text.
        LinkBuilder.on(holder.content)
                .addLink(linkQuestion)
                .addLink(linkTag)
                .build();


        holder.showReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle keyed on the label text. If the label reads the text set when
                // expanding, the list collapses. Otherwise the list expands and a fresh load
                // starts.
                if (holder.showReply.getText().equals("پنهان کردن بازخورد ها")) {
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.showReply.setText("نمایش " + answer.getReplyCount() + " باز خورد این پاسخ");

                } else {
                    holder.showReply.setText("پنهان کردن بازخورد ها");
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    // Cancelling the previous task, which may belong to another row, runs its
                    // onCancelled and resets that row's views.
                    if (getReplys != null) getReplys.cancel(true);
                    getReplys = new LoadRepliesTask(holder.progressBar, holder.recyclerView, holder.showReply, answer);
                    // The URL is the base from ApiConfig.baseUrl() plus "Replys/" and the answer id.
                    getReplys.execute(new String[]{ApiConfig.baseUrl() + "Replys/" + answer.getId()});
                }

            }
        });
        // A tick marks the answer: it is tinted blue and shows a short toast when tapped.
        if (answer.isHasTick()) {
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
        // The flash plays for 2000 ms on every bind while the answer is flagged highlighted.
        if (answer.isHighlighted()) {
            YoYo.with(Techniques.Flash).duration(2000).playOn(holder.cardView);
        }
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog(answer);
            }
        });
        // The night colors are set only in this branch; the day branch only tints the progress
        // view.
        if (isNight) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.background_dark));
            holder.more.setColorFilter(context.getResources().getColor(R.color.red_mate));
            holder.userName.setTextColor(Color.WHITE);
            holder.content.setTextColor(Color.WHITE);
            holder.progressBar.setColorFilter(context.getResources().getColor(R.color.red_mate));
            holder.showReply.setTextColor(context.getResources().getColor(R.color.red_mate));
        } else {
            holder.progressBar.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * A raw AsyncTask. onPreExecute runs on the UI thread, fetchReplies runs in the background,
     * then handleResult runs back on the UI thread. If the task is cancelled, onCancelled runs
     * instead of onPostExecute.
     */
    public class LoadRepliesTask extends AsyncTask {


        private LottieAnimationView progressBar;
        private RecyclerView recyclerView;
        private TextView showReply;
        private Answer answer;

        /**
         * Keeps the views of the row that started the load, so the result is drawn into that row.
         */
        public LoadRepliesTask(LottieAnimationView progressBar, RecyclerView recyclerView, TextView showReply, Answer answer) {
            this.progressBar = progressBar;
            this.recyclerView = recyclerView;
            this.showReply = showReply;
            this.answer = answer;
        }

        @Override
        protected String doInBackground(Object[] objects) {
            // The cast works because callers pass a String[] to execute, which the varargs
            // parameter receives as the array itself.
            return fetchReplies((String[]) objects);
        }

        protected String fetchReplies(String... strings) {
            // Only the first parameter is used.
            String urlString = strings[0]; // URL to call
            // Returned only when an IOException is caught. fillReplyslist cannot parse it into
            // replies and falls into its catch branch, which shows a retry label.
            String resultToDisplay = "";
            InputStream in = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(urlString);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                // The token from settting.getCampToken() is sent as a bearer Authorization header.
                httpURLConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                // Fails after 10 s without a connection, or after 30 s without data once
                // connected.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(30000);
                // getInputStream throws an IOException for error status codes, so those also end
                // in the empty result.
                httpURLConnection.connect();

                in = httpURLConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The BufferedOutputStream holds writes smaller than its buffer. The flush before
                // toString is needed, or up to the buffer's size of the body would be missing.
                BufferedOutputStream bis = new BufferedOutputStream(bos);

                byte buffer[] = new byte[1024];

                // Copies 1024 bytes at a time until read reports end of stream.
                while (true) {
                    int i = in.read(buffer);
                    if (i <= 0)
                        break;
                    bis.write(buffer, 0, i);
                }

                bis.flush();
                // Decodes the bytes with the platform default charset. The finally block still
                // runs after this return.
                return bos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream and disconnects on both success and failure.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return resultToDisplay;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            recyclerView.setVisibility(View.GONE);
            showReply.setText("نمایش " + answer.getReplyCount());
            progressBar.pauseAnimation();
            progressBar.setImageResource(R.drawable.ic_reply);
            showReply.setClickable(true);
            showReply.setFocusable(true);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Re-enables the label before filling the list. On failure the label then stays tappable
         * as a retry button; on success fillReplyslist hides it again.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            progressBar.pauseAnimation();
            progressBar.setVisibility(View.GONE);
            showReply.setVisibility(View.VISIBLE);
            showReply.setClickable(true);
            showReply.setFocusable(true);
            fillReplyslist(result, recyclerView, showReply, progressBar, answer);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label is disabled while loading so repeated taps cannot start overlapping loads
            // for this row.
            showReply.setText("صبر کنید");
            showReply.setClickable(false);
            showReply.setFocusable(false);
            progressBar.setVisibility(View.VISIBLE);
            // Loads the typing animation from the assets and repeats it until handleResult or
            // onCancelled pauses it.
            progressBar.setAnimation("lottie/typing.json");
            progressBar.setRepeatCount(LottieDrawable.INFINITE);
            // The key path "**" matches every layer, so the whole animation is tinted red_mate at
            // night and colorPrimary by day.
            if (isNight)
                progressBar.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo frameInfo) {
                        return new PorterDuffColorFilter(context.getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            else
                progressBar.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo frameInfo) {
                        return new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                });

            progressBar.playAnimation();
        }
    }

    /**
     * Copies only the user name, id and content of each parsed reply into new Reply objects; any
     * other parsed fields are dropped. Storing the list on the answer means later binds show it
     * without another request.
     */
    private void fillReplyslist(String result, RecyclerView recyclerView, TextView showReply, LottieAnimationView progressBar, Answer answer) {
        try {
            Gson gson = new Gson();
            Reply[] replies = gson.fromJson(result, Reply[].class);
            List<Reply> replyList = new ArrayList<>();
            for (Reply reply :
                    replies) {
                Reply reply1 = new Reply();
                reply1.setUserName(reply.getUserName());
                reply1.setId(reply.getId());
                reply1.setContent(reply.getContent());
                replyList.add(reply1);
            }
            answer.setReplyList(replyList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setVisibility(View.VISIBLE);
            showReply.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ReplyAdapter replyAdapter = new ReplyAdapter(context, replyList);
            recyclerView.setAdapter(replyAdapter);
        } catch (Exception e) {
            // Any failure, from a null or unparsable result to an error while building the list,
            // leads here. The retry listener replaces this row's toggle listener until the row is
            // bound again, and the retry task is not kept in getReplys, so neither a later tap nor
            // onDestroy cancels it.
            e.printStackTrace();
            showReply.setVisibility(View.VISIBLE);
            showReply.setFocusable(true);
            showReply.setClickable(true);
            showReply.setText("تلاش مجدد");
            showReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadRepliesTask loadRepliesTask = new LoadRepliesTask(progressBar,recyclerView,showReply,answer);
                    loadRepliesTask.execute(new String[]{ApiConfig.baseUrl() + "Replys/" + answer.getId()});
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView content;
        TextView showReply;
        RecyclerView recyclerView;
        ImageView more;
        ImageView tick;
        CardView cardView;
        LottieAnimationView progressBar;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            more = itemView.findViewById(R.id.answer_item_more);
            tick = itemView.findViewById(R.id.item_answer_tick);
            showReply = itemView.findViewById(R.id.answer_item_show_reply);
            userName = itemView.findViewById(R.id.answer_item_username);
            cardView = itemView.findViewById(R.id.card_answer);
            content = itemView.findViewById(R.id.answer_item_content);
            progressBar = itemView.findViewById(R.id.progress_reply);
            recyclerView = itemView.findViewById(R.id.recycler_replys);
        }
    }

    /**
     * The owner must call this, for example when its screen is destroyed, to stop the current
     * load; it does not cancel retry tasks.
     */
    public void onDestroy() {
        if (getReplys != null) getReplys.cancel(true);
    }

    /**
     * Builds the options menu for one answer. Ownership means settting.getDisplayName() equals the answer's
     * user name. When settting.isStandardUser() is true, the owner gets reply and edit, others get reply and
     * report. Otherwise the owner gets reply, remove and edit, and others get reply, remove,
     * report and edit.
     */
    public void showAlertDialog(final Answer answer) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Inflated without a parent because the dialog supplies its own container.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.many_option_dialog, null);
        alertDialog.setView(v);
        TextView textView_option1 = v.findViewById(R.id.many_option_dialog_1);
        TextView textView_option2 = v.findViewById(R.id.many_option_dialog_2);
        TextView textView_option3 = v.findViewById(R.id.many_option_dialog_3);
        TextView textView_option5 = v.findViewById(R.id.many_option_dialog_5);
        TextView textView_option6 = v.findViewById(R.id.many_option_dialog_6);
        TextView textView_option4 = v.findViewById(R.id.many_option_dialog_4);

        alertDialog.setCancelable(true);

        // Created before the listeners are set so each listener can dismiss this same dialog.
        final AlertDialog dialog = alertDialog.create();
        if (isNight) {
            textView_option1.setBackgroundResource(R.drawable.gray_btn_dark);
            textView_option2.setBackgroundResource(R.drawable.gray_btn_dark);
            textView_option4.setBackgroundResource(R.drawable.gray_btn_dark);
            textView_option3.setBackgroundResource(R.drawable.gray_btn_dark);
            textView_option5.setBackgroundResource(R.drawable.gray_btn_dark);
            textView_option6.setBackgroundResource(R.drawable.gray_btn_dark);
        }
        // The same Boolean is passed to showEditAnswerDialog so the edit screen knows which menu
        // variant opened it.
        final Boolean isStandard = settting.isStandardUser();
        if (isStandard) {
            // Ownership is a plain string comparison of display name and answer user name, so any
            // user with the same display name counts as the owner.
            if (settting.getDisplayName().equals(answer.getUserName())) {
                textView_option1.setText(context.getString(R.string.add_reply));
                textView_option1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option dismisses the menu before handing the answer to
                        // AnswersActivity.
                        dialog.dismiss();
                        ((AnswersActivity) context).showAddReplyDialog(answer);
                    }
                });
                textView_option2.setText(context.getString(R.string.edit));
                textView_option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showEditAnswerDialog(answer, isStandard);
                    }
                });
            } else {
                textView_option1.setText(context.getString(R.string.add_reply));
                textView_option1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showAddReplyDialog(answer);
                    }
                });
                textView_option2.setText(context.getString(R.string.report));
                textView_option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Reports go through the static Main2Activity.showReportDialog under the
                        // "answers" category, with the context cast to Activity.
                        Main2Activity.showReportDialog((Activity) context, answer.getUserName(), "answers", answer.getId());

                    }
                });
            }
            // Only two options are used in this case, so the third and fourth slots are hidden.
            textView_option3.setVisibility(View.GONE);
            textView_option4.setVisibility(View.GONE);
        } else {
            if (settting.getDisplayName().equals(answer.getUserName())) {
                textView_option1.setText(context.getString(R.string.add_reply));
                textView_option1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showAddReplyDialog(answer);
                    }
                });
                textView_option2.setText(context.getString(R.string.remove));
                textView_option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showDeleteAnswerAlert(answer);
                    }
                });
                textView_option3.setText(context.getString(R.string.edit));
                textView_option3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showEditAnswerDialog(answer, isStandard);
                    }
                });
                // The owner gets three options here, so the fourth slot is hidden.
                textView_option4.setVisibility(View.GONE);
            } else {
                textView_option1.setText(context.getString(R.string.add_reply));
                textView_option1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showAddReplyDialog(answer);
                    }
                });
                textView_option2.setText(context.getString(R.string.remove));
                textView_option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showDeleteAnswerAlert(answer);
                    }
                });
                textView_option3.setText(context.getString(R.string.report));
                textView_option3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Main2Activity.showReportDialog((Activity) context, answer.getUserName(), "answers", answer.getId());
                    }
                });
                textView_option4.setText(R.string.edit);
                textView_option4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((AnswersActivity) context).showEditAnswerDialog(answer, isStandard);
                    }
                });
            }
        }
        // The fifth and sixth slots are hidden in every case.
        textView_option5.setVisibility(View.GONE);
        textView_option6.setVisibility(View.GONE);
        dialog.show();
    }
}
