/*
 * Binds questions into compact cards, each showing the answer count, the content cut to 45
 * characters, the author prefixed with "@" and a background chosen by the question's gender value.
 * Tapping a card starts AnswersActivity through the owning Fragment, passing the whole question
 * model and its position, so the result returns to that Fragment.
 */
package com.example.sara.camp.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.R;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.online.AnswersActivity;

import java.util.List;

public class HorizontalQuestionAdapter extends RecyclerView.Adapter<HorizontalQuestionAdapter.HorizontalQuestionViewHolder> {

    /**
     * A Fragment, not a Context: getContext() inflates rows and builds intents, and
     * startActivityForResult sends the result back to this fragment with request code 1.
     */
    Fragment context;
    LayoutInflater inflater;
    List<Question> items;
    private boolean isNight;

    public HorizontalQuestionAdapter(Fragment context, List<Question> items, boolean isNight) {
        this.context = context;
        this.items = items;
        this.isNight = isNight;
    }

    @Override
    public HorizontalQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context.getContext());
        View view = inflater.inflate(R.layout.horizontal_question_item, parent, false);
        return new HorizontalQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalQuestionViewHolder holder, final int position) {

        final Question question = items.get(position);

        holder.counter.setText(String.valueOf(question.getAnswerCount()));

        // Content of 60 characters is cut to its first 45 plus "...", 48 in all. Content of
        // exactly 45 characters is shown whole.
        if (question.getContent().length() > 45) {
            String temp = question.getContent().substring(0, 45) + "...";
            holder.textView.setText(temp);
        } else
            holder.textView.setText(question.getContent());

        // getGender() can be null: null gives green, true gives blue and false gives pink.
        if (question.getGender() == null)
            holder.layout.setBackgroundResource(R.drawable.gradiant_green);
        else {
            if (question.getGender()) {
                holder.layout.setBackgroundResource(R.drawable.gradiant_blue);
            } else {
                holder.layout.setBackgroundResource(R.drawable.gradiant_pink);

            }
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //load answers
                Intent intent = new Intent(context.getContext(), AnswersActivity.class);
                intent.putExtra("TYPE", "MODEL");
                intent.putExtra("MODEL", question);
                // POSITION is the adapter position when the row was bound. It travels with the
                // model, and the result comes back to the fragment under request code 1.
                intent.putExtra("POSITION", position);

                context.startActivityForResult(intent, 1);
            }
        });

        holder.icon.setColorFilter(Color.WHITE);
        // The "@" is added here, so getUserName() returns the bare name.
        holder.username.setText("@" + question.getUserName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HorizontalQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView textView, username, counter;
        ImageView icon;
        RelativeLayout layout;

        public HorizontalQuestionViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.horizontal_question_item_text);
            username = view.findViewById(R.id.horizontal_question_item_username);
            counter = view.findViewById(R.id.horizontal_question_item_counter);
            icon = view.findViewById(R.id.horizontal_question_item_img);
            layout = view.findViewById(R.id.horizontal_question_item_layout);


        }
    }
}
