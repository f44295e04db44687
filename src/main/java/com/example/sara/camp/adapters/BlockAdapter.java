/*
 * Binds a list of Blok entries to rows of the blok_item layout for a RecyclerView, showing each
 * entry's user name, relative time, count and a sender/reason description. Each row's delete
 * button gets a DeleteClickListener, which sends a DELETE through the adapter's shared
 * RequestHelper; DeleteCallback then removes the entry from this adapter's items list and
 * refreshes it. The copy button writes the entry's user name into the EditText passed to the
 * constructor. Night mode is read once at construction and applied as extra tints at bind time.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.admin.RequestHelper;
import com.example.sara.camp.models.Blok;

import ir.tapsell.plus.PreferencesManager;

import java.util.List;

public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.BlockViewHolder> {

    LayoutInflater inflater;
    /**
     * DeleteCallback removes entries from this list directly, so the list passed in must be
     * mutable and is shared with the caller.
     */
    List<Blok> items;
    Context context;
    private PreferencesManager setting;
    /**
     * One helper serves every row; each delete click sets a fresh DeleteCallback on it just before
     * sending its request.
     */
    RequestHelper asyncHelper;
    /**
     * Target of each row's copy button, which overwrites its text with that row's user name.
     */
    private EditText userName;
    private boolean isNight;

    @Override
    public void onBindViewHolder(final BlockViewHolder holder, final int position) {
        final Blok blok = items.get(position);
        // The empty text for a missing name keeps a reused row from showing the previous entry's
        // name.
        if (blok.getUserName() != null)
            holder.textView.setText(blok.getUserName());
        else
            holder.textView.setText("");
        // The label shows PreferencesManager.a of the time, while a tap on it toasts the raw getTime value.
        holder.time.setText(PreferencesManager.formatTimeAgo(blok.getTime()));
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, blok.getTime(), Toast.LENGTH_LONG).show();
            }
        });
        // Concatenating with an empty string hands setText a String; a bare int would be taken as
        // a string resource id.
        holder.count.setText("" + blok.getCount());
        // A new listener is made on every bind so it holds this position's Blok, which
        // DeleteCallback later removes from items.
        holder.delete.setOnClickListener(new DeleteClickListener(BlockAdapter.this, blok));
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName.setText(blok.getUserName());
            }
        });
        // Sender and reason are each optional: with only a sender the text is the sender prefix
        // and name, with only a reason it starts with a space, and with neither the placeholder
        // label is shown instead of an empty line.
        String desc = "";
        if (blok.getSender() != null)
            desc += "توسط: " + blok.getSender();
        if (blok.getReason() != null)
            desc += " علت: " + blok.getReason();
        if (desc.equals(""))
            holder.desc.setText("نامشخص");
        else
            holder.desc.setText(desc);
        // Only night mode changes the delete icon tint and bar colour; nothing here resets them
        // otherwise, since isNight is fixed for the adapter's lifetime.
        if (isNight) {
            holder.delete.setColorFilter(context.getResources().getColor(R.color.colorAccentDark));
            holder.bar.setBackgroundColor(context.getResources().getColor(R.color.color_faded_text_dark));
        }
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the adapter's context rather than the parent's.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.blok_item, parent, false);
        BlockViewHolder blockViewHolder = new BlockViewHolder(view);
        return blockViewHolder;
    }

    public BlockAdapter(Context context, List<Blok> items, EditText userName) {
        this.context = context;
        this.items = items;
        setting = new PreferencesManager(context);
        asyncHelper = new RequestHelper(context);
        this.userName = userName;
        this.isNight = MainActivity.isNight(context);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class BlockViewHolder extends RecyclerView.ViewHolder {
        TextView textView, desc, time, count;
        ImageView delete, copy;
        View bar;

        public BlockViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txt_username_blok_item);
            desc = (TextView) itemView.findViewById(R.id.desc_blok_item);
            count = (TextView) itemView.findViewById(R.id.block_item_count);
            bar = (View) itemView.findViewById(R.id.block_item_bar);
            time = (TextView) itemView.findViewById(R.id.block_item_time);
            delete = (ImageView) itemView.findViewById(R.id.btn_delete);
            copy = (ImageView) itemView.findViewById(R.id.btn_copy);
        }
    }

}
