/*
 * Shows the terms screen: it tints the back arrow with the primary color in both themes, closes
 * the screen on a back tap, and sets a fixed toolbar title.
 */
package com.example.sara.camp.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

public class TermsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView title;
    private TextView text;
    private ImageView back;

    private boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);

        setContentView(R.layout.activity_terms);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title_toolbar);
        text = findViewById(R.id.text_terms);
        back = findViewById(R.id.img_back);
        // The tint uses colorPrimary regardless of the night setting.
        back.setColorFilter(getResources().getColor(R.color.colorPrimary));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("قوانین و شرایط");
    }
}
