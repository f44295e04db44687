package ir.tapsell.plus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Keys of the calculator-style lock pad: a tap writes the key into the input, "AC" clears it.
 */
public class LockKeyPadAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> keyPad;
    private final EditText lockInput;
    private final boolean isNight;

    public LockKeyPadAdapter(Activity activity, List<String> keyPad, EditText lockInput, boolean isNight) {
        this.activity = activity;
        this.keyPad = keyPad;
        this.lockInput = lockInput;
        this.isNight = isNight;
    }

    @Override
    public int getCount() {
        return keyPad.size();
    }

    @Override
    public Object getItem(int position) {
        return keyPad.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        final String text = keyPad.get(position);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                activity.getResources().getDisplayMetrics());
        key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        key.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        key.setTextColor(isNight ? Color.WHITE : Color.BLACK);
        key.setText(text);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (text.equals("AC"))
                    lockInput.setText(null);
                else
                    lockInput.append(text);
            }
        });
        return key;
    }
}
