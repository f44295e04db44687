/*
 * Shows favourite AboutItem entries as card rows with only their titles. It sets no icon image,
 * though it still tints the avatar. A tap opens Activity_inner_page with "name" set to "fav" and
 * the item id as a string. On each bind, the night setting picks either dark card colours with
 * white text and a red_mate tint, or a colorPrimary tint.
 */
package com.example.sara.camp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class Adapter_fav extends RecyclerView.Adapter<ViewHolder>{
    Context context;
    LayoutInflater inflater;
    List<AboutItem> list;
    /**
     * Only the last created row's views end up here; binding works through the holder.
     */
    ImageView avatar;
    TextView titlet;
    LinearLayout linearLayout;



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AboutItem item = list.get(position);
        // No drawable is looked up here, so the avatar keeps whatever the layout or an earlier
        // bind gave it.
        holder.titlet.setText(item.getTitle());


        // Sets the row id to its position each time the row is bound.
        holder.linearLayout.setId(position);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent2 = new Intent(context, Activity_inner_page.class);
                intent2.putExtra("name", "fav");
                // "" + id makes the extra a String, matching how the other card adapters send it.
                intent2.putExtra("Id", "" + item.getId());
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);

            }
        });



        if(MainActivity.isNight(context)){
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            // In night mode the inner layout is also made transparent, so the dark card colour
            // shows through. In day mode its background is left as it is.
            holder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.titlet.setTextColor(Color.WHITE);
            holder.avatar.setColorFilter(context.getResources().getColor(R.color.red_mate));
        }else{
            holder.avatar.setColorFilter(context.getResources().getColor(R.color.colorPrimary));



        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_cardview, viewGroup, false);
        avatar = view.findViewById(R.id.avatar);
        titlet = view.findViewById(R.id.titlet);
        linearLayout=view.findViewById(R.id.card_adpter);

        return new ViewHolder(view);
    }

    public Adapter_fav(Context context, List<AboutItem> list) {
        this.context = context;
        // The inflater is made once here and reused for every row created.
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }






}
