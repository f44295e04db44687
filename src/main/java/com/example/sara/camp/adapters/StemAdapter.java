/*
 * Shows an array of day numbers as a list of goal steps and marks a step completed once the
 * current day given to the constructor has reached it. Completed steps turn gray, are struck
 * through and get the reached-goal icon. Pending steps use black or white text depending on night
 * mode, which is read once at construction. Because holders are recycled, both branches set the
 * colors, the strike-through and the icon on every bind.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

public class StemAdapter extends RecyclerView.Adapter<StemAdapter.StepViewHolder> {
    int[] list;
    LayoutInflater inflater;
    Context context;
    private int current;
    private boolean isNight;


    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.stem_item, parent, false);

        return new StepViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull StepViewHolder holder, int position) {

        int i = list[position];
        holder.day.setText(String.valueOf(i));
        int visibility;
        // A value below 1 hides the step's bubble and icon but keeps their space, because an
        // INVISIBLE view still takes part in layout; the day text is set anyway.
        if (i < 1) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }
        holder.linearLayout.setVisibility(visibility);
        holder.icon.setVisibility(visibility);
        // With currentDay 5, step 3 counts as completed and step 7 as pending. A step equal to the
        // current day counts as completed.
        if (current >= i) {
            //completed
            holder.day.setTextColor(Color.GRAY);
            holder.text.setTextColor(Color.GRAY);
            // OR-ing in the strike-through bit here, and masking it out in the other branch, keeps
            // the view's other paint flags while undoing what an earlier bind of this holder set.
            holder.day.setPaintFlags(holder.day.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.text.setPaintFlags(holder.day.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.icon.setImageResource(R.drawable.ic_goal_reached);
        } else {
            //not completed
            holder.day.setTextColor(isNight ? Color.WHITE : Color.BLACK);
            holder.text.setTextColor(isNight ? Color.WHITE : Color.BLACK);
            holder.day.setPaintFlags(holder.day.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.text.setPaintFlags(holder.day.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.icon.setAlpha(1.0f);
            holder.icon.setImageResource(R.drawable.ic_goal);
        }
        // There is no light-mode branch, so the layout keeps its default background. Every row
        // agrees only because isNight is fixed for the adapter's lifetime.
        if (isNight) {
            holder.linearLayout.setBackgroundResource(R.drawable.chat_item_recive_dark);
        }


    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public StemAdapter(Context activity, int[] items, int currentDay) {
        this.list = items;
        this.context = activity;
        this.current = currentDay;
        this.isNight = MainActivity.isNight(activity);
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {
        TextView day;
        TextView text;
        LinearLayout linearLayout;
        ImageView icon;

        public StepViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.step_text);
            day = (TextView) itemView.findViewById(R.id.step_day);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll);
            icon = (ImageView) itemView.findViewById(R.id.cup);

        }
    }
}
