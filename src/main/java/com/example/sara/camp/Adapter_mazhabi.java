/*
 * Binds AboutItem objects to card rows for the "mazhabi" category. On bind, it sets the title and
 * loads the icon drawable by the item's name. It also colours the card for night or day mode. A
 * tap launches Activity_inner_page with that key and the item id as a string.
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

public class Adapter_mazhabi extends RecyclerView.Adapter<ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<AboutItem> list;
    /**
     * Set on each onCreateViewHolder call to the newest row's views; onBindViewHolder ignores them
     * and uses the holder.
     */
    ImageView avatar;
    LinearLayout linearLayout;
    TextView titlet;



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AboutItem item = list.get(position);
        holder.titlet.setText(item.getTitle());
        String iconName = item.getPicId();

        // Looks up the drawable named by picId in this app's package; 0 comes back if no drawable
        // has that name.
        int imageResId =context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        holder.avatar.setImageResource(imageResId);


        // The row's view id becomes its position, replacing the id the layout gave it.
        holder.linearLayout.setId(position);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cardId= view.getId();

                Intent intent2 = new Intent(context, Activity_inner_page.class);
                intent2.putExtra("name", "mazhabi");
                // The id is sent as a String through concatenation, so the inner page reads it as
                // text.
                intent2.putExtra("Id", "" + item.getId());
                // Required for startActivity when the stored context is not an Activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);

            }
        });

        // Re-checked per bind, so rows bound after a theme change pick up the new colours.
        if(MainActivity.isNight(context)){
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            holder.titlet.setTextColor(Color.WHITE);
            holder.avatar.setColorFilter(context.getResources().getColor(R.color.red_mate));
        }else{
            holder.avatar.setColorFilter(context.getResources().getColor(R.color.colorPrimary));



        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching, because RecyclerView adds the view to the parent itself.
        View view = inflater.inflate(R.layout.adapter_cardview, viewGroup, false);
        avatar = view.findViewById(R.id.avatar);
        titlet = view.findViewById(R.id.titlet);
        linearLayout=view.findViewById(R.id.card_adpter);

        return new ViewHolder(view);
    }

    public Adapter_mazhabi(Context context, List<AboutItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
