/*
 * Binds AboutItem objects to card rows. Each row gets its title text and a drawable looked up by
 * the item's picture name. A tap starts Activity_inner_page with "name" set to "emergrnsy" and the
 * item id as a string. Unlike the other card adapters, it applies no night or day colouring.
 */
package com.example.sara.camp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.inner.Activity_inner_page;

import ir.tapsell.plus.AboutItem;

import java.util.List;

public class Adapter_emerg extends RecyclerView.Adapter<ViewHolder>  {
    Context context;
    LayoutInflater inflater;
    List<AboutItem> list;
    /**
     * Reassigned on each onCreateViewHolder call, so they point at the most recently inflated row
     * only.
     */
    ImageView avatar;
    TextView titlet;
    LinearLayout linearLayout;



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AboutItem item = list.get(position);
        holder.titlet.setText(item.getTitle());
        String iconName = item.getPicId();

        // Resolves the drawable by name at bind time and yields 0 when no drawable with that name
        // exists.
        int imageResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        holder.avatar.setImageResource(imageResId);


        holder.linearLayout.setId(position);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent2 = new Intent(context, Activity_inner_page.class);
                // The category key is passed exactly as spelled, "emergrnsy", so the inner page
                // must match this spelling.
                intent2.putExtra("name", "emergrnsy");
                // The id goes through string concatenation, so it arrives as a String extra.
                intent2.putExtra("Id", "" + item.getId());
                // NEW_TASK lets the launch work from whatever Context was passed to the
                // constructor.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);

            }
        });



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is given for layout parameters, while attaching is left to RecyclerView.
        View view = inflater.inflate(R.layout.adapter_cardview, viewGroup, false);
        avatar = view.findViewById(R.id.avatar);
        titlet = view.findViewById(R.id.titlet);
        linearLayout=view.findViewById(R.id.card_adpter);

         return new ViewHolder(view);
    }

    public Adapter_emerg(Context context, List<AboutItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
