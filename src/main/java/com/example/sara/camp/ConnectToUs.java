/*
 * A contact screen where the user types a message and sends it. The back image finishes the
 * activity. The night flag, read once, sets the text, field and toolbar colours. The send button
 * checks that the message is not blank. It then passes the stored display name plus a fixed label,
 * and the typed text, to GoogleLogin.sendEmailSupport.
 */
package com.example.sara.camp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.v2.GoogleLogin;

import ir.tapsell.plus.PreferencesManager;

public class ConnectToUs extends AppCompatActivity {

    private Toolbar toolbar;
    private Button send;
    /**
     * Gives the display name used to label every outgoing message.
     */
    private PreferencesManager settting;
    private TextView text1;
    private TextView text2;
    private EditText editText;
    /**
     * Read once at creation; it only chooses the colours applied in onCreate.
     */
    private boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_connect_to_us);

        text1 = findViewById(R.id.text);
        text2 = findViewById(R.id.text2);
        TextView title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        send = findViewById(R.id.btn_contact_us);
        editText = findViewById(R.id.contact_us_edt);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // Created before the send listener, which calls settting.getDisplayName() on every press.
        settting = new PreferencesManager(this);



        // Night mode changes the text, field, title and toolbar colours; day mode only tints the
        // back icon.
        if (isNight) {
            text1.setTextColor(Color.WHITE);
            editText.setBackgroundResource(R.drawable.dark_rounded);
            text2.setTextColor(Color.WHITE);
            title.setTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));

        } else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

    send.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // trim makes whitespace-only input count as empty: "   " trims to length 0, so the
            // field flashes and nothing is sent.
            if (editText.getText().toString().trim().length() < 1) {

                // The flash animation is the only feedback for empty input; no message is shown.
                YoYo.with(Techniques.Flash).playOn(editText);
            } else {
                // The second argument is settting.getDisplayName() followed by a fixed label; the third is the
                // field text as typed.
                GoogleLogin.sendEmailSupport(ConnectToUs.this, settting.getDisplayName() + " \u06a9\u0627\u0631\u0628\u0631 \u06a9\u0645\u067e "
                        , editText.getText().toString());

            }

        }
    });



    }

}
