/*
 * Binds a list of Radio items to rows showing a title, a source, an icon chosen by type and a
 * play/stop button, and drives a shared RadioPlayer from row taps. The constructor receives the
 * list, the player and a set of panel views outside the list. It also prepares two text links that
 * turn tokens such as "Q123" and "P45" in titles into taps that open other screens. Each bind
 * styles the row from radio.isPlaying() and the night flag, then installs a tap handler that
 * pauses, resumes or switches playback and refreshes the rows. When a different radio starts, the
 * panel views receive its title, source, icon and headphone hint.
 */
package com.example.sara.camp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Radio;
import com.example.sara.camp.models.RadioPlayer;
import com.example.sara.camp.online.AnswersActivity;
import com.example.sara.camp.online.SinglePost;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.List;
import java.util.regex.Pattern;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {
    /**
     * Held by reference: every row reads it by position, and getItemCount returns its size.
     */
    List<Radio> radioList;
    Context context;
    LayoutInflater inflater;

    /**
     * Panel views owned by the caller; the row tap handler writes the chosen radio's details into
     * them when it switches to a new radio.
     */
    private TextView label;
    private TextView source ;
    private TextView mode ;
    private ImageView icon ;
    private LottieAnimationView play;

    /**
     * Shared player; getCurrent() is compared by reference with the tapped Radio to choose between
     * pause/resume and starting a fresh stream.
     */
    private RadioPlayer radioPlayer;
    /**
     * Computed once in the constructor, so rows keep the theme that was active when the adapter
     * was built.
     */
    private boolean isNight;
    private Link linkQestions;
    private Link linkPost;

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's own context; attachToRoot is false because RecyclerView adds the row
        // to the parent itself.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.radio_item, parent,false);
        return new RadioViewHolder(view);
    }


    public RadioAdapter(Context context, List<Radio> data, RadioPlayer radioPlayer, TextView label,
                        TextView source, ImageView icon, LottieAnimationView play, TextView mode) {

        this.context = context;
        this.radioList = data;
        this.radioPlayer = radioPlayer;
        this.label = label;
        this.mode = mode ;
        this.icon = icon;
        this.play = play;
        this.source = source ;
        isNight = MainActivity.isNight(context);
        // Matches "Q" plus 1 to 15 word characters. A tap on "Q123" splits at "Q" to give "123"
        // and opens AnswersActivity with TYPE "ID" and ID 123 as a long. A match such as "Quiet"
        // gives "uiet", Integer.valueOf throws, and the catch only prints the trace.
        linkQestions = new Link(Pattern.compile("Q\\w{1,15}")).setTextColor(Color.parseColor("#259B24")) .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C")).setHighlightAlpha(0.4f).setUnderlined(false).setBold(true).setTypeface(Typeface.SANS_SERIF).setOnLongClickListener(new Link.OnLongClickListener() {
            @Override
            public void onLongClick(String clickedText) {

            }
        })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try{
                            String s= clickedText.split("Q")[1].toString();
                            int id = Integer.valueOf(s);

                            Intent intent = new Intent(context.getApplicationContext(), AnswersActivity.class);
                            intent.putExtra("TYPE", "ID");
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

        // Same scheme for "P" tokens: "P45" opens SinglePost with ID 45L and no TYPE extra; a
        // non-numeric tail is caught and ignored.
        linkPost = new Link(Pattern.compile("P\\w{1,15}")).setTextColor(Color.parseColor("#259B24")) .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C")).setHighlightAlpha(0.4f).setUnderlined(false).setBold(true).setTypeface(Typeface.SANS_SERIF).setOnLongClickListener(new Link.OnLongClickListener() {
            @Override
            public void onLongClick(String clickedText) {

            }
        })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        try{
                            String s= clickedText.split("P")[1].toString();
                            int id = Integer.valueOf(s);

                            Intent intent = new Intent(context.getApplicationContext(), SinglePost.class);
                            intent.putExtra("ID", (long) id);
                            context.startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onBindViewHolder(RadioViewHolder holder, final int position) {

        final Radio radio = radioList.get(position);

        holder.title.setText(radio.getTitle());

        // A source counts only if its trimmed length is at least 2, so null, "" and " a " all show
        // unknown_source; the click handler repeats this rule for the panel.
        if (radio.getSource()!= null && radio.getSource().trim().length()>=2) {

            holder.source.setText(radio.getSource());

        } else {

            holder.source.setText(context.getString(R.string.unknown_source));
        }

        // getType() must not be null here; "danger" rows show headphones, and every other type
        // shows the melody icon.
        if (radio.getType().equals("danger")) {

            holder.icon.setImageResource(R.drawable.headphones);
        } else {

            holder.icon.setImageResource(R.drawable.ic_melody);
        }

        // Playing rows get a green gradient card, white text and a stop image on the button; idle
        // rows get theme text colours, no card background and a play image on a green circle.
        if (radio.isPlaying()) {

            holder.cardView.setBackgroundResource(R.drawable.gradiant_green);

            holder.title.setTextColor(Color.WHITE);
            holder.source.setTextColor(Color.WHITE);

            holder.playBtn.setBackgroundResource(R.drawable.texview_design);
            holder.playBtn.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.playBtn.setImageResource(R.drawable.stop);
            holder.icon.setBackgroundResource(R.drawable.dark_rectangle);

        } else {

            if (isNight) {
                holder.source.setTextColor(context.getResources().getColor(R.color.color_faded_text_dark));
                holder.title.setTextColor(context.getResources().getColor(R.color.color_text_dark));

            }else {

                holder.source.setTextColor(context.getResources().getColor(R.color.color_faded_text_light));
                holder.title.setTextColor(context.getResources().getColor(R.color.color_text_light));
            }

            holder.icon.setColorFilter(Color.WHITE);
            holder.playBtn.setColorFilter(Color.WHITE);
            holder.playBtn.setBackgroundResource(R.drawable.circle_green);
            holder.playBtn.setImageResource(R.drawable.ic_play);
            holder.cardView.setBackground(null);
            holder.icon.setBackgroundResource(R.drawable.gradiant_green);

        }


        // Uses the radio and position captured at bind time. Playing and current: pause and
        // refresh only this row. Playing but not current: stop, then start this radio. Idle and
        // current: resume. Idle and not current: stop, fill the panel, then start. Every case
        // except the first ends with notifyDataSetChanged, so all rows restyle from their new
        // isPlaying states.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio.isPlaying()) {

                    // Reference equality: it must be the same Radio object, not an equal copy.
                    if (radioPlayer.getCurrent()==radio) {
                        radioPlayer.pauesPlayer();
                        notifyItemChanged(position);
                        return;
                    } else {

                        radioPlayer.stopPlaying();
                        radioPlayer.startPlaying(radio);

                    }

                } else {


                    if (radioPlayer.getCurrent()==radio) {
                        radioPlayer.resume();
                    } else {

                        radioPlayer.stopPlaying();
                        // The panel views change only on this path; resume and the
                        // playing-but-not-current switch leave them as they were.
                        label.setText(radio.getTitle());
                        icon.setVisibility(View.VISIBLE);

                        if (radio.getSource()!= null && radio.getSource().trim().length()>=2) {

                            source.setText(radio.getSource());

                        } else {

                            source.setText(context.getString(R.string.unknown_source));
                        }

                        if (radio.getType().equals("danger")) {

                            icon.setImageResource(R.drawable.headphones);
                            // Panel hint chosen by the same "danger" test that picks the row icon.
                            mode.setText("   با هدفون گوش کنید");

                        } else {

                            icon.setImageResource(R.drawable.ic_melody);
                            mode.setText("   نیاز به هدفون نیست");

                        }

                        radioPlayer.startPlaying(radio);

                    }
                }

                notifyDataSetChanged();

            }
        });


        // Runs after setText on every bind, so the link spans are built on this radio's title.
        LinkBuilder.on(holder.title)
                .addLink(linkPost)
                .addLink(linkQestions)
                .build();
    }

    private void all() {
        for (Radio radio : radioList) {
            radio.setPlaying(false);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return radioList.size();
    }

    /**
     * Looks up the row's child views by id once per inflated row, so binds reuse them.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView source;
        ImageView icon;
        RelativeLayout cardView;
        LottieAnimationView playBtn;

        public RadioViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.radio_item_title);
            source = itemView.findViewById(R.id.radio_item_source);
            icon = itemView.findViewById(R.id.radio_item_icon);
            cardView = itemView.findViewById(R.id.card_radio);
            playBtn = itemView.findViewById(R.id.radio_item_play_btn);

        }
    }


}
