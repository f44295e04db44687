/*
 * Shows posts as a two-column grid of square image cards, each sized from the screen width
 * measured when its holder is created. Only posts with an image are bound: they get the image
 * through Picasso, a play badge when a video is present, and a click that opens SinglePost with
 * the whole post. Because every position is its own view type, holders are never shared between
 * positions.
 */
package com.example.sara.camp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Post;
import com.example.sara.camp.online.SinglePost;
import com.klinker.android.link_builder.Link;
import com.squareup.picasso.Picasso;

import ir.tapsell.plus.PreferencesManager;

import java.util.List;

public class PostGridAdapter extends RecyclerView.Adapter<PostGridAdapter.PostViewHolder> {
    Context context;
    List<Post> postList;
    LayoutInflater inflater;
    String username;
    Typeface BNazanin;
    private PreferencesManager settting;
    Link linkPost;
    Link linkTag;
    Link linkQuestion;
     private boolean isNight;
    private int screen_widht;
    private int margin;

    public PostGridAdapter(Context context, List<Post> postList, String username) {
        this.username = username;
        this.context = context;
        this.postList = postList;

       isNight = MainActivity.isNight(context);
        settting = new PreferencesManager(context);

    }

    /**
     * Returning the position makes every row a distinct view type, so RecyclerView creates a fresh
     * holder for each position instead of reusing one from another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder{
        CardView imgaeCard;
        ImageView image;
        ImageView play;

        public PostViewHolder(View itemView) {
            super(itemView);

            imgaeCard = itemView.findViewById(R.id.grid_item_card);
            image = itemView.findViewById(R.id.grid_item_img);
            play = itemView.findViewById(R.id.grid_item_play);

        }
    }

    /**
     * Casts context to Activity to read the display metrics, so the adapter must be built with an
     * Activity context. Width and margin are stored in fields that later binds read.
     */
    @Override
    public PostViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.grid_item,parent,false);
        final PostViewHolder holder = new PostViewHolder(view);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screen_widht = displayMetrics.widthPixels;

        // For a 1080-pixel-wide screen the margin is 18, and each card side is 540 - 36 = 504
        // pixels.
        this.margin = screen_widht / 60;


        return holder;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        final Post post = postList.get(position);



        if(isNight){
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            holder.imgaeCard.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));

        }else {
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.background_light));

        }
        // A post without an image gets no size, picture or click handler, and it keeps only the
        // theme background.
        if(post.getImage() != null) {
            if(post.getVideo() != null){
                holder.play.setVisibility(View.VISIBLE);
            }else {
                holder.play.setVisibility(View.GONE);

            }
            // If loading fails, the refresh drawable is shown in place of the image.
            Picasso.get().load(post.getImage()).error(R.drawable.ic_refresh).into(holder.image);

            // Each card is a square of half the screen width minus two margins, with margins on
            // the left, top and bottom but not the right.
            ViewGroup.MarginLayoutParams layoutParams =  new RelativeLayout.LayoutParams(screen_widht / 2 - margin * 2, screen_widht / 2 - margin * 2);
            layoutParams.setMargins(margin, margin, 0, margin);

            holder.imgaeCard.setLayoutParams(layoutParams);
            holder.imgaeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent  = new Intent(context,SinglePost.class);
                    // Putting the post into the intent requires Post to be Serializable or
                    // Parcelable. The new-task flag lets the start succeed even from a
                    // non-Activity context.
                    intent.putExtra("POST",post);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            });
        }



    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Item ids simply mirror the position; they are not tied to post identity.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
