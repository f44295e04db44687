/*
 * Backs a list view with a list of votes: count and item come straight from the list, ids are the
 * positions, and getView fills one row per position. A row is inflated only when no recycled view
 * is passed in; either way its four text views are refilled from the Vote at that position.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sara.camp.R;
import com.example.sara.camp.models.Vote;

import java.util.List;

/** Rows of the votes list: name, date, clean days and comment of each vote. */
public class VoteAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Elements are held as Object and cast to Vote in getView, so every element must be a Vote or
     * displaying it throws ClassCastException.
     */
    private final List<Object> voteList;

    public VoteAdapter(Context context, List<Object> voteList) {
        this.context = context;
        this.voteList = voteList;
    }

    @Override
    public int getCount() {
        return voteList.size();
    }

    @Override
    public Object getItem(int position) {
        return voteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot, not the vote, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params while leaving the list view to attach it.
            convertView = LayoutInflater.from(context).inflate(R.layout.row, parent, false);
        }
        Vote vote = (Vote) voteList.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(vote.getUserName());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(vote.getPublish());
        ((TextView) convertView.findViewById(R.id.tvfree)).setText(vote.getFreeDay() + " روز");
        ((TextView) convertView.findViewById(R.id.tvComment)).setText(vote.getComment());
        return convertView;
    }
}
