/*
 * Shows a help page in the terms layout. The toolbar title and body text default to the league
 * help. They are replaced by the advertising explanation when the launching intent carries the
 * extra MODE equal to "AD". The back image finishes the activity, and night mode recolors the
 * icon, toolbar and title.
 */
package com.example.sara.camp.v2.upload;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

public class HelpLeagueActivity extends AppCompatActivity {


    private boolean isNight;
    private Toolbar toolbar;
    private TextView text;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNight = MainActivity.isNight(this);


        setContentView(R.layout.activity_terms);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title_toolbar);
        text = findViewById(R.id.text_terms);
        back = findViewById(R.id.img_back);




        //NIGHT MODE//
        if(isNight){
            back.setColorFilter(Color.WHITE);
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.card_background_dark));
            title.setTextColor(Color.WHITE);
        }else{
            // In day mode only the back icon is tinted; the toolbar and title keep their layout
            // colors.
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpLeagueActivity.this.finish();
            }
        });


        // The default texts are set first so the "AD" branch below can overwrite them.
        title.setText("راهنمای لیگ");
        text.setText(getString(R.string.league_help_long));


        // With no extras, no MODE, or any other MODE value, the league help stays shown.
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            if(extra.getString("MODE") != null){
                if(extra.getString("MODE").equals("AD")){
                    title.setText("تبلیغات در کمپ");
                    text.setText(getString(R.string.why_ad_exist));
                }
            }
        }







    }
}
