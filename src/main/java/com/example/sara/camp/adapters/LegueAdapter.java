/*
 * Binds league entries to rows of a RecyclerView in one of two modes chosen at construction: a
 * podium mode (isForTops) with medal animations and fixed ranks 1 to 3, and a list mode styled for
 * a night or light theme. In both modes the row whose user name equals userName is highlighted and
 * shows the shared rank-change value diff. onBindViewHolder styles the row, then calls setupTimer,
 * which turns the entry's start value into a day count plus a running chronometer. In list mode
 * setupTimer also tints the icon through getColorByDay. Tapping a user name opens PeoplePosts for
 * that user.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Legue;
import com.example.sara.camp.online.PeoplePosts;

import java.util.List;

public class LegueAdapter extends RecyclerView.Adapter<LegueAdapter.LegueViewHolder>{
    Context context;
    List<Legue> items;
    LayoutInflater inflater;
    private boolean isNight;
    private boolean isForTops;

    private String userName;
    /**
     * One rank-change value shared by the whole adapter; only the row matching userName displays
     * it, and its sign picks the text form and color.
     */
    private int diff;

    public LegueAdapter(Context context, List<Legue> items, boolean isNight,boolean isForTops,String userName ,int diff) {
        this.context = context;
        this.items = items;
        this.isNight = isNight;
        this.isForTops = isForTops;
        this.userName = userName;

        this.diff = diff;
    }

    /**
     * Maps a day count to a color by testing half-open bands in ascending order: day 10 fails the
     * first two tests and falls in [8,14). Negative counts land in the first band, and 366 or more
     * get the last color. It is public and static, so it can be called without an adapter
     * instance.
     */
    public static int getColorByDay(int day){
        String color = "";
        if (day < 4){
            color = "#FE6060";
        } else if (day >= 4 && day < 8){
            color = "#FF7649";
        } else if (day >= 8 && day < 14){
            color = "#FFAA49";
        } else if (day >= 14 && day < 21){
            color = "#FFC600";
        } else if (day >= 21 && day < 31){
            color = "#4D9864";
        } else if (day >= 31 && day < 41){
            color = "#3DBE96";
        } else if (day >= 41 && day < 56){
            color = "#59C6CD";
        } else if (day >= 56 && day < 89){
            color = "#479CEC";
        } else if (day >= 89 && day < 114){
            color = "#5E71ED";
        } else if (day >= 114 && day < 201){
            color = "#7521CF";
        } else if (day >= 201 && day < 366){
            color = "#E3469A";
        } else {
            color = "#D7D7D7";
        }
        return Color.parseColor(color);
    }

    /**
     * Colors only the day text; the chronometer argument is accepted but never touched. The bands
     * are below 6, 6–10, 11–15, 16–30, 31–39, and 40 or more.
     */
    private void setColorByDay(int day, TextView daysCounter, Chronometer chronometer){
        int color;
        if (day < 6){
            color = Color.rgb(255, 76, 76);
        } else if (day >= 6 && day < 11){
            color = Color.rgb(255, 128, 0);
        } else if (day >= 11 && day < 16){
            int red = 255;
            int green = 221;
            int blue = 34;
            color = Color.rgb(red, green, blue);
        } else if (day >= 16  && day < 31){
            int red = 219;
            int green = 105;
            int blue = 219;
            color = Color.rgb(red, green, blue);
        } else if (day >= 31 && day < 40){
            int red = 0;
            int green = 153;
            int blue = 76;
            color = Color.rgb(red, green, blue);
        } else {
            int red = 61;
            int green = 140;
            int blue = 220;
            color = Color.rgb(red, green, blue);
        }
        daysCounter.setTextColor(color);
    }

    public class LegueViewHolder extends RecyclerView.ViewHolder {
        TextView rank;
        TextView username;
        TextView days;
        Chronometer chronometer;
        LottieAnimationView lottie;
        RelativeLayout layout;
        View bottomLine;
        TextView diff;

        public LegueViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.legue_rank);
            username = itemView.findViewById(R.id.legue_item_username);
            days = itemView.findViewById(R.id.legue_item_txt_day);
            bottomLine = itemView.findViewById(R.id.bottom_line);

            chronometer = itemView.findViewById(R.id.legue_item_chronometer);
            lottie = itemView.findViewById(R.id.legue_item_lottie);
            layout = itemView.findViewById(R.id.legue_item_layout);
            diff = itemView.findViewById(R.id.txt_diff_league);

        }
    }

    /**
     * Inflates legue_item with attachToRoot false, so the RecyclerView attaches the row itself;
     * the inflater is rebuilt from context on each call.
     */
    @Override
    public LegueViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.legue_item,parent,false);
        final LegueViewHolder holder = new LegueViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(LegueViewHolder holder, int position) {
        final Legue legue = items.get(position);
        // The chronometer font is reapplied on every bind, so recycled rows always carry it.
        holder.chronometer.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));

        if(isForTops){

            holder.layout.setBackgroundResource(R.drawable.gradiant_green_reverse);

            holder.rank.setTextColor(Color.WHITE);
            holder.days.setTextColor(Color.WHITE);
            holder.chronometer.setTextColor(Color.WHITE);

            holder.username.setText(legue.getUserName());

            holder.lottie.setAnimation("lottie/medal.json");
            // A repeat count of -1 is Lottie's infinite value, so the medal animation loops for as
            // long as the row is shown.
            holder.lottie.setRepeatCount(-1);

            holder.lottie.playAnimation();

            // Calls equals on the entry's name, so an entry with a null user name throws here.
            // Either branch sets diff's visibility, so a recycled row never keeps the badge of the
            // previous user.
            if(legue.getUserName().equals(userName)){
                holder.username.setTextColor(context.getResources().getColor(R.color.zard));
                holder.diff.setVisibility(View.VISIBLE);

                // For diff -3 the text is "-3" in red; for diff 0 or 5 it reads "+0" or "+5" in
                // the zard color.
                if(diff < 0){
                    holder.diff.setText(""+diff);
                    holder.diff.setTextColor(Color.RED);

                }else {
                    holder.diff.setText("+"+diff);
                    holder.diff.setTextColor(context.getResources().getColor(R.color.zard));

                }


            }else {
                holder.username.setTextColor(Color.WHITE);
                holder.diff.setVisibility(View.GONE);


            }

            // The medal and rank come from the position alone: 0 gets gold and "1", 2 gets bronze
            // and "3", and any other position gets gray and "2".
            if(position == 0){
                holder.lottie.setBackgroundResource(R.drawable.circle_gold);
                holder.rank.setText("1");

            }else if(position == 2){
                holder.lottie.setBackgroundResource(R.drawable.circle_bronze);
                holder.rank.setText("3");

            }else {
                holder.lottie.setBackgroundResource(R.drawable.circle_gray);
                holder.rank.setText("2");

            }

            // Passing true keeps the medal background, because setupTimer clears the background
            // only in list mode.
            setupTimer(legue.getStart(),holder,true);
            holder.bottomLine.setVisibility(View.GONE);



        }else {
            if(isNight){
                holder.rank.setTextColor(Color.WHITE);
                holder.days.setTextColor(Color.WHITE);
                holder.chronometer.setTextColor(Color.WHITE);
                holder.layout.setBackgroundResource(R.drawable.glassy_rounded);


                if(!legue.getUserName().equals(userName)){
                    holder.username.setTextColor(Color.WHITE);
                    holder.diff.setVisibility(View.GONE);

                }else {
                    holder.username.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.diff.setVisibility(View.VISIBLE);

                    // A negative diff is shown as its absolute value followed by an upward
                    // triangle; for example, -3 becomes "3▲" in red_mate. Zero or a positive diff
                    // such as 5 becomes "▼5" in red.
                    if(diff < 0){
                        holder.diff.setVisibility(View.VISIBLE);
                        holder.diff.setText((diff*-1)+"\u25B2");
                        holder.diff.setTextColor(context.getResources().getColor(R.color.red_mate));

                    }else {
                        holder.diff.setVisibility(View.VISIBLE);
                        holder.diff.setText( "\u25BC"+diff);
                        holder.diff.setTextColor(Color.RED);

                    }


                }



            }else {

                holder.layout.setBackgroundResource(R.drawable.glassy_rounded_light);


                if(!legue.getUserName().equals(userName)){
                    holder.diff.setVisibility(View.GONE);
                    holder.username.setTextColor(context.getResources().getColor(R.color.color_text_light));


                }else {
                    holder.username.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.diff.setVisibility(View.VISIBLE);

                    // In the light theme a zero diff hides the badge, unlike the night theme,
                    // which shows "▼0".
                    if(diff <= 0){
                        if(diff == 0){
                            holder.diff.setVisibility(View.GONE);

                        }else {
                            holder.diff.setVisibility(View.VISIBLE);
                            holder.diff.setText((diff*-1)+"\u25B2");

                        }

                        holder.diff.setTextColor(context.getResources().getColor(R.color.red_mate));


                    }else {
                        holder.diff.setVisibility(View.VISIBLE);
                        holder.diff.setText( "\u25BC"+diff);
                        holder.diff.setTextColor(Color.RED);

                    }


                }


            }

            holder.bottomLine.setVisibility(View.GONE);



            holder.username.setText(legue.getUserName());
            // The cup background set here is overwritten: setupTimer(false) runs later, removes
            // the background and tints the icon by day count.
            holder.lottie.setImageResource(R.drawable.ic_cup);
            holder.lottie.setBackgroundResource(R.drawable.circle_red_mate);

            // A positive stored rank is shown as is; otherwise the rank comes from the position
            // plus 4, so position 0 reads "4".
            if(legue.getRank() > 0){
                holder.rank.setText(""+legue.getRank());

            }else {
                holder.rank.setText((position+4)+"");

            }

            setupTimer(legue.getStart(),holder,false);

        }

        // A listener is set on every bind, so a recycled row opens PeoplePosts for the entry it
        // currently shows, passed under the USERNAME extra.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PeoplePosts.class);
                intent.putExtra("USERNAME",legue.getUserName());
                context.startActivity(intent);

            }
        });



    }



    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Treats start as minutes since the epoch and splits the elapsed time into whole days plus
     * minutes within the current day. For example, 3000 minutes elapsed gives 50 hours, so the
     * text reads "2 : ", and the 2 leftover hours (120 minutes) become the chronometer offset.
     */
    private void setupTimer(long start,LegueViewHolder holder,boolean isForTops){
        try {
            //diff with minute
            double diff = ((System.currentTimeMillis() / (1000 * 60)) - start);
            // diff now holds elapsed hours as a fraction; casting to int truncates it, and integer
            // division by 24 yields whole days.
            diff = diff / 60;
            int hourOfDays = (int) diff;
            int hourInD = hourOfDays / 24;
            // The minutes past the last whole day come from the fractional hours modulo 24, so
            // 50.5 hours gives 150 minutes.
            double mOfH = (diff % 24) * 60;
            if(!isForTops){
                holder.lottie.setColorFilter(getColorByDay(hourInD));
                holder.lottie.setBackground(null);
            }

            // Less than one full day leaves the day text empty, so only the chronometer shows.
            if(hourInD > 0){
                holder.days.setText(hourInD+" : ");
            }else {
                holder.days.setText("");
            }



            // Backdating the base by mOfH minutes makes the chronometer start at the within-day
            // elapsed time and keep counting up from it.
            holder.chronometer.setBase(SystemClock.elapsedRealtime() - (long) mOfH * 60 * 1000);
            holder.chronometer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
