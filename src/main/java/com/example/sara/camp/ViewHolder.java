/*
 * Looks up a list item's title, avatar, card and inner layout once, when the item view is created,
 * and keeps the references so code that binds data to a recycled view can use them without
 * searching again.
 */
package com.example.sara.camp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder
{
    TextView titlet;
    ImageView avatar;
    CardView cardView;
    LinearLayout linearLayout;
    public ViewHolder(View itemView)
    {

        super(itemView);

        titlet = itemView.findViewById(R.id.titlet);
        avatar = itemView.findViewById(R.id.avatar);
        cardView = itemView.findViewById(R.id.mycard);
        linearLayout = itemView.findViewById(R.id.card_adpter);

    }
}
