/*
 * Shows Report entries as rows of text in which the reporter and the reported user appear as
 * @-mentions, and turns each mention into a link through LinkBuilder. The constructor builds one
 * Link that all rows share. A long press copies the mentioned name, without its '@', into the
 * EditText passed in, and a tap opens PeoplePosts for that name. onBindViewHolder only formats the
 * text and applies that Link again.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.admin.RequestHelper;
import com.example.sara.camp.models.Report;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.online.PeoplePosts;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.PreferencesManager;

import java.util.List;
import java.util.regex.Pattern;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    Context context;
    List<Report> items;
    LayoutInflater inflater;
    private Link mentionLink;
    private EditText userName;
    private PreferencesManager setting;
    private RequestHelper asyncHelper;

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.report_item, parent, false);
        return new ReportViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {

        Report i = items.get(position);
        // The '@' before the sender and before the user name is what mentionLink's pattern
        // matches. For sender ali, content spam and user reza, the row reads the label, @ali, a
        // line break, then spam, the Persian word and @reza.
        String text = "گزارش کننده :" + '@' + i.getSender() + "\n"
                + i.getContent() + "از @" + i.getUserName();
        holder.textView.setText(text);
        // Links must be built after setText and again on every bind, because a recycled holder
        // gets new text and LinkBuilder spans only the text present when build() runs.
        LinkBuilder.on(holder.textView).addLink(mentionLink).build();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ReportAdapter(Context activity, List<Report> items, EditText editText) {
        this.context = activity;
        this.items = items;
        userName = editText;
        setting = new PreferencesManager(activity);
        asyncHelper = new RequestHelper(activity);
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Response response) {

            }


        });

        // Matches '@' plus one to fourteen word characters. By default Java's \w covers only ASCII
        // letters, digits and underscore, so a longer name links only its first fourteen
        // characters and a name in another script is not linked.
        mentionLink = new Link(Pattern.compile("@\\w{1,14}"))
                .setTextColor(activity.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setTypeface(Typeface.SANS_SERIF)
                .setUnderlined(false)
                .setBold(true)

                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                        // The EditText is optional; when it is null, a long press does nothing.
                        if (userName != null)
                            userName.setText(clickedText.replace("@", ""));


                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // single clicked
                        try {
                            Intent intent = new Intent(context, PeoplePosts.class);
                            intent.putExtra("USERNAME", clickedText.replace("@", ""));
                            // Starting an activity from a context that is not an Activity throws
                            // without this flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // A failed launch is only printed, and the tap then has no visible
                            // effect.
                            e.printStackTrace();
                        }

                    }
                });
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView time;
        public ReportViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.report_item_txt);
            time = (TextView) itemView.findViewById(R.id.report_item_date);
        }
    }
}
