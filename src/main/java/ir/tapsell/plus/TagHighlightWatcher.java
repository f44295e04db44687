package ir.tapsell.plus;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.example.sara.camp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the #tags and Q-links of a composer while it is written, with the colour the posts show
 * them in.
 */
public class TagHighlightWatcher implements TextWatcher {

    private static final Pattern LINKS = Pattern.compile("#\\w{1,40}|Q\\w{1,25}");
    private final int color;

    public TagHighlightWatcher(Context context, EditText editText) {
        this.color = ContextCompat.getColor(context, R.color.blue);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class))
            s.removeSpan(span);
        Matcher m = LINKS.matcher(s);
        while (m.find())
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
