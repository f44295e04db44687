/*
 * Shows a list of comment replies and turns tokens in each reply into links: Q plus a word opens a
 * question, and # plus a word opens a tag search. Tapping a reply's user name opens an options
 * dialog. Its buttons depend on settting.isStandardUser() and on whether the current display name
 * matches the reply's author, and they lead to the author's posts, a report dialog or a delete
 * confirmation. Confirming a delete runs DeleteReplyTask, which sends an HTTP DELETE off the main
 * thread. On a 200 reply it removes the item from the shared postList and refreshes the list.
 * Night mode is read once in the constructor, then applied on every bind and in every dialog.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.CommentsReplys;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.online.AnswersActivity;
import com.example.sara.camp.online.PeoplePosts;
import com.example.sara.camp.online.Search;
import com.example.sara.camp.v2.Main2Activity;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ReplyViewHolder> {

    /**
     * Used to inflate rows, build dialogs and start activities.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the caller's own list reference, so a successful delete in showResult also removes the
     * reply from the caller's list.
     */
    List<CommentsReplys> postList;

    //settings and night mode
    private PreferencesManager settting;
    /**
     * Read once in the constructor, so a mode switch only shows up in an adapter built after it.
     */
    private boolean isNight;

    //special link
    private Link linkQuestion,linkTag;

    @Override
    public ReplyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Reassigned on every call; the value is the same each time because context does not
        // change.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.comment_reply_item, parent, false);
        return new ReplyViewHolder(view);
    }

    public CommentReplyAdapter(Context context, List<CommentsReplys> postList) {
        this.context = context;
        this.postList = postList;
        isNight = MainActivity.isNight(context);
        settting = new PreferencesManager(context);


        // Built once and added to each bound row by LinkBuilder. The pattern matches Q followed by
        // 1 to 25 word characters, for example Q482.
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
                            // Splitting "Q482" on "Q" gives ["", "482"], so index 1 is the id,
                            // sent as a long. "QQ5" gives "" at index 1 and "Qabc" gives "abc".
                            // Both of those, and digits beyond int range, throw
                            // NumberFormatException, which is caught below, so the tap opens
                            // nothing.
                            int id = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent intent = new Intent(context, AnswersActivity.class);
                            // TYPE "ID" sends only a numeric id to AnswersActivity.
                            // HorizontalQuestionAdapter instead sends TYPE "MODEL" with the whole
                            // question.
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        linkTag =new Link (Pattern.compile("#\\w{1,40}"))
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
                        try{

                            // A match always starts with '#' and holds no other '#', since \w
                            // excludes it. So "#camp" splits into ["", "camp"] and the tag is
                            // passed without the '#'.
                            String tag=clickedText.split("#")[1].toString();

                            Intent intent=new Intent(context, Search.class);
                            intent.putExtra("tag",tag);
                            context.startActivity(intent);

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });



    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, int position) {

        final CommentsReplys comment = postList.get(position);

        holder.userName.setText(comment.getUserName());
        holder.content.setText(comment.getContent());

        //answer tick
        holder.tick.setVisibility(comment.isHasTick()? View.VISIBLE:View.GONE);

        // Runs after setText on every bind, because setText replaces any styled text a recycled
        // row held before.
        LinkBuilder.on(holder.content)
                .addLink(linkQuestion)
                .addLink(linkTag)
                .build();

        // isNight is fixed for the adapter, so every row takes the same branch. Only the night
        // branch recolours the bar.
        if (isNight) {
            holder.date.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
            holder.tick.setColorFilter(context.getResources().getColor(R.color.color_text_dark));
            holder.leyout.setBackgroundResource(R.drawable.comment_reply_back_dark);
            holder.bar.setBackgroundColor(context.getResources().getColor(R.color.red_mate));

        } else {
            holder.date.setTextColor(context.getResources().getColor(R.color.color_faded_text_light));
            holder.tick.setColorFilter(context.getResources().getColor(R.color.color_text_light));
            holder.leyout.setBackgroundResource(R.drawable.comment_reply_back);
        }

        // The listener captures this position's comment, so rebinding a recycled row replaces it
        // with the new row's comment.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMoreDialog(comment);
            }
        });


        // Posted so it runs after the layout pass, when leyout has a measured height; read during
        // bind, a new row's height is 0. The bar keeps its width, is stretched to the content
        // height and is pinned to the right edge.
        holder.leyout.post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        holder.bar.getWidth(),
                        holder.leyout.getHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.bar.setLayoutParams(params);
            }
        });

        // The relative time is computed at bind time and only changes when the row is bound again.
        holder.date.setText(PreferencesManager.formatTimeAgo(comment.getDate()));

    }

    private void showUserNamePosts(String userName){
        Intent intent = new Intent(context, PeoplePosts.class);
        intent.putExtra("USERNAME", userName);
        // NEW_TASK lets startActivity succeed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Read live from postList, so a reply removed in showResult drops out of the count before
        // notifyDataSetChanged redraws.
        return postList.size();
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView content;
        TextView date;
        View bar;
        ImageView virgoogl,tick;

        LinearLayout leyout;


        public ReplyViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.comment_reply_item_username);
            content = view.findViewById(R.id.comment_reply_item_content);
            date = view.findViewById(R.id.comment_reply_item_date);
            bar = view.findViewById(R.id.comment_reply_item_bar);
            virgoogl = view.findViewById(R.id.item_double_q);
            leyout = view.findViewById(R.id.content_layout);
            tick= view.findViewById(R.id.comment_reply_item_tick);

        }
    }


    //delete Comment
    public void showDeleteAlert(final CommentsReplys comment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // One layout serves two states. First the confirm row (sure) shows while title and
        // progress are hidden; tapping remove swaps to title and progress while the request runs.
        View progresView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);

        builder.setView(progresView);

        final ProgressBar progressBar = progresView.findViewById(R.id.progress_dialog_progress);
        final TextView title = progresView.findViewById(R.id.progress_dialog_title);
        final RelativeLayout sure=progresView.findViewById(R.id.sure_layout);
        final TextView remove=progresView.findViewById(R.id.progress_dialog_action);
        final TextView cancel=progresView.findViewById(R.id.progress_dialog_cancel);
        final TextView text=progresView.findViewById(R.id.progress_dialog_text);


        sure.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        text.setText("حذف بازخورد ؟");


        builder.setCancelable(true);
        // Created before the listeners so cancel and DeleteReplyTask can both dismiss this one
        // dialog.
        final AlertDialog dialog = builder.create();

        if (isNight){
            //night
            title.setTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
            remove.setTextColor(context.getResources().getColor(R.color.red_mate));
            cancel.setTextColor(context.getResources().getColor(R.color.red_mate));
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sure.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // The reply is taken when remove is tapped and removed on success. The comment id
                // is the last path segment of the request URL.
                new DeleteReplyTask(comment,dialog).execute(new String[]{ApiConfig.baseUrl()+"Elder/CommnetsReplys/" + comment.getId()});
            }
        });

        dialog.show();
    }

    /**
     * Raw AsyncTask: execute passes the URL array to doInBackground on a worker thread.
     * onPostExecute runs on the UI thread and hands the Response to showResult. The reply and
     * dialog are fixed when the task is built.
     */
    private class DeleteReplyTask extends AsyncTask{

        AlertDialog dialog;
        CommentsReplys item;



        public DeleteReplyTask(CommentsReplys item,AlertDialog dialog) {
            this.item = item;
            this.dialog=dialog;
        }

        /**
         * Authenticates with the stored camp token as a Bearer header. The status code goes into
         * the Response on every path that reaches the server.
         */
        protected Response deleteComment(String... params) {
            Response response = new Response();
            String url = params[0];
            // Stays 0 if opening, connecting or reading the status fails. The catch then records
            // 0, which showResult counts as a failure.
            int httpStatus = 0;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("DELETE");
                conn.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                conn.connect();
                int code = conn.getResponseCode();
                httpStatus = code;
                response.setRequst_code(conn.getResponseCode());
                InputStream in;
                ByteArrayOutputStream out;
                BufferedOutputStream bout;
                // For a non-200 status the error body is read to the end but not kept, and the
                // content is a single space. For 200 the body is read in 1024-byte chunks and
                // decoded with the platform default charset.
                if (code != HttpURLConnection.HTTP_OK) {
                    in = conn.getErrorStream();
                    out = new ByteArrayOutputStream();
                    bout = new BufferedOutputStream(out);
                    byte[] buff = new byte[1024];
                    int l;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((l = in.read(buff)) > 0)
                        bout.write(buff, 0, l);
                    bout.flush();
                    in.close();
                    response.setContent(" ");
                } else {
                    in = conn.getInputStream();
                    out = new ByteArrayOutputStream();
                    bout = new BufferedOutputStream(out);
                    byte[] buff = new byte[1024];
                    int l;
                    while ((l = in.read(buff)) > 0)
                        bout.write(buff, 0, l);
                    bout.flush();
                    in.close();
                    response.setContent(out.toString());

                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(httpStatus);
                response.setContent("");
            } finally {
                // Runs on every path once a connection object exists, including after an
                // exception.
                if (conn != null) conn.disconnect();
            }
            return response;

        }

        protected void showResult(Response val) {
            super.onPostExecute(val);

            dialog.dismiss();

            // Only status 200 counts as success; any other code, for example 204, shows
            // connection_failed and leaves the list unchanged.
            if (val==null || val.getRequst_code()!=HttpURLConnection.HTTP_OK){
                //failed
                Toast.makeText(context,R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }else {
                //remove
                Toast.makeText(context,R.string.removed, Toast.LENGTH_SHORT).show();
                // item is the reply captured when delete was tapped. notifyDataSetChanged then
                // rebinds every row.
                postList.remove(item);
                notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because showDeleteAlert passes a String[] to execute.
            return deleteComment((String []) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Response)o);
        }
    }


    /**
     * Builds the options menu for tapping a reply's user name. Which buttons are shown, and what
     * they do, depends on settting.isStandardUser() and on whether the current user wrote the reply.
     */
    public void showMoreDialog(final CommentsReplys comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View postOption = inflater.inflate(R.layout.many_option_dialog, null);

        builder.setView(postOption);

        final TextView showPosts =  postOption.findViewById(R.id.many_option_dialog_1);
        final TextView remove = postOption.findViewById(R.id.many_option_dialog_2);
        final TextView report =  postOption.findViewById(R.id.many_option_dialog_3);

        final TextView hide = postOption.findViewById(R.id.many_option_dialog_5);
        final TextView move = postOption.findViewById(R.id.many_option_dialog_6);
        final TextView feedback =  postOption.findViewById(R.id.many_option_dialog_4);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();


        if (isNight) {
            showPosts.setBackgroundResource(R.drawable.gray_btn_dark);
            remove.setBackgroundResource(R.drawable.gray_btn_dark);
            feedback.setBackgroundResource(R.drawable.gray_btn_dark);
            report.setBackgroundResource(R.drawable.gray_btn_dark);
            hide.setBackgroundResource(R.drawable.gray_btn_dark);
            move.setBackgroundResource(R.drawable.gray_btn_dark);
        }

        // For a standard user, tapping their own reply's name opens their posts directly; the
        // return comes before dialog.show(), so no dialog appears.
        if (settting.isStandardUser()){

            final String user = settting.getDisplayName();
            if (user.equals(comment.getUserName())) {
                //load user profile
                showUserNamePosts(comment.getUserName());
                return;
            }

            showPosts.setText(context.getString(R.string.show_posts));
            // In this branch the second button is relabelled as report and opens the report dialog
            // with type "comment_reply" and the reply id, not a delete.
            remove.setText(context.getString(R.string.report));


            showPosts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showUserNamePosts(comment.getUserName());
                    dialog.dismiss();
                }
            });

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Main2Activity.showReportDialog(context,comment.getUserName(), "comment_reply",comment.getId());
                    dialog.dismiss();
                }
            });

            // Standard users see only two buttons: show posts and report.
            report.setVisibility(View.GONE);
            feedback.setVisibility(View.GONE);
            hide.setVisibility(View.GONE);
            move.setVisibility(View.GONE);

        }
        else{
               final String user = settting.getDisplayName();

                // Another user's reply gets three buttons: show posts, remove (through
                // showDeleteAlert) and report.
                if (!user.equals(comment.getUserName())) {

                    showPosts.setText(context.getString(R.string.show_posts));
                    remove.setText(context.getString(R.string.remove));
                    report.setText(context.getString(R.string.report));

                    feedback.setVisibility(View.GONE);
                    hide.setVisibility(View.GONE);
                    move.setVisibility(View.GONE);

                    showPosts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showUserNamePosts(comment.getUserName());
                            dialog.dismiss();
                        }
                    });
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showDeleteAlert(comment);
                            dialog.dismiss();
                        }
                    });

                    report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Main2Activity.showReportDialog(context,comment.getUserName(), "comment_reply",comment.getId());
                            dialog.dismiss();
                        }
                    });
                } else {
                    // For one's own reply the first button becomes remove and every other button
                    // is hidden.
                    showPosts.setText(context.getString(R.string.remove));

                    showPosts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showDeleteAlert(comment);
                            dialog.dismiss();
                        }
                    });


                    report.setVisibility(View.GONE);
                    remove.setVisibility(View.GONE);
                    feedback.setVisibility(View.GONE);
                    hide.setVisibility(View.GONE);
                    move.setVisibility(View.GONE);
                }
        }

        dialog.show();

    }

}
