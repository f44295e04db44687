/*
 * Shows comment replies with a user name, linked content, a relative date and a side bar, and lets
 * the user act on a reply through an options dialog. Binding turns "Q" tokens and "#" tags in the
 * content into taps that open AnswersActivity or Search, and a tap on the user name opens
 * showMoreDialog. Depending on the user's role and on whether the reply is their own, that dialog
 * offers viewing the author's posts, reporting or removing. Removal goes through a confirm dialog
 * to DeleteReplyTask, which sends an HTTP DELETE on a worker thread and, on status 200, drops the
 * reply from the list and refreshes. The night flag and the preferences object are set once in the
 * constructor and read by the bind, dialog and task code.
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
import com.example.sara.camp.models.Reply;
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

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * Held by reference; DeleteReplyTask removes from this same list object, so the list the
     * caller passed in changes too.
     */
    List<Reply> postList;
    Context context;
    LayoutInflater inflater;
    private Link link;
    private Link linkTag;
    private boolean isNight;
    /**
     * Supplies the bearer token, display name and standard-user flag that the dialogs and the
     * delete task read; created once in the constructor.
     */
    private PreferencesManager settting;


    @Override
    public void onBindViewHolder(ReplyViewHolder holder,  int position) {


        final Reply reply = postList.get(position);

        holder.userName.setText(reply.getUserName());
        holder.content.setText(reply.getContent());
        // Runs after setText on each bind, so the spans match this reply's content.
        LinkBuilder.on(holder.content)
                .addLink(link)
                .addLink(linkTag)
                .build();

        // Night mode sets a dark background, the faded dark date colour and the red_mate bar
        // colour; light mode sets its own background and date colour.
        if (isNight) {
            holder.leyout.setBackgroundResource(R.drawable.comment_reply_back_dark);
            holder.date.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
            holder.bar.setBackgroundColor(context.getResources().getColor(R.color.red_mate));

        } else {
            holder.leyout.setBackgroundResource(R.drawable.comment_reply_back);
            holder.date.setTextColor(context.getResources().getColor(R.color.color_faded_text_light));
        }

        // Opens the options dialog, except that for a standard user viewing their own reply,
        // showMoreDialog skips the dialog and goes straight to their posts.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(reply);
            }
        });

        // Stretch the side bar to the measured height of the content
        holder.leyout.post(new Runnable() {

            @Override
            public void run() {

                // Deferred through post so that getHeight() returns the laid-out height rather
                // than 0 on a fresh row; the bar keeps its current width and is pinned to the
                // parent's right edge.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.bar.getWidth(), holder.leyout.getHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.bar.setLayoutParams(layoutParams);

            }
        });

        // The relative date is computed at bind time, so it changes only when the row is bound
        // again.
        holder.date.setText(PreferencesManager.formatTimeAgo(reply.getDate()));

    }


    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's context; attachToRoot is false because RecyclerView adds the row
        // itself.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.comment_reply_item, parent, false);
        return new ReplyViewHolder(view);
    }


    public ReplyAdapter(Context context, List<Reply> data) {
        this.context = context;
        this.postList = data;
        isNight = MainActivity.isNight(context);
        settting = new PreferencesManager(context);

        // Matches "Q" plus 1 to 25 word characters; "Q77" opens AnswersActivity with TYPE "ID" and
        // ID 77 as a long. A tail that is not an integer, as in "Quick", makes Integer.valueOf
        // throw, and the catch only prints the trace.
        link = new Link(Pattern.compile("Q\\w{1,25}"))
                .setTextColor(Color.parseColor("#259B24"))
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

                        try{
                            String s= clickedText.split("Q")[1].toString();
                            int id = Integer.valueOf(s);

                            Intent intent = new Intent(context, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });


        // Matches "#" plus 1 to 40 word characters; "#camp" passes "camp" as the "tag" extra to
        // Search. Since \w excludes "#", "#a#b" yields two separate links.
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
                        try{
                            String s= clickedText.split("#")[1].toString();

                            Intent intent = new Intent(context, Search.class);
                            intent.putExtra("tag", s );
                            context.startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


    }



    /**
     * Opens the given user's posts; FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is
     * not an Activity.
     */
    private void showUserNamePosts(String userName) {

        Intent peopleIntent = new Intent(context, PeoplePosts.class);
        peopleIntent.putExtra("USERNAME", userName);
        peopleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(peopleIntent);

    }


    @Override
    public int getItemCount() {

        return postList.size();
    }

    /**
     * Caches the row's child views by id once per inflated row.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        TextView date;
        TextView content;
        View bar;
        ImageView virgoogl;
        LinearLayout leyout;

        public ReplyViewHolder(View view) {
            super(view);

            userName = view.findViewById(R.id.comment_reply_item_username);
            date = view.findViewById(R.id.comment_reply_item_date);
            content = view.findViewById(R.id.comment_reply_item_content);
            bar = view.findViewById(R.id.comment_reply_item_bar);
            virgoogl = view.findViewById(R.id.item_double_q);
            leyout = view.findViewById(R.id.content_layout);
        }
    }

    /**
     * Uses the progress_dialog layout in two states: first the confirm row with its title, then,
     * after confirmation, the progress bar and text. The dialog is handed to DeleteReplyTask,
     * which dismisses it when the request ends; Cancel only dismisses.
     */
    public void showDeleteAlert(final Reply reply) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.progress_dialog, null);

        builder.setView(dialogView);

        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_dialog_progress);
        final TextView progressTextView = (TextView) dialogView.findViewById(R.id.progress_dialog_title);
        final RelativeLayout sureLayout = (RelativeLayout) dialogView.findViewById(R.id.sure_layout);
        final TextView actionBtn = (TextView) dialogView.findViewById(R.id.progress_dialog_action);
        final TextView cancelBtn = (TextView) dialogView.findViewById(R.id.progress_dialog_cancel);
        final TextView title = (TextView) dialogView.findViewById(R.id.progress_dialog_text);

        // Starts in the confirm state, with the buttons visible and the progress views hidden.
        sureLayout.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);


        title.setText("حذف بازخورد ؟");

        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();


        // Only night mode recolours; light mode keeps the layout's own colours.
        if (isNight) {

            progressTextView.setTextColor(Color.WHITE);
            title.setTextColor(Color.WHITE);

            actionBtn.setTextColor(context.getResources().getColor(R.color.red_mate));
            cancelBtn.setTextColor(context.getResources().getColor(R.color.red_mate));

        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the same dialog to its progress state; it stays open until
                // onPostExecute dismisses it.
                sureLayout.setVisibility(View.GONE);
                progressTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // The reply is taken when the user confirms, and the task removes that reply on
                // success. The URL is ApiConfig.baseUrl() + "Elder/Replys/" + the reply id.
                new DeleteReplyTask(reply, dialog).execute(ApiConfig.baseUrl() + "Elder/Replys/" + reply.getId());

            }
        });

        dialog.show();

    }

    /**
     * Runs the DELETE on AsyncTask's background thread and reports on the main thread; holds the
     * dialog to dismiss and the Reply to remove.
     */
    private class DeleteReplyTask extends AsyncTask<String , Void, Response> {

        AlertDialog dialog ;
        Reply item;

        public DeleteReplyTask(Reply item, AlertDialog dialog) {
            this.item = item;
            this.dialog = dialog ;
        }

        @Override
        protected Response doInBackground(String... strings) {
            // Carries the status code and the body; onPostExecute decides using only the code.
            Response result = new Response();

            // Stays 0 if the request fails before any status arrives, and the catch reports that
            // value.
            int statusCode = 0;
            String urlString = strings[0];


            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("DELETE");
                // The token comes from the preferences object and is sent as "Bearer " followed by
                // the token.
                urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                urlConnection.connect();
                statusCode = urlConnection.getResponseCode();
                result.setRequst_code(urlConnection.getResponseCode());
                // Any status other than exactly 200 takes this branch: the error stream is read to
                // its end and the content is set to a single space.
                if (statusCode !=  200) {

                    InputStream iStream = urlConnection.getErrorStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bs = new BufferedOutputStream(bo);
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    // Copies in 1 KB chunks into the in-memory buffer until read yields no more
                    // bytes.
                    while ((bytesRead = iStream.read(buffer)) > 0) {
                        bs.write(buffer, 0, bytesRead);
                    }
                    bs.flush();
                    iStream.close();

                    result.setContent(" ");

                    return result;

                } else {

                    InputStream iStream = urlConnection.getInputStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bs = new BufferedOutputStream(bo);
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = iStream.read(buffer)) > 0) {
                        bs.write(buffer, 0, bytesRead);
                    }
                    bs.flush();
                    iStream.close();

                    // ByteArrayOutputStream.toString() decodes the body with the platform default
                    // charset.
                    result.setContent(bo.toString());

                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();

                // On an exception the code stays at the last status read (0 if none) and the
                // content is empty, so onPostExecute shows connection_failed unless 200 had
                // already been read.
                result.setRequst_code(statusCode);
                result.setContent("");

                return result;
            } finally {
                // Runs on every path, including the returns inside the try.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);

            // Dismissed first, so the progress dialog closes on both success and failure.
            dialog.dismiss();

            // Only status 200 counts as removed; 204 or any other code shows connection_failed.
            if (result != null && result.getRequst_code() == 200) {

                Toast.makeText(context, R.string.removed, Toast.LENGTH_SHORT).show();
                // Removes the reply captured at confirm time, then rebinds every row.
                postList.remove(item);
                notifyDataSetChanged();

            } else {

                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * Builds the options dialog for one reply. Which buttons are shown depends on settting.isStandardUser() and
     * on whether settting.getDisplayName() equals the reply's user name.
     */
    public void showMoreDialog(final Reply reply) {

        // Four outcomes. Standard user, own reply: no dialog, straight to their posts. Standard
        // user, another's reply: show posts and report. Other user, own reply: remove only. Other
        // user, another's reply: show posts, remove and report. Unused buttons are set to GONE,
        // and each action dismisses the dialog after starting.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.many_option_dialog, null);

        builder.setView(dialogView);

        TextView optBtn1 = (TextView) dialogView.findViewById(R.id.many_option_dialog_1);
        TextView optBtn2 = (TextView) dialogView.findViewById(R.id.many_option_dialog_2);
        TextView optBtn3 = (TextView) dialogView.findViewById(R.id.many_option_dialog_3);
        TextView optBtn5 = (TextView) dialogView.findViewById(R.id.many_option_dialog_5);
        TextView optBtn6 = (TextView) dialogView.findViewById(R.id.many_option_dialog_6);
        TextView optBtn4 = (TextView) dialogView.findViewById(R.id.many_option_dialog_4);


        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        // All six buttons get the dark background, including those hidden below.
        if (isNight) {
            optBtn1.setBackgroundResource(R.drawable.gray_btn_dark);
            optBtn2.setBackgroundResource(R.drawable.gray_btn_dark);
            optBtn4.setBackgroundResource(R.drawable.gray_btn_dark);
            optBtn3.setBackgroundResource(R.drawable.gray_btn_dark);
            optBtn5.setBackgroundResource(R.drawable.gray_btn_dark);
            optBtn6.setBackgroundResource(R.drawable.gray_btn_dark);
        }

        if (settting.isStandardUser()) {

            // getDisplayName() must not be null because equals is called on it; on a match the
            // method returns before the built dialog is shown.
            if (settting.getDisplayName().equals(reply.getUserName())){

                showUserNamePosts(reply.getUserName());
                return;
            }

            optBtn1.setText(context.getString(R.string.show_posts));
            optBtn2.setText(context.getString(R.string.report));

            optBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserNamePosts(reply.getUserName());
                    dialog.dismiss();
                }
            });

            optBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports with the type "comment_reply" and the reply id; the non-standard
                    // branch below makes the same call.
                    Main2Activity.showReportDialog(context, reply.getUserName(),"comment_reply" , reply.getId());
                    dialog.dismiss();
                }
            });

            optBtn3.setVisibility(View.GONE);
            optBtn4.setVisibility(View.GONE);
            optBtn5.setVisibility(View.GONE);
            optBtn6.setVisibility(View.GONE);

        } else {

            if (settting.getDisplayName().equals(reply.getUserName())) {

                optBtn1.setText(context.getString(R.string.remove));
                optBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through showDeleteAlert, so deletion always needs a second
                        // confirmation.
                        showDeleteAlert(reply);
                        dialog.dismiss();
                    }
                });
                optBtn2.setVisibility(View.GONE);
                optBtn3.setVisibility(View.GONE);
                optBtn4.setVisibility(View.GONE);
                optBtn5.setVisibility(View.GONE);
                optBtn6.setVisibility(View.GONE);

            } else {

                optBtn1.setText(context.getString(R.string.show_posts));
                optBtn2.setText(context.getString(R.string.remove));
                optBtn3.setText(context.getString(R.string.report));

                // Only three options are used here; buttons 4 to 6 are hidden.
                optBtn4.setVisibility(View.GONE);
                optBtn5.setVisibility(View.GONE);
                optBtn6.setVisibility(View.GONE);


                optBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserNamePosts(reply.getUserName());
                        dialog.dismiss();
                    }
                });

                optBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteAlert(reply);
                        dialog.dismiss();
                    }
                });

                optBtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main2Activity.showReportDialog(context, reply.getUserName(),"comment_reply" , reply.getId());
                        dialog.dismiss();
                    }
                });
            }
        }
        // Reached in every branch except the early return for a standard user's own reply.
        dialog.show();
    }

}
