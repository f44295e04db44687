/*
 * Lists suggestion strings as cards and colors blue the first occurrence of the current highlight
 * word in each one. When a card is tapped, its string goes to the SuggestListener given to the
 * constructor. The icon tint follows night mode, read once when the adapter is created. The
 * highlight word starts as a fixed default and setWord can replace it.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.klinker.android.link_builder.Link;

import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestViewHolder> {
    private List<String> list;
    private Context context;
    private LayoutInflater inflater;
    private SuggestListener listener;
    private boolean isNight;
    private Link link;
    private String word = "جنس";

    public SuggestAdapter(Context context, List<String> list, SuggestListener listener) {
        this.list = list;
        this.context = context;
        this.isNight = MainActivity.isNight(context);
        this.listener = listener;

        link = new Link(word)
                .setTextColor(context.getResources().getColor(R.color.blue))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)

                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {


                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                    }
                });
    }


    @NonNull
    @Override
    public SuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.suggest_item, parent, false);
        return new SuggestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestViewHolder holder, int position) {
        final String suggest = list.get(position);
        // Plain text is set first, so a row without the word still shows its text and a recycled
        // row loses the span left from its previous item.
        holder.text.setText(suggest);
        if (isNight) {
            holder.icon.setColorFilter(context.getResources().getColor(R.color.color_faded_text_dark));
        } else {
            holder.icon.setColorFilter(context.getResources().getColor(R.color.color_faded_text_light));
        }
        Spannable spanText = new SpannableString(suggest);
        // indexOf finds only the first occurrence. For the suggestion "abc " followed by the word,
        // start is 4 and stop is 4 plus the word's length. When the word is absent, start is -1
        // and the guard below skips the span.
        int start = suggest.indexOf(word);
        int stop = start + word.length();
        if (start > -1) {
            spanText.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), start, stop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.text.setText(spanText);
        }
        // The listener is set again on every bind and captures this row's string, so a recycled
        // card reports the item it now shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSuggestSelected(suggest);

            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView icon;
        RelativeLayout card;

        public SuggestViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_suggest_title);
            icon = (ImageView) itemView.findViewById(R.id.item_suggest_icon);
            card = (RelativeLayout) itemView.findViewById(R.id.item_suggest_card);
        }
    }

    /**
     * The new word is used the next time each row is bound. Rows already on screen keep the old
     * highlight until they are bound again.
     */
    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Receives the full text of the suggestion whose card was tapped.
     */
    public interface SuggestListener {
        void onSuggestSelected(String data);
    }
}
