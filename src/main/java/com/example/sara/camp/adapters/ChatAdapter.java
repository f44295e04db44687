/*
 * Renders chat messages for a RecyclerView, each row holding both a sent and a received bubble, of
 * which bind shows one by comparing the message's user name with the constructor's user name. Text
 * and quoted replies get two clickable link patterns built once in the constructor: Q plus word
 * characters opens AnswersActivity with a numeric id, and # tags open Search. Dates are normalised
 * and turned into short relative strings by convertTiem, which uses arabicToDecimal so the current
 * time parses with ASCII digits. Reply and own-message taps call the hosting online Chat activity,
 * so the context must be that activity.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    LayoutInflater inflater;
    List<Chat> postList;
    Context context;
    private Link link;
    private Link linkHashtag;

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        final Chat chat = postList.get(position);
        // A null reply hides the quoted-reply view; otherwise the reply text is shown and linked
        // like the message body.
        final String replay = chat.getReplay();


        // Messages from the user passed to the constructor use the sent bubble; all others use the
        // received bubble, which also shows the sender's name and day count.
        if (chat.getUserName().equals(userName)) {
            holder.itemSent.setVisibility(View.VISIBLE);
            holder.itemReceive.setVisibility(View.GONE);
            // The id doubles as send state: 0 shows the sending label, -2 shows a failure mark,
            // and any other id gets its date as a relative time.
            if (chat.getId() == 0)
                holder.sentDate.setText("در حال ارسال");
            else if (chat.getId() == -2)
                holder.sentDate.setText("❌");
            else
                holder.sentDate.setText(convertTiem(chat.getDate().replace("-", "/").replace("T", " ")));
            if (replay == null) {
                holder.sentReply.setVisibility(View.GONE);
            } else {
                holder.sentReply.setVisibility(View.VISIBLE);
                holder.sentReply.setText(replay);
                LinkBuilder.on(holder.sentReply)
                        .addLink(link)
                        .addLink(linkHashtag)
                        .build();
            }
            // The content marker for a removed message is swapped for a faded label; alpha is set
            // in both branches so a reused view never keeps the faded state.
            if (chat.getContent().equals("%Deleted Message")) {
                holder.sentText.setText("Deleted Message");
                holder.sentText.setAlpha(0.5f);
            } else {
                holder.sentText.setText(chat.getContent());
                holder.sentText.setAlpha(1f);
            }
            // Links are built after setText so both patterns are matched against this message's
            // text.
            LinkBuilder.on(holder.sentText)
                    .addLink(link)
                    .addLink(linkHashtag)
                    .build();
        } else {
            // A date shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy/MM/dd HH:mm:ss, the only pattern
            // convertTiem parses; any other shape ends up as a blank time.
            holder.receiveDate.setText(convertTiem(chat.getDate().replace("-", "/").replace("T", " ")));
            holder.itemSent.setVisibility(View.GONE);
            holder.itemReceive.setVisibility(View.VISIBLE);
            if (replay == null) {
                holder.receiveReply.setVisibility(View.GONE);
            } else {
                holder.receiveReply.setVisibility(View.VISIBLE);
                holder.receiveReply.setText(replay);
                LinkBuilder.on(holder.receiveReply)
                        .addLink(link)
                        .addLink(linkHashtag)
                        .build();
            }
            if (chat.getContent().equals("%Deleted Message")) {
                holder.receiveText.setText("Deleted Message");
                holder.receiveText.setAlpha(0.5f);
            } else {
                holder.receiveText.setText(chat.getContent());
                holder.receiveText.setAlpha(1f);
            }
            LinkBuilder.on(holder.receiveText)
                    .addLink(link)
                    .addLink(linkHashtag)
                    .build();
            holder.userName.setText(chat.getUserName());
            holder.days.setText(String.valueOf(chat.getDays()));
            // The day count picks the text colour band, so the same number always gets the same
            // colour.
            setColorByDay(chat.getDays(), holder.days);
        }
        // Night mode recolours the received bubble, both dates and the name; in both modes the
        // name is blue only for the user named admin.
        if (isNight) {
            holder.llRecive.setBackgroundResource(R.drawable.chat_item_recive_dark);
            holder.receiveText.setTextColor(Color.WHITE);
            holder.receiveReply.setTextColor(Color.parseColor("#0a9f6c"));
            holder.days.setBackgroundResource(R.drawable.texview_design_dark);
            holder.receiveDate.setTextColor(Color.WHITE);
            holder.sentDate.setTextColor(Color.WHITE);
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
        // Long-pressing a reply lets it wrap onto several lines; returning true consumes the press
        // so the plain click listener does not also fire.
        holder.receiveReply.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.receiveReply.setSingleLine(false);
                return true;
            }
        });
        holder.sentReply.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.sentReply.setSingleLine(false);
                return true;
            }
        });
        // Tapping a quoted reply asks the hosting chat activity to locate the message; the cast
        // throws if the adapter was built with any other context.
        holder.receiveReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((com.example.sara.camp.online.Chat) context).findItem(chat);
            }
        });
        holder.sentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((com.example.sara.camp.online.Chat) context).findItem(chat);
            }
        });
        holder.receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat.getId() >= 1) {
                    if (chat.getContent().equals("%Deleted Message"))
                        return;
                }
            }
        });
        holder.sentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deleted check comes first, so a deleted message never reaches the sending,
                // failed or delete-prompt branches; only stored messages (id not 0 or -2) offer
                // deletion.
                if (chat.getContent().equals("%Deleted Message"))
                    Toast.makeText(context, "این پیام حذف شده", Toast.LENGTH_SHORT).show();
                else if (chat.getId() == 0)
                    Toast.makeText(context, "در حال ارسال", Toast.LENGTH_SHORT).show();
                else if (chat.getId() == -2)
                    ((com.example.sara.camp.online.Chat) context).showSentFailed(chat);
                else
                    ((com.example.sara.camp.online.Chat) context).showDeleteAlert(chat);
            }
        });
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_item, parent, false);
        ChatViewHolder chatViewHolder = new ChatViewHolder(view);
        return chatViewHolder;
    }

    /**
     * Both Link objects are built once here and shared by every bound row.
     */
    public ChatAdapter(Context context, List<Chat> postList, String userName) {
        this.context = context;
        this.postList = postList;
        this.isNight = MainActivity.isNight(context);
        this.userName = userName;
        // Matches Q followed by 1 to 15 word characters, for example Q123 in a message.
        link = new Link(Pattern.compile("Q\\w{1,15}"))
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
                        try {
                            // For Q123, splitting on Q gives an empty first part and 123, so id is
                            // 123; text like Qabc also matches the pattern, makes Integer.valueOf
                            // throw, and is only logged, so nothing opens.
                            int id = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent intent = new Intent(context, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            // The id is stored as a long extra, so the receiving activity must
                            // read it as a long.
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        // For #camp, splitting on # yields camp as the tag extra; Java's \w here covers only ASCII
        // letters, digits and underscore, so a tag written in Persian script is not linked.
        linkHashtag = new Link(Pattern.compile("#\\w{1,35}"))
                .setTextColor(Color.parseColor("#259B24"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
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
                            String id = clickedText.split("#")[1].toString();
                            Intent intent = new Intent(context, Search.class);
                            intent.putExtra("tag", id);
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        }


    @Override
    public int getItemCount() {
        return postList.size();
    }


    /**
     * Both are set in the constructor and read on every bind.
     */
    private String userName;
    private boolean isNight;

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView userName, days, receiveText, receiveDate, receiveReply, sentText, sentReply, sentDate;
        LinearLayout llSent, llRecive;
        RelativeLayout itemSent, itemReceive;

        public ChatViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.chat_item_username);
            itemReceive = (RelativeLayout) itemView.findViewById(R.id.item_receivee);
            itemSent = (RelativeLayout) itemView.findViewById(R.id.item_sent);
            days = (TextView) itemView.findViewById(R.id.chat_item_days);
            llRecive = (LinearLayout) itemView.findViewById(R.id.ll_rec);
            receiveReply = (TextView) itemView.findViewById(R.id.text_rec_replay);
            receiveText = (TextView) itemView.findViewById(R.id.text_message_body);
            receiveDate = (TextView) itemView.findViewById(R.id.text_message_time);
            llSent = (LinearLayout) itemView.findViewById(R.id.ll_sent);
            sentReply = (TextView) itemView.findViewById(R.id.text_sent_replay);
            sentText = (TextView) itemView.findViewById(R.id.chat_item_sent_text);
            sentDate = (TextView) itemView.findViewById(R.id.chat_item_sent_date);
        }
    }


    /**
     * Maps Arabic-Indic digits U+0660 to U+0669 and extended Arabic-Indic digits U+06F0 to U+06F9
     * to ASCII 0 to 9 by subtracting each block's base, so U+06F5 becomes 5; all other characters
     * pass through unchanged.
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

    /**
     * Bands by days: below 6, 6 to 10, 11 to 15, 16 to 30, 31 to 39, and 40 or more, each with its
     * own colour; for example 12 falls in the third band and gets rgb(255, 221, 34), and negative
     * values land in the first band.
     */
    private void setColorByDay(int day, TextView view) {
        if (day < 6) {
            view.setTextColor(Color.rgb(255, 76, 76));
        } else if (day >= 6 && day < 11) {
            view.setTextColor(Color.rgb(255, 128, 0));
        } else if (day >= 11 && day < 16) {
            view.setTextColor(Color.rgb(255, 221, 34));
        } else if (day >= 16 && day < 31) {
            view.setTextColor(Color.rgb(219, 105, 219));
        } else if (day >= 31 && day < 40) {
            view.setTextColor(Color.rgb(0, 153, 76));
        } else {
            view.setTextColor(Color.rgb(61, 140, 220));
        }
    }

    /**
     * The id is just the position, so it does not follow a message if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so RecyclerView only reuses a holder for the same
     * position and creates a new one for each other position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Formats the device's current time with the same pattern, converts any localized digits to
     * ASCII, and parses both strings so they can be subtracted as milliseconds.
     */
    public String convertTiem(String s) {
        String convertedTime = " ";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String strDate = dateFormat.format(new Date());
        String shamsi = arabicToDecimal(strDate);
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(s);
            d2 = format.parse(shamsi);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // For a diff of 7,384,000 ms: seconds 7384 % 60 = 4, minutes 123 % 60 = 3, hours 2,
            // days 0, so the result is 2 h ago.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            // Only gaps under three whole days produce text, checked from the largest unit down;
            // older messages, times ahead of the device clock (all parts zero or negative) and a
            // diff under one second keep the single space.
            if (diffDays <= 2) {
                if (diffDays > 0) {
                    convertedTime = diffDays + " days ago";
                } else if (diffHours > 0) {
                    convertedTime = diffHours + " h ago";
                } else if (diffMinutes > 0) {
                    convertedTime = diffMinutes + " min ago";
                } else if (diffSeconds > 0) {
                    convertedTime = diffSeconds + " secs";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Parse failures are only logged, so the caller gets the single-space string rather than
        // an exception.
        return convertedTime;

    }

}
