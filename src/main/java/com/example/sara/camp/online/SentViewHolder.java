/*
 * Binds one sent chat message to its row views. The timestamp is shown as a relative age, and the
 * body and an optional reply are shown with any "Q" token such as "Q123" turned into a link.
 * Clicking a link opens AnswersActivity with the number as a long "ID" extra. The constructor
 * builds the Link once and reuses it on every bind. Clicks on the body or the reply are passed to
 * the hosting context, which must be a Chat.
 */
package com.example.sara.camp.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class SentViewHolder  extends RecyclerView.ViewHolder {
    TextView text, replay,date;
    private Link link;
    private LinearLayout linearLayout;
    private Context context;

    public SentViewHolder(View view,Context ctx) {
        super(view);
        context = ctx;
        text = (TextView) view.findViewById(R.id.text_message_body);
        date = (TextView) view.findViewById(R.id.text_message_time);
        replay = (TextView) view.findViewById(R.id.text_sent_replay);
        linearLayout = (LinearLayout)view.findViewById(R.id.ll_sent);
        // Matches "Q" followed by 1 to 15 word characters, so "Qabc" also becomes a link even
        // though it has no number.
        link =  new Link(Pattern.compile("Q\\w{1,15}"))
                .setTextColor(Color.parseColor("#259B24"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTypeface(Typeface.SANS_SERIF)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String string) {
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String string) {
                        try {
                            // Takes the text after the first "Q": "Q123" splits into "" and "123",
                            // giving 123. A non-numeric rest makes valueOf throw, which the catch
                            // absorbs, so no screen opens.
                            String s = string.split("Q")[1];
                            int id = Integer.valueOf(s.toString());
                            Intent intent = new Intent(ctx,AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) id);
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    void bind(final com.example.sara.camp.models.Chat chat) {
        // Rewrites a "yyyy-MM-ddTHH:mm:ss" value into the slash-and-space form that convertTiem
        // parses.
        String d = chat.getDate().replace("-","/");
        String d2 = d.replace("T"," ") ;
        date.setText(convertTiem(d2));
        text.setText(chat.getContent());
        LinkBuilder.on(text)
                .addLink(link)
                .build();
        // Views are recycled, so the reply is hidden explicitly when it is null or blank, or an
        // old reply would show.
        if (chat.getReplay() != null) {
            if (chat.getReplay().trim().length()>0) {
                replay.setVisibility(View.VISIBLE);
                replay.setText(chat.getReplay());
                LinkBuilder.on(replay)
                        .addLink(link)
                        .build();
            }else{
                replay.setVisibility(View.GONE);
            }
        } else {
            replay.setVisibility(View.GONE);
        }
        if (MainActivity.isNight(context))
            date.setTextColor(Color.WHITE);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Chat) context).showDeleteAlert(chat);
            }
        });
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Chat) context).findItem(chat);
            }
        });
    }

    // Converts Arabic-Indic and Extended Arabic-Indic digits to ASCII digits.
    private static String arabicToDecimal(String arabicStr) {
        // The output keeps the input length, and each character is mapped on its own: 0x0663 minus
        // (0x0660 - '0') gives '3'.
        char[] chars = new char[arabicStr.length()];
        for(int i=0;i<arabicStr.length();i++) {
            char ch = arabicStr.charAt(i);
            if( ch >= 0x0660 && ch <= 0x0669 )
                ch -= 0x0660 - '0';
            else if( ch >= 0x06f0 && ch <= 0x06F9 )
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    public String  convertTiem(String time){
        String result = " ";
        // Formats the current time with the default locale, which may produce Arabic-Indic digits.
        // Converting them lets the pattern below parse it.
        String dateString = arabicToDecimal(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date oldDate = format.parse(time);
            Date currentDate = format.parse(dateString);
            long diff = currentDate.getTime() - oldDate.getTime();
            // For a diff of 90,061,000 ms this gives days 1, hours 1, minutes 1 and seconds 1, so
            // the result is "1 days ago".
            long seconds = diff / 1000 % 60;
            long minutes = diff / (60 * 1000) % 60;
            long hours = diff / (60 * 60 * 1000) % 24;
            long days = diff / (24 * 60 * 60 * 1000);
            // Ages of three days or more, under one minute, or negative keep the single-space
            // result. A parse failure also returns it.
            if (days <= 2) {
                if (days > 0) {
                    result = days + " days ago";
                } else if (hours > 0 ) {
                    result = hours + " h ago";
                } else if ( minutes > 0) {
                    result = minutes + " min ago";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
