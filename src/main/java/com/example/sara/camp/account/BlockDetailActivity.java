/*
 * Shows the account-restriction screen. Colors are set for night mode first. The screen closes
 * right away if PreferencesManager reports the account is not blocked or the remaining time is
 * zero or less. Otherwise it shows whole days left when more than 48 hours remain, or a per-second
 * countdown that closes the screen when it ends. A matching word in the description becomes a link
 * to ConnectToUs, and onDestroy cancels the countdown.
 */
package com.example.sara.camp.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sara.camp.ConnectToUs;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.v2.ui.home.HomeFragment;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.PreferencesManager;

import java.util.Locale;
import java.util.regex.Pattern;

public class BlockDetailActivity extends AppCompatActivity {

    private ImageView back;
    private TextView timer, desc, title;
    /**
     * Created only in the under-48-hours branch; it stays null otherwise, hence the null check in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_block_detail);

        timer = findViewById(R.id.block_timer);
        desc = findViewById(R.id.block_desc);
        title = findViewById(R.id.title_toolbar);
        back = findViewById(R.id.img_back);
        title.setText("محدودیت حساب");

        back.setOnClickListener(v -> finish());

        if (isNight) {
            back.setColorFilter(getResources().getColor(R.color.red_mate));
            final Toolbar toolbar =  findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            timer.setTextColor(getResources().getColor(R.color.red_mate));
            title.setTextColor(Color.WHITE);
        } else {
            back.setColorFilter( getResources().getColor(R.color.colorPrimary));
        }

        PreferencesManager pref = new PreferencesManager(this);
        // The not-blocked check comes before reading the remaining time, so an unblocked account
        // never reaches the timer code.
        if (!pref.isBlocked()) {
            Toast.makeText(this, "حساب شما به حالت عادی برگشت", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Treated as minutes by the code below: 1440 per day, and multiplied by 60 and 1000 to get
        // milliseconds.
        long remainingMinutes = pref.getRemainingBlockTime();
        if (remainingMinutes > 2880) { // 48 hours
            // Integer division truncates, so 4000 minutes gives 4000 / 1440 = 2 days.
            long days = remainingMinutes / 1440;
            timer.setText("پایان محدودیت تا " + days + " روز دیگر");
        } else if (remainingMinutes > 0) {
            // Example: 90 minutes becomes 5,400,000 ms with a tick every 1000 ms. With 5,399,000
            // ms left, seconds is 5399, s = 59, m = 89 % 60 = 29 and h = 1, giving "01:29:59".
            countDownTimer = new CountDownTimer(remainingMinutes * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    long s = seconds % 60;
                    long m = (seconds / 60) % 60;
                    long h = seconds / 3600;
                    // Locale.US keeps ASCII digits and a fixed format whatever the device locale
                    // is.
                    String time = String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
                    timer.setText("پایان محدودیت تا " + time);
                }

                public void onFinish() {
                    finish();
                }
            }.start();
        } else {
             // Zero or negative time closes the screen; return skips the link setup below.
             Toast.makeText(this, "زمان محدودیت شما به پایان رسیده", Toast.LENGTH_SHORT).show();
             finish();
             return;
        }

        // Matches the literal pattern text inside desc and colors it with the theme's primary
        // color.
        Link gmailLink = new Link(Pattern.compile("پشتیبانی"))
                .setTextColor(HomeFragment.getColorByTheme(this, androidx.appcompat.R.attr.colorPrimary))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setUnderlined(true)

                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {
                        /* long clicked */
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // A tap opens ConnectToUs; the long-click handler above does nothing.
                        startActivity(new Intent(BlockDetailActivity.this,ConnectToUs.class));
                    }
                });
        LinkBuilder.on(desc)
                .addLink(gmailLink)
                .build();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish do not run after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
