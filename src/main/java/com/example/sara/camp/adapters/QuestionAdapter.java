/*
 * Lists questions as cards with the author's name, the content, the answer count and an optional
 * gender icon, colored for the night or light theme read once at construction. Tapping a card
 * starts AnswersActivity for a result with request code 1, passing the question model and its list
 * position so the caller can match the result to the row. The context must be an Activity, both
 * for the result call and for the theme lookup.
 */
package com.example.sara.camp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.online.AnswersActivity;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    Context context;
    List<Question> postList;
    LayoutInflater inflater;
     private boolean isNight;

    public QuestionAdapter(Context context, List<Question> postList) {
        this.context = context;
        this.postList = postList;

       isNight = MainActivity.isNight(context);

    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder{
        TextView userName;
        TextView content;
        TextView counter;
        ImageView icon_commetns;
        CardView cardView;
        ImageView iconGender;

        public QuestionViewHolder(View itemView) {
            super(itemView);

            icon_commetns = itemView.findViewById(R.id.question_item_icon_comment);
            counter = itemView.findViewById(R.id.question_item_count);
            userName = itemView.findViewById(R.id.question_item_username);
            cardView = itemView.findViewById(R.id.card_item_questoin);
            content = itemView.findViewById(R.id.question_item_content);
            iconGender = itemView.findViewById(R.id.question_item_gender);

        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.question_item,parent,false);
        final QuestionViewHolder holder = new QuestionViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        final Question question = postList.get(position);


        holder.userName.setText(question.getUserName());
        holder.content.setText(question.getContent());
        // Converting the count to a String first keeps setText from treating the int as a string
        // resource id.
        holder.counter.setText(String.valueOf(question.getAnswerCount()));

        // The position is captured when the row is bound and sent back through the POSITION extra.
        // The cast means a non-Activity context throws ClassCastException on click.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,AnswersActivity.class);
                intent.putExtra("TYPE","MODEL");
                intent.putExtra("MODEL",question);
                intent.putExtra("POSITION",position);
                ((Activity) context).startActivityForResult(intent,1);
            }
        });

        // Both branches set the card, icon and counter colors, so a recycled card never keeps the
        // other theme's colors.
        if(isNight){
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            holder.icon_commetns.setColorFilter(context.getResources().getColor(R.color.red_mate));
            holder.counter.setTextColor(context.getResources().getColor(R.color.red_mate));

        }else {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
            holder.icon_commetns.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.counter.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }

        // A null gender clears the icon, so a recycled row does not show the previous question's
        // icon. Otherwise true picks the male icon and false the female one.
        if(question.getGender() == null){
            holder.iconGender.setImageDrawable(null);
        }else {
            boolean isMale = question.getGender();
            holder.iconGender.setImageResource(isMale ? R.drawable.ic_male : R.drawable.ic_female);

        }

    }

    @Override
    public int getItemCount() {
        return postList.size();
    }
}
