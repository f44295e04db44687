/*
 * Shows one received chat message in a list row: sender, relative time, day count, body and an
 * optional reply. The constructor finds the row's views and builds one highlight Link, which every
 * bind call reapplies to the body and reply texts. Tapping a highlighted token opens
 * AnswersActivity for the number in it, and tapping the reply hands the chat to the hosting
 * screen. The day count is coloured by range, and night mode swaps backgrounds and text colours.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ReciveViewHolder extends RecyclerView.ViewHolder {
    /**
     * freeday shows the chat's day count as text, and its colour encodes which range that count
     * falls in; replay holds the optional reply text.
     */
    TextView text, userName, date, freeday;
    private LinearLayout linearLayout;
    TextView replay;
    private Context context;
    /**
     * A single Link built once per holder and reused on every bind, so the style and click
     * handling are the same for the body and the reply.
     */
    private Link link;
    public ReciveViewHolder(View itemView, Context context) {
        super(itemView);
        this.context=context;
        userName = itemView.findViewById(R.id.good);
        text =  itemView.findViewById(R.id.text_message_body);
        freeday =  itemView.findViewById(R.id.image_message_profile);
        date =  itemView.findViewById(R.id.text_message_time);
        replay =  itemView.findViewById(R.id.text_rec_replay);
        linearLayout= itemView.findViewById(R.id.ll_rec);
        // Highlights "Q" followed by 1 to 15 word characters, so "Q42" matches; a bare "Q" does
        // not.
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
                        // Links look like "Q<id>": open the answers of that id
                        try {
                            // For "Q42", split("Q") gives ["", "42"], so index 1 is "42". If a
                            // letter or underscore follows the Q, as in "Qabc", Integer.valueOf
                            // throws, and the catch below only logs it.
                            int id = Integer.valueOf(clickedText.split("Q")[1].toString());
                            Intent intent = new Intent(ReciveViewHolder.this.context, AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            // The id goes out as a long extra under "ID", with "TYPE" set to "ID"
                            // to say which kind of lookup is requested.
                            intent.putExtra("ID", (long) id);
                            ReciveViewHolder.this.context.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Maps Arabic-Indic digits (U+0660 to U+0669) and extended Arabic-Indic digits (U+06F0 to
     * U+06F9) to ASCII '0' to '9'. All other characters are copied unchanged, and the length stays
     * the same.
     */
    private static String arabicToDecimal(String number) {
        char ARABIC_ZERO = '\u0660';
        char EXTENDED_ARABIC_ZERO = '\u06f0';
        char[] result = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= ARABIC_ZERO && ch <= ARABIC_ZERO + 9) {
                ch = (char) (ch - ARABIC_ZERO + '0');
            } else if (ch >= EXTENDED_ARABIC_ZERO && ch <= EXTENDED_ARABIC_ZERO + 9) {
                ch = (char) (ch - EXTENDED_ARABIC_ZERO + '0');
            }
            result[i] = ch;
        }
        return new String(result);
    }
    void bind(final com.example.sara.camp.models.Chat chat) {
        userName.setText(chat.getUserName());
        // Rewrites the server date, such as "yyyy-MM-ddTHH:mm:ss", into the "yyyy/MM/dd HH:mm:ss"
        // form that convertTiem parses. parse(String) reads from the start, so anything after the
        // seconds is ignored.
        String dateString = chat.getDate().replace("-", "/");
        dateString = dateString.replace("T", " ");
        date.setText(convertTiem(dateString));
        freeday.setText(String.valueOf(chat.getDays()));
        text.setText(chat.getContent());
        // The link styling must run after setText, because it works on the text currently in the
        // view.
        LinkBuilder.on(text)
                .addLink(link)
                .build();
        // A null reply or one that is only whitespace hides the reply view; any other reply is
        // shown and gets the same link highlighting as the body.
        if(chat.getReplay()!=null){
            if (chat.getReplay().trim().length() < 1)
                replay.setVisibility(View.GONE);
            else {
                replay.setVisibility(View.VISIBLE);
                replay.setText(chat.getReplay());
                LinkBuilder.on(replay)
                        .addLink(link)
                        .build();
            }
        } else
            replay.setVisibility(View.GONE);
        // Night styling is applied only when isNight is true; this method never sets the day
        // colours back.
        if (MainActivity.isNight(context)) {
            linearLayout.setBackgroundResource(R.drawable.chat_item_recive_dark);
            text.setTextColor(Color.WHITE);
            replay.setTextColor(Color.parseColor( "#238f6b"));
            freeday.setBackgroundResource(R.drawable.texview_design_dark);
        }
        // The context must be a Chat activity, or the cast throws ClassCastException when the
        // reply is tapped.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Chat)context).findItem (chat);
            }
        });
        text.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });
        // Colour ranges by day count: under 6 is red, 6 to 10 orange, 11 to 15 yellow, 16 to 30
        // magenta, 31 to 39 green, and 40 or more blue. For example, 12 days gives rgb(255, 220,
        // 0).
        int day = 0;
        try{
            day = chat.getDays();
            if(day<6)
                freeday.setTextColor(Color.rgb(200, 20, 20));
            else if(day>=6&&day<11)
                freeday.setTextColor(Color.rgb(255, 128, 0));
            else if(day>=11&&day<16)
                freeday.setTextColor(Color.rgb(255, 220, 0));
            else if(day>=16&&day<31)
                freeday.setTextColor(Color.rgb(255, 0, 255));
            else if(day>=31&&day<40)
                freeday.setTextColor(Color.rgb(0, 153, 76));
            else
                freeday.setTextColor(Color.rgb(0, 102, 204));
        }catch (Exception e){}
        if (MainActivity.isNight(context)) {
            userName.setTextColor(Color.WHITE);
            date.setTextColor(Color.WHITE);
        }
    }

    /**
     * Returns "N days ago", "N h ago" or "N min ago" for the time between dateStr and now. It
     * returns a single space when the gap is 3 or more days, under one minute, negative, or when
     * parsing fails.
     */
    public String convertTiem(final String dateStr) {
        String result = " ";
        // The current time is formatted, its digits are normalised to ASCII, and it is parsed
        // back, so that it goes through the same pattern as the past date and drops its
        // milliseconds.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        time=arabicToDecimal(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date pastDate = format.parse(dateStr);
            Date nowDate = format.parse(time);


            long different = nowDate.getTime() - pastDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Each unit takes the remainder of the one before it. For example, 90,000,000 ms is 1
            // day (86,400,000) with 3,600,000 left, which is 1 hour, so the result is "1 days
            // ago".
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            // Because elapsedDays is a whole number, this check is true for 3 or more days; 1 or 2
            // days still show a text.
            if (elapsedDays > 2) return result;

            // Only the largest non-zero unit is shown; hours and minutes are used just when the
            // larger units are zero.
            if (elapsedDays > 0)
                result = elapsedDays + " days ago";
            else if (elapsedHours > 0) result = elapsedHours + " h ago";
            else if (elapsedMinutes > 0) result = elapsedMinutes + " min ago";
            else return result;
        } catch (Exception j) {
            j.printStackTrace();
        }
        return result;
    }
}
