/*
 * Renders Timer records as cards that show how long each timer has run since its stored start,
 * which the binding treats as minutes since the epoch. The first row is the main timer: it opens
 * ModernTImer, offers the main reset dialog and, once a start day is set, records the best day
 * reached, while each other row offers delete and restart. Those actions cast the context to
 * Main2Activity, so that activity must host the adapter. Type 1 timers count down to the next
 * milestone in targets with a progress bar and other types count up; both tick listeners call
 * notifyItemChanged to rebind the row, which recomputes everything from the current time.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.ModernTImer;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Timer;
import com.example.sara.camp.v2.Main2Activity;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.StartDayPrefs;

import java.util.List;

public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.TimerViewHolder> {
    List<Timer> postList;
    LayoutInflater inflater;
    Context context;
    /**
     * Milestone days in ascending order. The leveled timer aims at the first one above the elapsed
     * day count.
     */
    private int targets[] = {1, 3, 7, 13, 20, 30, 40, 55, 88, 113, 200, 365, 480, 720};
    private PreferencesManager settting;
    private boolean isNight;


    @NonNull
    @Override
    public TimerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.timer_item, parent, false);
        return new TimerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TimerViewHolder holder, final int position) {
        final Timer post = postList.get(position);
        long current = System.currentTimeMillis();
        long start = post.getStart();
        // current / 60000 is whole minutes since the epoch. Subtracting start and dividing by 60.0
        // gives hours, so a start 1500 minutes ago gives 25.0.
        double hour = (current / (60000) - start) / 60.0;
        // The cast happens before the division, so 25.0 hours gives day 1.
        int day = (int) hour / 24;
        // From here on, hour holds the minutes into the current day: 25.0 % 24 = 1.0, and 1.0
        // times 60 is 60.0.
        hour = (hour % 24) * 60.0;
        holder.title.setText(post.getTitle());
        if (position == 0) {
            holder.layoutDetail.setVisibility(View.VISIBLE);
            holder.layoutDelete.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ModernTImer.class));

                }
            });
            holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ModernTImer.class));

                }
            });
            holder.layoutRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Main2Activity) context).showMainResetDialog();
                }
            });
            // The best day is recorded only when StartDayPrefs.isStartDayUnset() returns false.
            if (!new StartDayPrefs(context).isStartDayUnset()) {
                // This runs on every bind of row 0, so the stored best day rises as soon as a
                // rebind sees a higher day count.
                refreshBestTimer(day);
            }

        } else {
            holder.layoutDetail.setVisibility(View.GONE);
            // A holder recycled from row 0 still has its click listener. Making the layout
            // non-clickable stops it from opening ModernTImer.
            holder.layout.setClickable(false);
            holder.layoutDelete.setVisibility(View.VISIBLE);
            holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Main2Activity) context).showDeleteTimer(post);

                }
            });
            holder.layoutRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Main2Activity) context).showRestartDialog(post);
                }
            });

        }

        if (post.getType() == 1) {

            //leveled timer
            holder.chronometer.stop();
            holder.chronometer.setOnChronometerTickListener(null);

            int target = getTargetBasedOnCurrntDay(day);
            // Milestone length in seconds; for target 7 this is 604800.
            long targetSeconds = target * 24 * 3600;
            holder.tarigetDay.setText(target + " روز");
            holder.leveledLayout.setVisibility(View.VISIBLE);
            holder.smallTimerDay.setText(day > 0 ? day + " :" : day + "");
            // The base is moved back by the whole minutes into the current day, so the small
            // chronometer shows the time elapsed today while smallTimerDay shows the day count.
            // The fractional minute is dropped.
            holder.smallChronomter.setBase(SystemClock.elapsedRealtime() - ((long) hour * 60 * 1000));
            holder.smallChronomter.start();
            holder.smallChronomter.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));
            holder.progressBar.setMax(100);
            holder.smallChronomter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Despite the name, this value is in milliseconds; the next line divides it by
                    // 1000.
                    long elapsedSec = SystemClock.elapsedRealtime() - chronometer.getBase();
                    // Total seconds since the start: day 1 with 3600 seconds elapsed today gives
                    // 90000.
                    long seconds = (day * 24 * 3600) + (elapsedSec / 1000);


                    // The remaining time is split into days, hours, minutes and seconds. For
                    // target 3 (259200 s) with 90000 s elapsed, 169200 s remain, which is 47
                    // hours: 1 day and 23:0:0.
                    long restSeconds = targetSeconds - seconds;
                    long pend_seconds = restSeconds % 60;
                    long pend_minutes = (restSeconds / 60) % 60;
                    long pend_hours = restSeconds / 3600;
                    long pendHours = pend_hours % 24;
                    long pend_days = pend_hours / 24;


                    // Percentage of the milestone reached, in integer math: 90000 * 100 / 259200 =
                    // 34.
                    holder.progressBar.setProgress((int) (seconds * 100 / targetSeconds));
                    // At 100 the row is rebound, which recomputes day and picks the next milestone
                    // from targets.
                    if (holder.progressBar.getProgress() == 100) {
                        notifyItemChanged(position);

                    }
                    if (pendHours >= 24) {
                        notifyItemChanged(position);
                    }


                    // The fields are not zero-padded, so the example above prints "1 : 23:0:0".
                    holder.chronometer.setText(pend_days + " : " + pendHours + ":" + pend_minutes + ":" + pend_seconds);
                }
            });

            holder.day.setText(" تا " + target + " روز");
            holder.chronometer.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));
        } else {
            // Count-up mode stops the small chronometer and clears its listener, so a holder
            // recycled from a leveled row stops updating the progress bar and triggering rebinds.
            holder.leveledLayout.setVisibility(View.GONE);
            holder.smallChronomter.stop();
            holder.smallChronomter.setOnChronometerTickListener(null);
            // The day prefix appears only from one full day on; before that the chronometer alone
            // shows the time.
            holder.day.setText(day > 0 ? day + " :" : "");

            // This uses the same base calculation as the leveled timer, so the chronometer shows
            // only the time within the current day.
            holder.chronometer.setBase(SystemClock.elapsedRealtime() - ((long) hour * 60 * 1000));
            holder.chronometer.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));
            holder.chronometer.start();
            holder.chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer elapsedTime) {

                    // Once this chronometer passes 24 hours, the row is rebound. That raises the
                    // day count and restarts the chronometer from the new day's minutes.
                    if ((SystemClock.elapsedRealtime() - elapsedTime.getBase()) / (1000 * 60 * 60) >= 24) {
                        notifyItemChanged(position);
                    }
                }
            });

        }
        // isNight is fixed for the adapter, so every row takes the same branch and the light
        // branch never has to undo the dark colors.
        if (isNight) {
            holder.layout.setBackgroundResource(R.drawable.dark_card);
            holder.imgDetail.setColorFilter(Color.WHITE);
            holder.imgDelete.setColorFilter(Color.WHITE);
            holder.imgRepeat.setColorFilter(Color.WHITE);
            holder.textRepeat.setTextColor(Color.WHITE);
            holder.txtDelete.setTextColor(Color.WHITE);
            holder.txtDetail.setTextColor(Color.WHITE);
            holder.tarigetDay.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));

            //set timer this three color equals
            holder.chronometer.setTextColor(context.getResources().getColor(R.color.red_mate));
            holder.smallChronomter.setTextColor(context.getResources().getColor(R.color.red_mate));
            holder.smallTimerDay.setTextColor(context.getResources().getColor(R.color.red_mate));
            holder.day.setTextColor(context.getResources().getColor(R.color.red_mate));


            holder.progressBar.getProgressDrawable().setColorFilter(
                    context.getResources().getColor(R.color.red_mate), android.graphics.PorterDuff.Mode.SRC_IN);

        } else {
            holder.layout.setBackgroundResource(R.drawable.light_card);
            holder.imgDetail.setColorFilter(Color.BLACK);
            holder.imgDelete.setColorFilter(context.getResources().getColor(R.color.color_text_light));
            holder.imgRepeat.setColorFilter(context.getResources().getColor(R.color.color_text_light));
            holder.imgDetail.setColorFilter(context.getResources().getColor(R.color.color_text_light));

            holder.progressBar.getProgressDrawable().setColorFilter(
                    context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        }


    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    public TimerAdapter(Context activity, List<Timer> items) {

        this.context = activity;
        this.postList = items;
        this.isNight = MainActivity.isNight(activity);
        settting = new PreferencesManager(context);


    }


    /**
     * Returns the first milestone strictly greater than day: day 0 gives 1, day 5 gives 7 and day
     * 7 gives 13. From day 720 on, no milestone is greater, target stays 0 and the last milestone,
     * 720, is used.
     */
    private int getTargetBasedOnCurrntDay(int day) {
        int target = 0;
        for (int i : targets) {
            if (day < i) {
                target = i;
                break;
            }
        }
        if (target == 0) {
            target = targets[targets.length - 1];
        }
        return target;
    }

    /**
     * Keeps the highest day seen in the private preferences file BEST under the key DAY. A lower
     * or equal day leaves the stored value unchanged, and apply writes it asynchronously.
     */
    private void refreshBestTimer(int day) {
        int best = context.getSharedPreferences("BEST", Context.MODE_PRIVATE).getInt("DAY", 0);
        if (best < day) {
            SharedPreferences.Editor editor = context.getSharedPreferences("BEST", Context.MODE_PRIVATE).edit();
            editor.putInt("DAY", day);
            editor.apply();
        }
    }

    /**
     * Caches each view of timer_item that binding uses, so each lookup happens once per holder.
     */
    public class TimerViewHolder extends RecyclerView.ViewHolder {
        Chronometer chronometer;
        RelativeLayout layout;
        TextView title;
        TextView day;
        RelativeLayout leveledLayout;
        TextView smallTimerDay;
        Chronometer smallChronomter;
        ProgressBar progressBar;
        TextView textRepeat, txtDelete, txtDetail;
        ImageView imgRepeat, imgDelete, imgDetail;
        LinearLayout layoutDetail, layoutDelete, layoutRepeat;
        TextView tarigetDay;


        public TimerViewHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.item_timer_day);
            leveledLayout = (RelativeLayout) itemView.findViewById(R.id.layout_leveled_timer);
            smallTimerDay = (TextView) itemView.findViewById(R.id.item_small_timer_day);
            smallChronomter = (Chronometer) itemView.findViewById(R.id.item_small_timer_chronometer);
            tarigetDay = (TextView) itemView.findViewById(R.id.item_target_day);
            title = (TextView) itemView.findViewById(R.id.item_timer_title);
            chronometer = (Chronometer) itemView.findViewById(R.id.item_timer_chronometer);
            layout = (RelativeLayout) itemView.findViewById(R.id.item_timer_layer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.timer_progressbar);
            textRepeat = (TextView) itemView.findViewById(R.id.txt_reset);
            txtDetail = (TextView) itemView.findViewById(R.id.txt_detail);
            txtDelete = (TextView) itemView.findViewById(R.id.txt_delete);
            imgRepeat = (ImageView) itemView.findViewById(R.id.img_return);
            imgDelete = (ImageView) itemView.findViewById(R.id.img_delete);
            imgDetail = (ImageView) itemView.findViewById(R.id.img_detail);
            layoutDelete = (LinearLayout) itemView.findViewById(R.id.timer_item_action_remove);
            layoutDetail = (LinearLayout) itemView.findViewById(R.id.timer_item_action_detail);
            layoutRepeat = (LinearLayout) itemView.findViewById(R.id.timer_item_action_reset);


        }
    }
}
