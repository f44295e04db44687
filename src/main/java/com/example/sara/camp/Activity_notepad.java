/*
 * Adds a note with a chosen mood icon. Each of the five icon listeners highlights its own image,
 * clears the other four and stores a string key in img_adrees. The save button refuses to save
 * until a key is set. It then builds a Note from the title field, content field and key, and
 * inserts it through a new FabDatabase. Finally it sends a package-limited "NoteSaved" broadcast
 * and finishes. The night flag is read once in onCreate and picks the colour set for the screen.
 */
package com.example.sara.camp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sara.camp.models.Note;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.tapsell.plus.FabDatabase;

public class Activity_notepad extends AppCompatActivity {


    TextView title_toolbar;
    private Toolbar toolbar;
    private ImageView goback;
    FloatingActionButton fab_save;
    ImageView pic_happy;
    ImageView pic_cool;
    ImageView pic_sad;
    ImageView pic_emb;
    ImageView pic_sick;
    EditText edt_memo;
    EditText edt_title;
    /**
     * Stays null until an icon is tapped; the save listener uses null to mean "no icon chosen".
     * Each tap overwrites it, so the last icon tapped wins.
     */
    String img_adrees;
    String title_note;
    String memo_note;
    /**
     * Read once in onCreate, so the colours stay as set at creation for the life of this activity.
     */
    private boolean isNight;
    private RelativeLayout section1;
    private RelativeLayout section2;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the boolean is read here; it is not used until all views have been found below.
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_notepad);
        toolbar = findViewById(R.id.toolbar);
        fab_save = findViewById(R.id.fab_save);
        title_toolbar = findViewById(R.id.title_toolbar);
        // Sets a fixed toolbar title in code rather than taking it from the layout.
        title_toolbar.setText("\u0627\u0641\u0632\u0648\u062f\u0646 \u06cc\u0627\u062f\u0627\u0634\u062a");
        goback = findViewById(R.id.img_back);

        pic_cool = findViewById(R.id.pic_cool);
        pic_happy = findViewById(R.id.pic_happy);
        pic_sad = findViewById(R.id.pic_sad);
        pic_emb = findViewById(R.id.pic_emb);
        pic_sick = findViewById(R.id.pic_sick);
        edt_title = findViewById(R.id.edt_title_note);
        edt_memo = findViewById(R.id.edt_content_note);

        // The two content sections are kept only so night mode can restyle their backgrounds.
        section1 = findViewById(R.id.card_note);
        section2 = findViewById(R.id.cardnote2);

        // Every icon listener follows the same pattern: the clicked image gets the green circle
        // and the other four go transparent, so at most one stays highlighted.
        pic_cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_cool.setBackgroundResource(R.drawable.circle_green);
                pic_happy.setBackgroundColor(Color.TRANSPARENT);
                pic_sad.setBackgroundColor(Color.TRANSPARENT);
                pic_emb.setBackgroundColor(Color.TRANSPARENT);
                pic_sick.setBackgroundColor(Color.TRANSPARENT);
                img_adrees = "cool";
            }

        });
        pic_happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_happy.setBackgroundResource(R.drawable.circle_green);
                pic_cool.setBackgroundColor(Color.TRANSPARENT);
                pic_sad.setBackgroundColor(Color.TRANSPARENT);
                pic_emb.setBackgroundColor(Color.TRANSPARENT);
                pic_sick.setBackgroundColor(Color.TRANSPARENT);
                img_adrees = "happy";
            }
        });
        pic_sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_happy.setBackgroundColor(Color.TRANSPARENT);
                pic_cool.setBackgroundColor(Color.TRANSPARENT);
                pic_sad.setBackgroundResource(R.drawable.circle_green);
                pic_emb.setBackgroundColor(Color.TRANSPARENT);
                pic_sick.setBackgroundColor(Color.TRANSPARENT);
                // The key stored for the pic_sad image is "crying", not "sad". Anything that maps
                // keys back to icons must use this spelling.
                img_adrees = "crying";
            }
        });
        pic_emb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_happy.setBackgroundColor(Color.TRANSPARENT);
                pic_cool.setBackgroundColor(Color.TRANSPARENT);
                pic_sad.setBackgroundColor(Color.TRANSPARENT);
                pic_emb.setBackgroundResource(R.drawable.circle_green);
                pic_sick.setBackgroundColor(Color.TRANSPARENT);
                // This key is stored as spelled here, "embarrasse".
                img_adrees = "embarrasse";
            }
        });
        pic_sick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_happy.setBackgroundColor(Color.TRANSPARENT);
                pic_cool.setBackgroundColor(Color.TRANSPARENT);
                pic_sad.setBackgroundColor(Color.TRANSPARENT);
                pic_emb.setBackgroundColor(Color.TRANSPARENT);
                pic_sick.setBackgroundResource(R.drawable.circle_green);
                img_adrees = "sick";
            }
        });

        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without an icon, only a toast is shown; the text fields are not read and nothing
                // is written.
                if (img_adrees == null) {
                    Toast.makeText(Activity_notepad.this, "\u06cc\u06a9\u06cc \u0627\u0632 \u0634\u06a9\u0644\u06a9 \u0647\u0627\u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
                } else {
                    // An empty title or content is not checked, so a note can be saved with blank
                    // text as long as an icon was chosen.
                    title_note = edt_title.getText().toString();
                    memo_note = edt_memo.getText().toString();
                    Note note = new Note();
                    note.setContent(memo_note);
                    note.setTitle(title_note);
                    note.setIcon(img_adrees);

                    // A new FabDatabase is built from the application context on each save, not
                    // kept as a field.
                    FabDatabase fabDatabase = new FabDatabase(getApplicationContext());
                    fabDatabase.insertNote(note);
                    Toast.makeText(Activity_notepad.this, "\u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", Toast.LENGTH_LONG).show();

                    // Broadcast that a note was saved
                    Intent intent = new Intent("NoteSaved").setPackage(getPackageName());
                    // setPackage limits delivery to receivers inside this app that listen for the
                    // "NoteSaved" action.
                    sendBroadcast(intent);

                    // Finish current activity
                    finish();

                }


            }
        });

        // Leaving by the back image discards any typed text and chosen icon; nothing is saved.
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        //NIGHT MODE


        if (isNight) {
            // The root is cast to RelativeLayout, so the layout's root with this id must be that
            // type.
            RelativeLayout reLay = (RelativeLayout) findViewById(R.id.activity_notepad);
            reLay.setBackgroundColor(getResources().getColor(R.color.background_dark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            title_toolbar.setTextColor(Color.WHITE);
            edt_title.setHintTextColor(Color.LTGRAY);
            edt_memo.setHintTextColor(Color.LTGRAY);
            section1.setBackgroundResource(R.drawable.dark_rounded);
            section2.setBackgroundResource(R.drawable.dark_rounded);

        } else {
            // In day mode, only the back icon tint and the text colours are set; all other colours
            // come from the layout as inflated.
            goback.setColorFilter(getResources().getColor(R.color.colorPrimary));
            edt_memo.setTextColor(Color.BLACK);
            edt_title.setTextColor(Color.BLACK);


        }


    }


}
