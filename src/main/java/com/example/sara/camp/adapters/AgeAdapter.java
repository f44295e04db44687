/*
 * Shows a list of integer ages as tappable circles and keeps the selected age in the host screen,
 * which must be a Register. Each bind compares the row's value with Register.getAge(): the match
 * is drawn green with white text and all others gray with black. A tap stores that row's value
 * through Register.setAge() and redraws the whole list so the highlight moves.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.v2.Register;

import java.util.List;

public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.AgeViewHolder> {
    /**
     * Cast to Register on every bind and click, so the adapter only works when it is created with
     * that activity as its context.
     */
    Context context;
    List<Integer> items;
    LayoutInflater inflater;
    private Typeface typeface;

    public AgeAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public AgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A new inflater is fetched from context for each holder and kept in this field.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.age_item, parent, false);
        return new AgeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull AgeViewHolder holder, final int position) {

        // Appending "" turns the Integer into text; passing the Integer itself to setText would
        // make it unbox to an int and be read as a string resource id.
        holder.textView.setText(items.get(position) + "");
        if (((Register) context).getAge() == items.get(position)) {
            holder.textView.setBackgroundResource(R.drawable.circle_green);
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundResource(R.drawable.circle_gray);
            holder.textView.setTextColor(Color.BLACK);
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Register) context).setAge(items.get(position));
                // Rebinds every row, because the row that held the previous selection could be
                // anywhere in the list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AgeViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public AgeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_age);

        }
    }
}
