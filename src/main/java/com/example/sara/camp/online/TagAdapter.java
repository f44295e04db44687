/*
 * Lists tag strings in a RecyclerView, one tag_item TextView per entry. The adapter keeps the list
 * reference it is given and reads its size and entries at bind time. Night mode is checked when
 * holders are created, and in night mode the tag text gets the faded dark colour.
 */
package com.example.sara.camp.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    /**
     * The inflater and isNight are set in onCreateViewHolder, so they stay unset until the first
     * holder is created.
     */
    LayoutInflater inflater;
    Context context;
    List<String> list;
    private boolean isNight;
    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public TagViewHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.tag_item);
        }
    }
    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tag_item, parent,false);
        TagViewHolder holder=new TagViewHolder(view);
        isNight = MainActivity.isNight(context);
        return holder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        String tag=list.get(position);
        holder.text.setText(tag);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only night mode sets a colour; in day mode the text keeps the colour from the layout.
        if(isNight)
        {
            holder.text.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The list is stored as given, not copied, so the caller must call the notify methods after
     * changing it.
     */
    public TagAdapter(Context context, List<String> list){
        this.list=list;
        this.context=context;
    }

}
