/*
 * Shows a warning screen with a back button and a red-tinted emergency image. Tapping the image
 * opens Activity_inner_page with the extra "name" set to a fixed string and "Id" set to a random
 * number from 1 to 16 as text. It then closes this screen, so going back from the opened page does
 * not return here.
 */
package com.example.sara.camp.inner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

import java.util.Random;

public class WarningActivity extends AppCompatActivity {
    private ImageView back, img_emg;
    private TextView title, text, text2;
    private boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_warning);
        back = findViewById(R.id.back);
        img_emg = findViewById(R.id.img_emg);
        title = findViewById(R.id.title_toolbar);
        text = findViewById(R.id.warning_text);
        text2 = findViewById(R.id.text2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_emg.setColorFilter(getResources().getColor(R.color.red_mate));
        img_emg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int randomInt;
                Random rand = new Random();
                // nextInt(16) yields 0 to 15, and adding 1 gives 1 to 16; for example, a draw of 6
                // becomes Id "7".
                randomInt = rand.nextInt((16 - 1) + 1) + 1;
                Intent intent = new Intent(WarningActivity.this, Activity_inner_page.class);
                intent.putExtra("name", "emergrnsy");
                // Concatenating with an empty string makes Id a String extra, so the receiver has
                // to read it as a string, not an int.
                intent.putExtra("Id", "" + randomInt);
                startActivity(intent);
                // Finishing right after starting removes this screen from the back stack.
                finish();
            }
        });

    }
}
