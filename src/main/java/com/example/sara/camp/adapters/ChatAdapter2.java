/*
 * Binds a list of chat messages to RecyclerView rows from the chat_item_2 layout. A row is drawn
 * in sent mode when its user name equals the one given to the constructor, and in received mode
 * otherwise. Two shared link rules turn "Q" plus word characters into a link that opens
 * AnswersActivity by id, and "#" tags into a link that opens Search. A message id of 0 is shown as
 * still sending, and -2 as failed. Several click handlers cast the context to the online Chat
 * activity, so the adapter must be built with that activity as its context.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Chat;
import com.example.sara.camp.online.AnswersActivity;
import com.example.sara.camp.online.Search;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ChatAdapter2 extends RecyclerView.Adapter<ChatAdapter2.ChatViewHolder> {

    /**
     * The context supplies resources, starts activities and receives the casts to the online Chat
     * activity in the click handlers.
     */
    Context context;
    /**
     * The list given to the constructor is kept as is and read by position on every bind and
     * count.
     */
    List<Chat> postList;
    LayoutInflater inflater;
    /**
     * Night mode is read once in the constructor, so a theme change shows only in a new adapter.
     */
    private boolean isNight;
    private String userName;
    /**
     * Both Link rules are built once in the constructor and added to every bound reply and message
     * text.
     */
    private Link link, linkHashtag;
    /**
     * Density comes from the system display metrics, not from the context's resources; DpToPx uses
     * it.
     */
    private float density;




    /**
     * Holds the views of one row, looked up once when the row is created so later binds can reuse
     * them.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView userName, usernameReply, daysSent, daysReceive, receiveDate, receiveReply, receiveText;
        RelativeLayout mainLayout, replyLayout;
        LinearLayout contentLayout;
        View bar;


        public ChatViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.chat_item_username);
            usernameReply = (TextView) itemView.findViewById(R.id.chat_item_username_reply);
            daysSent = itemView.findViewById(R.id.chat_item_days_sent);
            daysReceive = itemView.findViewById(R.id.chat_item_days_receive);
            receiveDate = itemView.findViewById(R.id.chat_item_date);
            receiveReply = itemView.findViewById(R.id.chat_item_reply_txt);
            receiveText = itemView.findViewById(R.id.chat_item_content_text);
            mainLayout = itemView.findViewById(R.id.main_layout);
            replyLayout = itemView.findViewById(R.id.chat_item_reply_layout);
            contentLayout = itemView.findViewById(R.id.content_layout);
            bar = itemView.findViewById(R.id.vertical_line);
        }
    }

    public ChatAdapter2(Context c, List<Chat> list, String userName) {
        context = c;
        postList = list;
        isNight = MainActivity.isNight(c);
        this.userName = userName;
        density = Resources.getSystem().getDisplayMetrics().density ;

        // Matches "Q" followed by 1 to 15 word characters, which include letters, digits and
        // underscore, so a word such as "Question" also becomes a link.
        link = new Link(Pattern.compile("Q\\w{1,15}")).setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)

                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {
                        // long clicked
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // single click
                        try {

                            // For "Q123" the split gives "" and "123", so id 123 is sent as a long
                            // extra. For "Question" the part after Q is "uestion", valueOf throws,
                            // and the catch only logs it, so nothing opens.
                            String[] split = clickedText.split("Q");
                            String number = split[1].toString();
                            int Qid = Integer.valueOf(number);

                            Intent intent = new Intent(context, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) Qid);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

        // Matches "#" followed by 1 to 35 word characters; clicking "#camp" splits on "#" and
        // passes "camp" to Search under the key "tag".
        linkHashtag = new Link(Pattern.compile("#\\w{1,35}")).setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String s) {

                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try {

                            String[] split = clickedText.split("#");
                            String tag = split[1].toString();

                            Intent intent = new Intent(context, Search.class);
                            intent.putExtra("tag", tag);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @NonNull

    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The inflater is taken from the stored context on each call; the field exists only to
        // hold it.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_item_2, parent, false);

        return new ChatViewHolder(view);
    }

    /**
     * Maps Arabic-Indic digits (U+0660 to U+0669) and extended Arabic-Indic digits (U+06F0 to
     * U+06F9) to ASCII digits and copies every other character unchanged. For U+06F5, subtracting
     * 0x06F0 - '0' leaves 0x35, which is '5'. convertTiem applies it to the formatted current time
     * before parsing that string.
     */
    private static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChatViewHolder holder, final int position) {

        // Every view changed in one branch below is set again on each bind, because the holder may
        // have shown other content before.
        final Chat chat = postList.get(position);

        final String replay = chat.getReplay();

        // A message counts as sent only when its user name equals the name passed to the
        // constructor.
        if (chat.getUserName().equals(userName)) {

            setupViewsForSentMode(holder);

            // For a sent message, the deleted marker shows a toast. Id -2 opens the failed-send
            // dialog and any other nonzero id opens the delete dialog. Id 0 shows the same sending
            // text used later as the date placeholder.
            holder.receiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chat.getContent().equals("%Deleted Message")) {
                        Toast.makeText(context, "این پیام حذف شده", Toast.LENGTH_SHORT).show();
                    } else if (chat.getId() != 0) {

                        if (chat.getId() == -2) {
                            ((com.example.sara.camp.online.Chat) context).showSentFailed(chat);
                        } else {
                            ((com.example.sara.camp.online.Chat) context).showDeleteAlert(chat);
                        }

                    } else Toast.makeText(context, "در حال ارسال", Toast.LENGTH_SHORT).show();

                }
            });


            if (isNight) {
                holder.receiveText.setTextColor(Color.WHITE);
                holder.daysSent.setBackgroundResource(R.drawable.texview_design_dark);
                holder.receiveDate.setTextColor(Color.WHITE);
                holder.userName.setTextColor(Color.WHITE);

                // This repeats the white colour set just above, except that admin gets the blue
                // name colour.
                if (!chat.getUserName().equals("admin")) {
                    holder.userName.setTextColor(Color.WHITE);
                } else {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.blue));
                }

            } else {
                if (!chat.getUserName().equals("admin")) {
                    holder.userName.setTextColor(Color.GRAY);
                } else {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }

            // The day count is written as text and then coloured by the bands in setColorByDay.
            holder.daysSent.setText(String.valueOf(chat.getDays()));
            setColorByDay(chat.getDays(), holder.daysSent);

        } else {

            // Setting a listener here replaces any one left on the text view from an earlier bind
            // of the same holder.
            holder.receiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chat.getId() < 1) {
                    } else {

                        if (chat.getContent().equals("%Deleted Message")) {
                        } else {
                        }
                    }
                }
            });


            // Received rows change their styling only in night mode; in day mode they keep the
            // layout's own background and colours, apart from the user name colour.
            if (isNight) {
                holder.contentLayout.setBackgroundResource(R.drawable.chat_item_recive_dark);
                holder.receiveText.setTextColor(Color.WHITE);
                holder.receiveReply.setTextColor(Color.parseColor("#D2D2D2"));
                holder.daysReceive.setBackgroundResource(R.drawable.texview_design_dark);
                holder.receiveDate.setTextColor(Color.WHITE);
                holder.userName.setTextColor(Color.WHITE);

                if (!chat.getUserName().equals("admin")) {
                    holder.userName.setTextColor(Color.WHITE);
                } else {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.blue));
                }

            } else {
                if (!chat.getUserName().equals("admin")) {
                    holder.userName.setTextColor(Color.GRAY);
                } else {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }

            holder.daysReceive.setText(String.valueOf(chat.getDays()));
            setColorByDay(chat.getDays(), holder.daysReceive);

        }

        holder.userName.setText(chat.getUserName());

        // Dashes become slashes and "T" becomes a space, so an ISO-like "yyyy-MM-ddTHH:mm:ss"
        // value fits the "yyyy/MM/dd HH:mm:ss" pattern that convertTiem parses.
        holder.receiveDate.setText(convertTiem(chat.getDate()
                .replace("-", "/").replace("T", " ")));

        // The id check below overwrites the date just set: id 0 shows the sending text, -2 shows a
        // cross, and any other id shows the relative age again.
        if (chat.getId() == 0) {
            holder.receiveDate.setText("در حال ارسال");
        } else {
            if (chat.getId() == -2) {
                holder.receiveDate.setText("❌");
            } else {
                holder.receiveDate.setText(convertTiem(chat.getDate()
                        .replace("-", "/").replace("T", " ")));
            }
        }

        // With no reply the reply block is hidden; otherwise its text, the replied user name when
        // present, and both link rules are applied to it.
        if (replay == null) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            holder.receiveReply.setText(replay);
            if (chat.getUserNameReplay() != null)
                holder.usernameReply.setText(chat.getUserNameReplay());
            LinkBuilder.on(holder.receiveReply)
                    .addLink(link)
                    .addLink(linkHashtag)
                    .build();
        }

        // "%Deleted Message" is a marker in the content. It is shown as "Deleted Message" at half
        // opacity, and opacity goes back to 1 for normal text.
        if (chat.getContent().equals("%Deleted Message")) {
            holder.receiveText.setText("Deleted Message");
            holder.receiveText.setAlpha(.5f);
        } else {

            holder.receiveText.setText(chat.getContent());
            holder.receiveText.setAlpha(1f);
        }

        // LinkBuilder turns matches of both shared rules in the message text into clickable spans.
        LinkBuilder.on(holder.receiveText)
                .addLink(link)
                .addLink(linkHashtag)
                .build();

        // A long press lets the reply show on several lines; returning true consumes the press, so
        // the click handler below does not also run.
        holder.receiveReply.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.receiveReply.setSingleLine(false);
                return true;
            }
        });


        // A tap on the reply passes the current message, not the replied one, to the activity's
        // findItem.
        holder.receiveReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.example.sara.camp.online.Chat) context).findItem(chat);
            }
        });

    }

    /**
     * Picks a text colour by day count: below 6 red, 6 to 10 orange, 11 to 15 yellow, 16 to 30
     * purple, 31 to 39 green, 40 and above blue. For 12 days the colour is rgb(255, 221, 34). Zero
     * and negative counts fall in the first band.
     */
    private void setColorByDay(int days, TextView tv) {

        int color;
        if (days < 6) color = Color.rgb(255, 76, 76);
        else {
            if (days >= 6 && days < 11) color = Color.rgb(255, 128, 0);
            else {
                if (days >= 11 && days < 16) color = Color.rgb(255, 221, 34);
                else {
                    if (days >= 16 && days < 31) color = Color.rgb(219, 105, 219);
                    else {
                        if (days >= 31 && days < 40) color = Color.rgb(0, 153, 76);
                        else color = Color.rgb(61, 140, 220);
                    }
                }
            }
        }

       tv.setTextColor(color);
    }

    /**
     * Moves the row into its sent layout. The sent-days label replaces the received one. The user
     * name sits left of that label and above the content, and the content is pinned to the right
     * edge, below the label, 45dp from the edge. The reply bar becomes 2dp wide and full height at
     * the right.
     */
    private void setupViewsForSentMode(ChatViewHolder holder) {

        holder.daysReceive.setVisibility(View.GONE);
        holder.daysSent.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_days_sent);
        params1.addRule(RelativeLayout.ABOVE, R.id.content_layout);
        params1.setMargins(DpToPx(10),DpToPx(0)
               ,DpToPx(10),DpToPx(10));
        holder.userName.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, R.id.chat_item_days_sent);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.setMargins(0,0,DpToPx(45),DpToPx(10));
        holder.contentLayout.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.LEFT_OF, R.id.content_layout);
        params3.addRule(RelativeLayout.BELOW, R.id.content_layout);
        // The negative top margin pulls the date 30dp up, so it sits beside the lower part of the
        // content rather than below it.
        params3.setMargins(0,DpToPx(-30),DpToPx(10),0);
        holder.receiveDate.setLayoutParams(params3);


        holder.contentLayout.setBackgroundResource(R.drawable.rounded_green_gradiant);
        holder.bar.setBackgroundColor(Color.parseColor("#F5FF91"));
        holder.usernameReply.setTextColor(Color.parseColor("#F5FF91"));
        holder.receiveReply.setTextColor(Color.parseColor("#B1DFCF"));
        holder.receiveText.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DpToPx(2), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.bar.setLayoutParams(params);

        holder.receiveReply.setGravity(Gravity.RIGHT);

    }

    /**
     * Multiplies by the system density and truncates; with density 2.75, 10dp gives 27.5, which
     * becomes 27 pixels.
     */
    public int DpToPx(int input) {

        return (int) (input * density);
    }

    /**
     * Returns the age of the given time as only its largest nonzero unit. Ages over two days,
     * equal or future times, and parse failures all leave the single space. For a difference of
     * 3,725,000 ms: seconds = 3725 % 60 = 5, minutes = 62 % 60 = 2, hours = 1, days = 0, so the
     * result is "1 h".
     */
    public String convertTiem(String inputDate) {
        String time = " ";

        // Formatting the current time and parsing it again with the same pattern drops
        // milliseconds, so both times are read alike in the default time zone.
        String currentTime = arabicToDecimal(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));

        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date date = format.parse(inputDate);
            Date current = format.parse(currentTime);
            long difference = current.getTime() - date.getTime();
            long seconds = (difference / 1000) % 60;
            long minutes = (difference / (60 * 1000)) % 60;
            long hours = (difference / (60 * 60 * 1000)) % 24;
            long days = difference / (24 * 60 * 60 * 1000);

            // Days of 1 or 2 give "N days"; anything older keeps the blank result.
            if (days <= 2) {
                if (days > 0) {
                    time = days + " days";

                } else if (hours > 0) {
                    time = hours + " h";

                } else if (minutes > 0) {
                    time = minutes + " min";

                } else if (seconds > 0) {
                    time = seconds + " secs";

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;

    }


    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * The item id is just the position, so it changes when items shift.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position, and sent-mode layout changes do not reach a received row.
     */
    public int getItemViewType(int position) {
        return position;
    }

}
