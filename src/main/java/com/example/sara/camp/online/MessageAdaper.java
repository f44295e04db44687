/*
 * Renders a chat conversation in a RecyclerView, choosing one of three row layouts per message:
 * the current user's own messages, other users' messages, and messages posted under the name
 * "camp". The constructor builds three clickable text-pattern links once and reuses them across
 * all rows. Each view holder's bind fills every widget again on each call, so recycled rows never
 * keep a previous message's state. Row clicks are routed to the hosting Chat activity, which the
 * context must be, through the on...Clicked methods.
 */
package com.example.sara.camp.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.LegueAdapter;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MessageAdaper extends RecyclerView.Adapter
{

    /**
     * View-type codes returned by getItemViewType and read back by onCreateViewHolder and
     * onBindViewHolder; all three methods must agree on these values.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static final int VIEW_TYPE_MESSAGE_SYSTEM = 3;
    Context context;
    List<com.example.sara.camp.models.Chat> postList;
    String userName;
    /**
     * Read once in the constructor, so a theme change only takes effect for rows once a new
     * adapter is built.
     */
    private boolean isNight;
    /**
     * Matches "Q" followed by 1 to 15 word characters and opens AnswersActivity; it is applied to
     * sent and received message text only.
     */
    private Link link;
    private Link linkHashtag;
    private Link mentionLink;

    public MessageAdaper(final Context ctx, List<com.example.sara.camp.models.Chat> postList,String userName)
    {
        this.context = ctx;
        this.postList = postList;
        this.userName= userName;
        isNight= MainActivity.isNight(ctx);
        // Each link's colours, typeface and click handler are fixed here, so bind only has to
        // attach the prebuilt objects.
        link = new Link(Pattern.compile("Q\\w{1,15}"))
                .setTextColor(ctx.getResources().getColor(R.color.blue))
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
                        try
                        {
                            // Takes the text between the first and second "Q", for example "Q123"
                            // gives "123" and "Q12Q3" gives "12".
                            String ss = clickedText.split("Q")[1];
                            // Letters or underscores, or a value beyond int range (the pattern
                            // allows up to 15 digits), throw NumberFormatException; the catch
                            // below swallows it and no activity opens.
                            int c =Integer.valueOf(ss.toString());
                            Intent intent5= new Intent(ctx, AnswersActivity.class);
                            intent5.putExtra("TYPE","ID");
                            // Widened to long because AnswersActivity receives the ID extra as a
                            // long.
                            intent5.putExtra("ID", (long) c);
                            ctx.startActivity(intent5);

                        }catch (Exception e){e.printStackTrace();}
                    }
                });
        linkHashtag = new Link(Pattern.compile("#\\w{1,35}"))
            .setTextColor(ctx.getResources().getColor(R.color.blue))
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
                    try
                    {
                        // For "#news" the split yields ["", "news"], so the tag is passed on
                        // without its "#".
                        String ss = clickedText.split("#")[1];
                         Intent  intent5= new Intent(ctx, Search.class);
                        intent5.putExtra("tag",ss);
                        ctx.startActivity(intent5);

                    }catch (Exception e){e.printStackTrace();}
                }
            });
        // Matches "@" followed by 1 to 14 word characters; it is attached only to system-row text.
        mentionLink = new Link(Pattern.compile("@\\w{1,14}"))
            .setTextColor(ctx.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                 .setTypeface(Typeface.SANS_SERIF)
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
                    try
                    {
                        String ss = clickedText;
                        Intent mentionIntent= new Intent(ctx, PeoplePosts.class);
                        // replace removes every "@" in the match, leaving just the name, for
                        // example "@ali" becomes "ali".
                        mentionIntent.putExtra("USERNAME",ss.replace("@",""));
                        // Only this link adds FLAG_ACTIVITY_NEW_TASK; the other two start their
                        // activity with the plain intent.
                        mentionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(mentionIntent);

                    }catch (Exception e){e.printStackTrace();}
                }
            });
    }


    /**
     * Turns a server timestamp of the form yyyy-MM-ddTHH:mm:ss into a short label: whole days
     * elapsed followed by "d", or the HH:mm part of the input when less than a day has passed.
     */
    public String convertTiem(String Date)
    {
        Date date1;
        SimpleDateFormat dates = new
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Returned unchanged when parsing fails, so an unparsable date shows as a blank label.
        String TODAY = " ";
        String correctDate =Date.replace("T"," ");
        try {
            SimpleDateFormat s =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Formatting now and parsing it back drops the milliseconds, so both instants have the
            // same second precision.
            String d =s.format(new Date());
            date1 = dates.parse(correctDate);

            Date date2= dates.parse(d);
            long millNowDate=  date2.getTime();
            long mill=  date1.getTime();
            long diff = millNowDate- mill;
            // Integer division truncates, for example 2 days 3 hours gives 183600000 / 86400000 =
            // 2, so the label is "2d"; a timestamp in the future yields a negative day count and
            // falls to the time branch.
            long day = diff/(86400000);
            if(day>0)
            {
                TODAY = day + "d";
            }
            else
            {
                // Characters 11 to 15 of the original string are the HH:mm part in the expected
                // format; a shorter string throws and is caught, leaving " ".
                TODAY = Date.substring(11,16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        return TODAY;

    }

    @Override
    public int getItemCount()
    {
        return postList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // getUserName must not return null, since equals is called on it directly.
        com.example.sara.camp.models.Chat chat = postList.get(position);
        // The own-user check runs first, so if the current user's name were "camp" their messages
        // would still show as sent.
        if (chat.getUserName().equals(userName))
        {
            // If the current user is the sender of the message
            return VIEW_TYPE_MESSAGE_SENT;
        }
        else if (chat.getUserName().equals("camp"))
        {
            return VIEW_TYPE_MESSAGE_SYSTEM;

        } else
            {
            // If some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        final com.example.sara.camp.models.Chat chat = postList.get(position);
        // The holder's view type is the one getItemViewType gave when it was created, so each cast
        // below matches the class onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((ChatSentViewHolder) holder).bind(chat);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ChatReceiveViewHolder) holder).bind(chat);
                break;
            case VIEW_TYPE_MESSAGE_SYSTEM:
                ((ChatSystemViewHolder) holder).bind(chat);
                break;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        // Any view type other than sent or received falls through to the system layout.
        if (viewType == VIEW_TYPE_MESSAGE_SENT)
        {
            view = LayoutInflater.from(context).inflate(R.layout.chat_item_3, parent, false);
            return new ChatSentViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED)
        {
            view = LayoutInflater.from(context).inflate(R.layout.chat_item_2, parent, false);
            return new ChatReceiveViewHolder(view);
        }
        else
            {

            view = LayoutInflater.from(context).inflate(R.layout.chat_item_sys,parent,false);
            return new ChatSystemViewHolder(view);
        }

    }

    /**
     * Options open only for messages with an id of at least 1 that are not the deleted marker; ids
     * of 0 or below are ignored here.
     */
    public void onReceivedMessageClicked(com.example.sara.camp.models.Chat chat)
    {
        // The context must be the Chat activity, otherwise this cast throws ClassCastException;
        // the same holds for every handler below.
        if (chat.getId() >= 1 && !chat.getContent().equals("%Deleted Message"))
        {
            ((Chat) context).showChatOptionsDialog(chat, false);
        }
    }


    public void onReplyReceivedMessageClicked(com.example.sara.camp.models.Chat chat)
    {
        ((Chat) context).doFindItem(chat);
    }

    public void onReplySentMessageClicked(com.example.sara.camp.models.Chat chat)
    {
        ((Chat) context).doFindItem(chat);
    }

    /**
     * The checks run in order: the deleted marker wins over any id, id 0 shows an in-progress
     * toast, -2 asks the activity to handle a failed send, -3 does nothing, and any other id opens
     * the options dialog for the sender.
     */
    public void onSentMessageClicked(com.example.sara.camp.models.Chat chat)
    {
        if (chat.getContent().equals("%Deleted Message")) {
            Toast.makeText(context, "این پیام حذف شده", Toast.LENGTH_SHORT).show();
        } else if (chat.getId() == 0) {
            Toast.makeText(context, "در حال ارسال", Toast.LENGTH_SHORT).show();
        } else if (chat.getId() == -2) {
            ((Chat) context).showSentFailed(chat);
        } else if (chat.getId() == -3) {
            return;
        } else {
            ((Chat) context).showChatOptionsDialog(chat, true);
        }

    }

    /**
     * Binds rows for messages written by the current user; the userName field here shadows the
     * adapter's own userName string.
     */
    public class ChatSentViewHolder extends RecyclerView.ViewHolder
    {

        TextView userName;
        TextView stars;
        ImageView starIcon;
        ImageView tick;
        TextView usernameReply;
        TextView receiveDate;
        TextView receiveReply;
        TextView receiveText;
        TextView days;
        RelativeLayout mainLayout;
        LinearLayout replyLayout;
        LinearLayout contentLayout;
        View bar;

         public ChatSentViewHolder(@NonNull View itemView)
         {
             super(itemView);
             userName = (TextView) itemView.findViewById(R.id.chat_item_username);
             stars = (TextView) itemView.findViewById(R.id.chat_item_stars);
             starIcon = (ImageView) itemView.findViewById(R.id.chat_item_star_img);
             tick = (ImageView) itemView.findViewById(R.id.chat_item_tick);
             usernameReply = (TextView) itemView.findViewById(R.id.chat_item_username_reply);
             receiveDate = (TextView) itemView.findViewById(R.id.chat_item_date);
             receiveReply = (TextView) itemView.findViewById(R.id.chat_item_reply_txt);
             receiveText = (TextView) itemView.findViewById(R.id.chat_item_content_text);
             days = (TextView) itemView.findViewById(R.id.chat_item_days_sent);
             mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
             replyLayout = (LinearLayout) itemView.findViewById(R.id.chat_item_reply_layout);
             contentLayout = (LinearLayout)itemView.findViewById(R.id.content_layout);
             bar = (View)itemView.findViewById(R.id.vertical_line);
         }
         /**
          * Every visible property is set on each call so that a recycled row never keeps a
          * previous message's tick, reply or alpha.
          */
         void  bind(final com.example.sara.camp.models.Chat chat)
         {

             // The listener captures this message, so it is replaced on every bind rather than set
             // once in the constructor.
             mainLayout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     onSentMessageClicked(chat);
                 }
             });


             // The dark background is only applied, never reset, which works because isNight is
             // fixed for the adapter's lifetime.
             if (isNight)
             {
                 days.setBackgroundResource(R.drawable.texview_design_dark);

             }
             days.setText(String.valueOf(chat.getDays()));
             days.setTextColor(LegueAdapter.getColorByDay(chat.getDays()));
             userName.setText(chat.getUserName());
             // Id -5 shows the block icon uncoloured instead of the tick, so the colour filter is
             // cleared first in case this row was last bound with a blue tick.
             if (chat.getId() == -5)
             {
                 tick.setColorFilter(null);
                 tick.setImageResource(R.drawable.ic_block);
                 tick.setVisibility(View.VISIBLE);
             }
             else
             {
                 if (!chat.isTick())
                 {
                     tick.setVisibility(View.GONE);

                 } else
                     {
                     tick.setImageResource(R.drawable.checked);
                     tick.setColorFilter(context.getResources().getColor(R.color.blue));
                     tick.setVisibility(View.VISIBLE);

                 }
             }
             // Id 0 shows dots and -2 shows a cross in place of the time; only other ids go
             // through convertTiem.
             if (chat.getId() == 0)
                 receiveDate.setText(". . .");
             else
                 if (chat.getId() == -2)
                 receiveDate.setText("❌");
             else
                    receiveDate.setText(convertTiem(chat.getDate()));
             // Star count and icon are always hidden in both message row types.
             stars.setVisibility(View.GONE);
             starIcon.setVisibility(View.GONE);






             if (chat.getReplay() == null)
             {
                 replyLayout.setVisibility(View.GONE);
             }
             else
                 {
                 replyLayout.setVisibility(View.VISIBLE);
                 receiveReply.setText(chat.getReplay());
                 // Each bind collapses the quoted reply to one line, undoing any expansion a long
                 // press made on a recycled row.
                 receiveReply.setSingleLine(true);
                 if (chat.getUserNameReplay() != null)
                 {
                     usernameReply.setText(chat.getUserNameReplay());

                 }
                 else
                 {
                     usernameReply.setText("");
                 }
                 replyLayout.setOnClickListener(new View.OnClickListener()
                 {
                     @Override
                     public void onClick(View v)
                     {
                         onReplySentMessageClicked(chat);
                     }
                 });
                 // Long press expands the quoted reply in place and returns true so the long click
                 // is consumed.
                 replyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View v) {
                         receiveReply.setSingleLine(false);
                         return true;
                     }
                 });





             }

            // The literal "%Deleted Message" content is shown as a fixed notice at half opacity;
            // alpha is reset to 1 in the other branch for recycled rows.
            if (chat.getContent().equals("%Deleted Message"))
            {
                 receiveText.setText("پیام حذف شده");
                 receiveText.setAlpha(0.5f);

             }
             else
                 {
                 receiveText.setText(chat.getContent());
                 receiveText.setAlpha(1.0f);

             }
             // Links are built after setText because LinkBuilder styles the text currently in the
             // view; mention links are not applied to message rows.
             LinkBuilder.on(receiveText).addLink(link).addLink(linkHashtag).build();

         }
    }

    /**
     * Binds rows for messages from other users; like the sent holder, its userName field is a
     * TextView that hides the adapter's field of the same name.
     */
    public class ChatReceiveViewHolder extends RecyclerView.ViewHolder
    {
        TextView userName;
        TextView stars;
        ImageView replyToYou;
        ImageView starIcon;
        ImageView tick;
        TextView usernameReply;
        TextView daysReceive;
        TextView receiveDate;
        TextView receiveReply;
        TextView receiveText;
        RelativeLayout mainLayout;
        LinearLayout replyLayout;
        LinearLayout contentLayout;
        View bar;
        public ChatReceiveViewHolder(View itemView)
        {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.chat_item_username);
            stars = (TextView) itemView.findViewById(R.id.chat_item_stars);
            replyToYou = (ImageView) itemView.findViewById(R.id.chat_item_to_you);
            starIcon = (ImageView) itemView.findViewById(R.id.chat_item_star_img);
            tick = (ImageView) itemView.findViewById(R.id.chat_item_tick);
            usernameReply = (TextView) itemView.findViewById(R.id.chat_item_username_reply);
            daysReceive = (TextView) itemView.findViewById(R.id.chat_item_days_receive);
            receiveDate = (TextView) itemView.findViewById(R.id.chat_item_date);
            receiveReply = (TextView) itemView.findViewById(R.id.chat_item_reply_txt);
            receiveText = (TextView) itemView.findViewById(R.id.chat_item_content_text);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.chat_item_reply_layout);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.content_layout);
            bar = (View)itemView.findViewById(R.id.vertical_line);

        }
        void  bind(final com.example.sara.camp.models.Chat chat)
        {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReceivedMessageClicked(chat);
                }
            });


            // Dark-theme drawables and faded text colours are applied only when isNight is true.
            if (isNight)
            {

                contentLayout.setBackgroundResource(R.drawable.chat_item_recive_dark);
                replyLayout.setBackgroundResource(R.drawable.chat_reply_receive_dark);
                receiveReply.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
                daysReceive.setBackgroundResource(R.drawable.texview_design_dark);
                stars.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));

            }

            stars.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);



            daysReceive.setText(String.valueOf(chat.getDays()));
            daysReceive.setTextColor(LegueAdapter.getColorByDay(chat.getDays()));
            userName.setText(chat.getUserName());

            if (chat.getId() == -5)
            {
                tick.setColorFilter(null);
                tick.setImageResource(R.drawable.ic_block);
                tick.setVisibility(View.VISIBLE);
            }
            else
            {
                if (!chat.isTick())
                {
                    tick.setVisibility(View.GONE);

                } else
                    {
                    tick.setImageResource(R.drawable.checked);
                    tick.setColorFilter(context.getResources().getColor(R.color.blue));
                    tick.setVisibility(View.VISIBLE);

                }
            }

            if (chat.getId() == 0)
                receiveDate.setText(". . .");
            else
                if (chat.getId() == -2)
                receiveDate.setText("❌");
            else
                    receiveDate.setText(convertTiem(chat.getDate()));
            // Without a reply the reply block and the reply-to-you marker are both hidden.
            if (chat.getReplay() == null)
            {
                replyLayout.setVisibility(View.GONE);
                replyToYou.setVisibility(View.GONE);
            }
            else
                {
                replyLayout.setVisibility(View.VISIBLE);
                receiveReply.setText(chat.getReplay());
                receiveReply.setSingleLine(true);
                replyLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onReplyReceivedMessageClicked(chat);
                    }
                });
                replyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        receiveReply.setSingleLine(false);
                        return true;
                    }
                });
                if (chat.getUserNameReplay() != null) {
                    usernameReply.setText(chat.getUserNameReplay());
                    // Qualified with MessageAdaper.this because the holder's own userName is the
                    // TextView; the marker shows when the quoted message was written by the
                    // current user.
                    if (chat.getUserNameReplay().equals(MessageAdaper.this.userName))
                    {
                        replyToYou.setVisibility(View.VISIBLE);
                        }
                    else
                        {
                        replyToYou.setVisibility(View.GONE);
                    }
                }
                else
                    {
                    // Both the name and the marker are cleared so a recycled row cannot keep a
                    // previous reply's values.
                    usernameReply.setText("");
                    replyToYou.setVisibility(View.GONE);

                }

            }


            // Same deleted-marker handling as sent rows, including the alpha reset.
            if (chat.getContent().equals("%Deleted Message"))
            {
                receiveText.setText("پیام حذف شده");
                receiveText.setAlpha(0.5f);

            }
            else
            {
                receiveText.setText(chat.getContent());
                receiveText.setAlpha(1.0f);
            }

            LinkBuilder.on(receiveText).addLink(link).addLink(linkHashtag).build();


        }
    }
    /**
     * Binds rows posted as "camp", whose colour comes from the message's day count.
     */
    public class ChatSystemViewHolder extends  RecyclerView.ViewHolder
    {
        TextView textView;
        public ChatSystemViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.chat_item_system_text);
        }
        void  bind(com.example.sara.camp.models.Chat chat)
        {
            textView.setText(chat.getContent());
            // Day count 1 gives a red background and 2 gives yellow; any other value, including 0
            // or negatives, gives green.
            if (chat.getDays() == 1)
            {
                textView.setBackgroundResource(R.drawable.rounded_red_background);
            }
            else if (chat.getDays() == 2)
            {
                textView.setBackgroundResource(R.drawable.rounded_yellow_background);

            }
            else
                {
                textView.setBackgroundResource(R.drawable.rounded_green_background);
            }
            // Only the mention link is attached here, so "@name" in these rows opens that user's
            // posts.
            LinkBuilder.on(textView).addLink(mentionLink).build();

        }
    }

}
