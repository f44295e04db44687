/*
 * Hosts the app's main screen: a four-page ViewPager kept in step with a bottom navigation bar, a
 * side drawer whose header and menu open other screens, a floating action button whose icon and
 * action change with the page, and a mini player strip for the static RadioPlayer. The radio strip
 * is driven by two broadcast receivers. radioResume registers them from onResume, onPause
 * unregisters them, and the isRegistered flag guards the pair. The class also builds dialogs for
 * adding, deleting and restarting timers stored through FabDatabase and for resetting the main
 * counter with a chosen reason. It also has static report and block dialogs that take a
 * caller-supplied context. onResume recreates the screen after a theme change or a long pause.
 */
package com.example.sara.camp.v2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.admin.RequestHelper;
import com.example.sara.camp.Activity_notepad;
import com.example.sara.camp.ConnectToUs;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.account.BlockDetailActivity;
import com.example.sara.camp.admin.AdminDashActivity;
import com.example.sara.camp.elders.ElderActivity;
import com.example.sara.camp.inner.AboutUS_Activity;
import com.example.sara.camp.inner.Activity_inner_list;
import com.example.sara.camp.inner.Activity_setting;
import com.example.sara.camp.inner.UpdateActivity;
import com.example.sara.camp.kot.models.RecordCallback;
import com.example.sara.camp.kot.models.RecordRepository;
import com.example.sara.camp.models.RadioPlayer;
import com.example.sara.camp.models.Record;
import com.example.sara.camp.models.Report;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.models.Timer;
import com.example.sara.camp.online.Chat;
import com.example.sara.camp.online.MyLikedPost;
import com.example.sara.camp.online.PeoplePosts;
import com.example.sara.camp.settings.SendButton;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.studio.StoryManageActivity;
import com.example.sara.camp.studio.repository.ApiResult;
import com.example.sara.camp.v2.ui.book.BookFragment;
import com.example.sara.camp.v2.ui.home.HomeFragment;
import com.example.sara.camp.v2.ui.social.SocialFragment;
import com.example.sara.camp.v2.ui.timer.TimerFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import ir.tapsell.plus.PlayerTimeFormat;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.ApiConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements HomeFragment.MenuClickListener so that HomeFragment can ask this activity to open the
 * side drawer through onClicked.
 */
public class Main2Activity extends AppCompatActivity implements HomeFragment.MenuClickListener {
    public static boolean isAppInBackground = false;
    Adapter_mainViewpager adapter_mainViewpager;
    FloatingActionButton fab;
    private ViewPager viewPager;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Static, so the player outlives any single instance of this activity. closeRadio sets it back
     * to null, and radioResume treats null as "no radio session" and hides the strip.
     */
    static RadioPlayer radioPlayer;
    private RelativeLayout radioLayout;
    private LottieAnimationView playRadio;
    private TextView timerRadio;
    private TextView titleRadio;
    private BottomNavigationView navView;
    private AppCompatSeekBar seekBar;
    private ImageView closeRadio;
    private HomeFragment homeFragment;
    private SocialFragment socialFragment;
    /**
     * Seconds since the epoch at the last onPause. The value 0 means the activity has not paused
     * since onCreate, which makes onResume skip its recreate checks.
     */
    private long lastPauseTime=0;
    private RadioProgressReceiver mReceiverProgresss;
    private RadioStateReceiver mReceiver;
    /**
     * Set to the application context in onCreate and cleared in onDestroy. The static
     * showBlockedDialog reads it for its inflater and fonts.
     */
    public static Context context;
    /**
     * The night-mode flag captured in onCreate. onResume compares it with the current value to
     * detect a theme switch made while the screen was paused.
     */
    public Boolean isNight;
    /**
     * True while both radio receivers are registered. It is set together with the registrations in
     * radioResume and cleared by onPause and the close button, so a second unregister of the same
     * receivers is not attempted.
     */
    private boolean isRegistered;
    /**
     * Text of the reason picked in the reset dialog. showMainResetDialog clears it to null each
     * time it opens, and null blocks the OK button.
     */
    private String reason;
    private PreferencesManager setting;
    /**
     * Maps each bottom-bar item to a ViewPager page and an FAB mode: home is page 0 with no FAB,
     * timer is page 1, books is page 2, and social is page 3. Together with the page-change
     * listener in onCreate, this keeps the bar and the pager pointing at the same page.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.navigation_home) {
                hideFAB();
                viewPager.setCurrentItem(0,true);
                return true;
            }
            if (itemId == R.id.navigation_timer) {
                showFAB(1);
                viewPager.setCurrentItem(1,true);
                return true;
            }
            if (itemId == R.id.navigation_books) {
                showFAB(2);
                viewPager.setCurrentItem(2,true);
                return true;
            }
            // Any other item opens the social page.
            showFAB(3);
            viewPager.setCurrentItem(3,true);
            return true;
        }
    };

    /**
     * Removing the click listener as well as hiding the button means a stale action from the
     * previous page cannot fire if the button becomes visible again before showFAB sets a new
     * listener.
     */
    private void hideFAB() {

        fab.setVisibility(View.GONE);
        fab.setOnClickListener(null);
    }


    /**
     * Rebuilds the mini player for the current radio session. Without a player or media player it
     * just hides the strip. Otherwise it registers both receivers, shows the strip, binds the seek
     * bar, shows the title and play or stop icon, and computes the progress. onResume wraps this
     * call, so any exception here ends with the strip hidden.
     */
    private void radioResume(){
        if (radioPlayer == null || radioPlayer.getMediaPlayer() == null) {
            radioLayout.setVisibility(View.GONE);
            return;
        }
        // Fresh receiver objects are created on every resume because onPause unregisters the
        // previous ones. "RadioState" is registered as exported and "RadioProgress" as not
        // exported.
        mReceiver = new RadioStateReceiver();
        ContextCompat.registerReceiver(this,mReceiver, new IntentFilter("RadioState"),
                ContextCompat.RECEIVER_EXPORTED);
        mReceiverProgresss = new RadioProgressReceiver();
        ContextCompat.registerReceiver(this, mReceiverProgresss, new IntentFilter("RadioProgress"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The flag is set after both registrations so that onPause unregisters the two together.
        isRegistered = true;
        radioLayout.setVisibility(View.VISIBLE);
        // Hands the seek bar and this activity to the player, which is then expected to update and
        // react to the bar itself.
        radioPlayer.setSeekBar(seekBar,this);
        if(radioPlayer.getCurrent() != null)
            titleRadio.setText(radioPlayer.getCurrent().getTitle());
        if (radioPlayer.getMediaPlayer().isPlaying())
            playRadio.setImageResource(R.drawable.stop);
        else
            playRadio.setImageResource(R.drawable.ic_play);
        // Progress is a percentage computed with integer arithmetic. For example, a position of
        // 30000 ms in a 120000 ms track gives 30000*100/120000 = 25. A duration of 0 makes the
        // division throw, and onResume's catch then hides the strip.
        seekBar.setProgress((radioPlayer.getMediaPlayer().getCurrentPosition() * 100)
                / radioPlayer.getMediaPlayer().getDuration());

        // This first listener toggles based on the live player state. RadioStateReceiver later
        // replaces it with a listener chosen from the broadcast state.
        playRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioPlayer.getMediaPlayer().isPlaying()) {
                    radioPlayer.pauesPlayer();
                } else {
                    radioPlayer.resume();
                }
            }
        });
    }

    private void setListenerForTexts(List<TextView> list,String reason) {
    }

    /**
     * Resets every reason chip to its unselected look, using the dark drawable and red_mate text
     * at night and the green drawable with colorPrimary text by day. The reset dialog calls it
     * before highlighting a newly tapped chip, so at most one chip looks selected.
     */
    private void setTextToNormal(List<TextView> list,boolean isNight) {
        for (TextView textView : list) {

            if(!isNight) {
                textView.setBackgroundResource(R.drawable.green_btn);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
            else {
                textView.setBackgroundResource(R.drawable.green_btn_dark);
                textView.setTextColor(getResources().getColor(R.color.red_mate));
            }

        }
    }

    /**
     * Builds the dialog that creates a new timer. A valid title is stored as a Timer row through
     * FabDatabase, and a "TimerAdded" broadcast then tells listeners the timer list changed. The
     * dialog closes after any save attempt, successful or not.
     */
    private void showAddTimerDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.add_new_timer_dialog, null);
        builder.setView(view);
        TextView title = (TextView) view.findViewById(R.id.add_new_timer_dialog_title);
        final CheckBox addTimer = (CheckBox) view.findViewById(R.id.add_timer_checkbox);
        TextView text = (TextView) view.findViewById(R.id.add_new_timer_dialog_text);
        final EditText editText = (EditText) view.findViewById(R.id.add_new_timer_dialog_edt);
        Button button = (Button) view.findViewById(R.id.add_new_timer_dialog_btn);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        if (isNight){
            title.setTextColor(Color.WHITE);

            addTimer.setButtonTintList(ContextCompat.getColorStateList(this, R.color.bottom_nav_color));
            addTimer.setTextColor(Color.WHITE);
        }

        button.setOnClickListener(v -> {
            // Trimmed titles shorter than 3 characters are rejected with a shake animation and the
            // dialog stays open. For example, "  ab " trims to "ab", which has length 2 and is
            // rejected.
            if (editText.getText().toString().trim().length() < 3) {

                YoYo.with(Techniques.Shake)
                        .duration(300L)
                        .playOn(editText);

            } else {
                Timer timer = new Timer();
                // The start time is stored in whole minutes since the epoch, not in milliseconds.
                // showRestartDialog uses the same unit.
                timer.setStart(System.currentTimeMillis() / 60000L);
                // The untrimmed text is saved, so leading and trailing spaces that passed the
                // length check stay in the title.
                timer.setTitle(editText.getText().toString());
                // The checkbox picks the timer type, 1 when checked and 0 otherwise.
                if(addTimer.isChecked())
                    timer.setType(1);
                else timer.setType(0);

                long answer = new FabDatabase(Main2Activity.this).insertTimer(timer);
                // An insert result of -1 is treated as a failed save and shows a toast. Any other
                // value counts as success and triggers the broadcast.
                if (answer == -1) {
                    Toast.makeText(Main2Activity.this, "خطا در ذخیره سازی اطالاعات", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent("TimerAdded");
                    sendBroadcast(intent);
                }
                dialog.dismiss();
            }

        });
        editText.requestFocus();
        dialog.show();

    }

    /**
     * Static so it can be opened from any screen. The builder, strings and night check use the
     * supplied activityContext, while the inflater and fonts come from the static context field,
     * which onCreate must already have set.
     */
    public static void showBlockedDialog(Context activityContext){

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.animated_dialog, null);
        builder.setView(dialog);

        TextView title = dialog.findViewById(R.id.animated_dialog_title);
        TextView text = dialog.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = dialog.findViewById(R.id.animated_dialog_lottie);
        Button okBtn = dialog.findViewById(R.id.animated_dialog_first_btn);
        Button seeMoreBtn = dialog.findViewById(R.id.animated_dialog_second_btn);

        // Loops the bundled "lottie/failed.json" animation for as long as the dialog is shown.
        lottie.setAnimation("lottie/failed.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();

        title.setText(activityContext.getString(R.string.your_acc_limited));
        text.setText(activityContext.getString(R.string.your_acc_is_limited_desc));
        okBtn.setText(activityContext.getString(R.string.ok));
        seeMoreBtn.setText(activityContext.getString(R.string.see_more));
        // Clearing the background makes the second button look like a text link next to the OK
        // button.
        seeMoreBtn.setBackground(null);

        title.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));
        text.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));
        okBtn.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));
        seeMoreBtn.setTypeface(ResourcesCompat.getFont(context, R.font.shabnam));

        // Night mode only changes text colours here. The day colours come from the layout.
        if (MainActivity.isNight(activityContext)){
            seeMoreBtn.setTextColor(activityContext.getResources().getColor(R.color.red_mate));
            title.setTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
        }


        // The dialog is created before the click listeners so both buttons can dismiss this same
        // instance.
        AlertDialog showDialog = builder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog.dismiss();
            }
        });
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before BlockDetailActivity starts, so returning from
                // that screen does not bring the dialog back.
                showDialog.dismiss();
                activityContext.startActivity(new Intent(activityContext, BlockDetailActivity.class));
            }
        });

        showDialog.show();


    }

    /**
     * Configures the FAB for a page: 3 shows a chat icon that opens Chat, 2 shows an add icon that
     * opens the notepad, and 1 shows an add icon that opens the add-timer dialog. Other values
     * only make the button visible, so the previous icon and listener stay in place.
     */
    private void showFAB(int i) {
        fab.setVisibility(View.VISIBLE);

        if (i == 3) {

            fab.setImageResource(R.drawable.chat);



            // If a Chat screen is already open, it is finished through its static context, cast to
            // Activity, each time the social page is selected.
            if (Chat.context != null)
                ((Activity)Chat.context).finish();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Chat instance in the task
                    // to the front instead of stacking a new one.
                    startActivity(new Intent(Main2Activity.this, Chat.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));


                }
            });
        } else if (i == 2) {


            fab.setImageResource(R.drawable.add);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(Main2Activity.this,Activity_notepad.class));

                }
            });

        } else if (i == 1) {

            fab.setImageResource(R.drawable.add);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddTimerDialog();
                }
            });

        }
    }


    /**
     * Static report dialog. context must be an Activity because it is cast to get the layout
     * inflater. The report is built from the chosen reason plus the reported name (reportThis),
     * the type and the case id, and is then POSTed to the "Reports" endpoint.
     */
    public static void showReportDialog(Context context,String reportThis,String type,long id){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.report_reason_dialog, null);
        builder.setView(view);

        RelativeLayout temp = view.findViewById(R.id.report_dialog_temp_layout);
        ImageView tempClock = view.findViewById(R.id.report_dialog_temp_clock);
        ImageView tempArrow = view.findViewById(R.id.report_dialog_temp_arrow);

        RadioButton radio1 = view.findViewById(R.id.reason_report_dialog_radio1);
        RadioButton radio2 = view.findViewById(R.id.reason_report_dialog_radio2);
        RadioButton radio3 = view.findViewById(R.id.reason_report_dialog_radio3);
        RadioButton radio4 = view.findViewById(R.id.reason_report_dialog_radio4);
        RadioButton radio5 = view.findViewById(R.id.reason_report_dialog_radio5);
        RadioGroup group = view.findViewById(R.id.reason_report_dialog_group);
        EditText editText = view.findViewById(R.id.reason_report_dialog_edt);
        final TextView count = view.findViewById(R.id.reason_report_dialog_counter);
        final SendButton send = view.findViewById(R.id.reason_report_dialog_send);
        // Only the fifth radio button, the free-text reason, shows the text field and its
        // character counter. Picking any other button hides both again.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.reason_report_dialog_radio5){
                    editText.setVisibility(View.VISIBLE);
                    count.setVisibility(View.VISIBLE);
                }
                else {
                    editText.setVisibility(View.GONE);
                    count.setVisibility(View.GONE);
                }
            }
        });


        // Cancelable by default. The request listener below switches this off while a report is
        // being sent.
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();


        if (MainActivity.isNight(context)){
            radio1.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio2.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio3.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio4.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio5.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio1.setTextColor(Color.WHITE);
            radio2.setTextColor(Color.WHITE);
            radio3.setTextColor(Color.WHITE);
            radio5.setTextColor(Color.WHITE);
            radio4.setTextColor(Color.WHITE);
            // changeCircleColor(true) is SendButton's night variant, and the clock and arrow of
            // the temporary-report entry are tinted to match the theme.
            send.changeCircleColor(true);
            tempClock.setColorFilter(ContextCompat.getColor(context, R.color.red_mate));
            tempArrow.setColorFilter(ContextCompat.getColor(context, R.color.red_mate));
        }
        else{
            tempClock.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            tempArrow.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the 70-character limit, for example "12/70".
                // The limit itself is enforced only when send is tapped.
                count.setText(""+s.length()+"/70");
            }
        });



        // When isStandardUser() is false, the temporary-report entry is shown. Tapping it closes this dialog
        // and opens showTempReportDialog with the same arguments.
        PreferencesManager Preferences = new PreferencesManager(context);
        if (Preferences.isStandardUser()){
            temp.setVisibility(View.GONE);
        }
        else {
            temp.setVisibility(View.VISIBLE);
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showTempReportDialog(context,reportThis,type,id);
                }
            });
        }




        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is selected. That falls through
                // to the final else, which shows select_reason_error and sends nothing.
                int selected = group.getCheckedRadioButtonId();
                final String text;
                // This default is overwritten on every path that goes on to send, so it never
                // reaches the report by itself.
                String reason = context.getString(R.string.report_reason_1);
                if (selected == R.id.reason_report_dialog_radio5) {
                    // Custom text must be 2 to 70 characters long, untrimmed. "a" or a
                    // 71-character text shakes the field and aborts the send.
                    if ((editText.getText().toString().length() <2) ||
                            (editText.getText().toString().length() >70)
                          ) {
                        YoYo.with(Techniques.Shake).playOn(editText);
                        return;
                    }
                    text = editText.getText().toString();
                }
                else {
                    if (selected == R.id.reason_report_dialog_radio1) {
                        reason = context.getString(R.string.report_reason_1);
                    } else if (selected == R.id.reason_report_dialog_radio2) {
                        reason = context.getString(R.string.report_reason_2);
                    } else if (selected == R.id.reason_report_dialog_radio3) {
                        // The third radio button here sends report_reason_6, while the temporary
                        // dialog maps its third button to report_reason_3.
                        reason = context.getString(R.string.report_reason_6);
                    } else if (selected == R.id.reason_report_dialog_radio4) {
                        reason = context.getString(R.string.report_reason_4);
                    } else {
                        Toast.makeText(context, context.getString(R.string.select_reason_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    text = reason;
                }
                // The case id (the id argument) and the type travel with the content so the server
                // can tell which item is being reported.
                Report report = new Report();
                report.setContent(text);
                report.setUserName(reportThis);
                report.setType(type);
                report.setCase(id);


                RequestHelper postTask = new RequestHelper(context);
                // onStart runs when the request begins and onResult when it ends. Cancelability is
                // switched off in between so the dialog cannot be dismissed mid-request.
                postTask.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        dialog.setCancelable(true);
                        // Request code 200 marks success and closes the dialog. 403, 202 and 409
                        // each show their own message. Every other code shows a generic failure,
                        // and the dialog stays open so the user can retry.
                        if (response.getRequst_code() == 200) {
                            send.sucsses();
                            Toast.makeText(context, context.getString(R.string.reported), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else if (response.getRequst_code() == 403) {
                            send.error();
                            Toast.makeText(context, context.getString(R.string.reported_already), Toast.LENGTH_LONG).show();
                        } else if (response.getRequst_code() == 202){
                            send.error();
                            Toast.makeText(context, context.getString(R.string.you_not_permission), Toast.LENGTH_LONG).show();
                        }else if (response.getRequst_code() == 409){
                            send.error();
                            Toast.makeText(context, context.getString(R.string.user_limited_already), Toast.LENGTH_LONG).show();
                        }
                        else {
                            send.error();
                            Toast.makeText(context, context.getString(R.string.reporting_failed), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        dialog.setCancelable(false);
                        send.send();
                    }
                });
                // The endpoint is the configured base URL with "Reports" appended.
                postTask.sendObject(ApiConfig.baseUrl() + "Reports", report, "POST");
            }
        });
        dialog.show();
    }

    /**
     * Variant of showReportDialog for the temporary-report path that showReportDialog offers to
     * non-standard users. It has four reasons, no second radio button, and POSTs to
     * "Reports/Temp". The Case argument plays the role of showReportDialog's id.
     */
    public static void showTempReportDialog(Context context,String reportThis,String type,long Case){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // As in showReportDialog, context must be an Activity for this cast to succeed.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.report_temp_dialog, null);
        builder.setView(view);

        RadioButton radio1 = view.findViewById(R.id.reason_report_dialog_radio1);

        RadioButton radio3 = view.findViewById(R.id.reason_report_dialog_radio3);
        RadioButton radio4 = view.findViewById(R.id.reason_report_dialog_radio4);
        RadioButton radio5 = view.findViewById(R.id.reason_report_dialog_radio5);
        RadioGroup group = view.findViewById(R.id.reason_report_dialog_group);
        EditText editText = view.findViewById(R.id.reason_report_dialog_edt);
        final TextView count = view.findViewById(R.id.reason_report_dialog_counter);
        final SendButton send = view.findViewById(R.id.reason_report_dialog_send);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.reason_report_dialog_radio5){
                    editText.setVisibility(View.VISIBLE);
                    count.setVisibility(View.VISIBLE);
                }
                else {
                    editText.setVisibility(View.GONE);
                    count.setVisibility(View.GONE);
                }
            }
        });


        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();


        if (MainActivity.isNight(context)){
            radio1.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio3.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio4.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio5.setButtonTintList(ContextCompat.getColorStateList(context, R.color.bottom_nav_color));
            radio1.setTextColor(Color.WHITE);
            radio3.setTextColor(Color.WHITE);
            radio5.setTextColor(Color.WHITE);
            radio4.setTextColor(Color.WHITE);
            // Besides the circle colour, this dialog also tints the send icon itself in night
            // mode.
            send.changeCircleColor(true);
            send.setColorFilter(ContextCompat.getColor(context,R.color.color_text_dark));
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                count.setText(""+s.length()+"/70");
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = group.getCheckedRadioButtonId();
                final String text;
                String reason = context.getString(R.string.report_reason_1);
                // The same 2-to-70 character rule as in showReportDialog applies to the custom
                // reason.
                if (selected == R.id.reason_report_dialog_radio5) {
                    if ((editText.getText().toString().length() <2) ||
                            (editText.getText().toString().length() >70)
                    ) {
                        YoYo.with(Techniques.Shake).playOn(editText);
                        return;
                    }
                    text = editText.getText().toString();
                }
                else {
                    // Only radio buttons 1, 3 and 4 map to fixed reasons here. With no selection,
                    // an error toast is shown and nothing is sent.
                    if (selected == R.id.reason_report_dialog_radio1) {
                        reason = context.getString(R.string.report_reason_1);
                    } else if (selected == R.id.reason_report_dialog_radio3) {
                        reason = context.getString(R.string.report_reason_3);
                    } else if (selected == R.id.reason_report_dialog_radio4) {
                        reason = context.getString(R.string.report_reason_4);
                    } else {
                        Toast.makeText(context, context.getString(R.string.select_reason_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    text = reason;
                }
                Report report = new Report();
                report.setContent(text);
                report.setUserName(reportThis);
                report.setType(type);
                report.setCase(Case);


                RequestHelper postTask = new RequestHelper(context);
                postTask.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        dialog.setCancelable(true);
                        // Unlike showReportDialog, there is no 202 branch here, so a 202 response
                        // reaches the generic reporting_failed message, and 403 shows the
                        // permission message.
                        if (response.getRequst_code() == 200) {
                            send.sucsses();
                            Toast.makeText(context, context.getString(R.string.reported), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else if (response.getRequst_code() == 403) {
                            send.error();
                            Toast.makeText(context, context.getString(R.string.you_not_permission), Toast.LENGTH_LONG).show();
                        }else if (response.getRequst_code() == 409){
                            send.error();
                            Toast.makeText(context, context.getString(R.string.user_limited_already), Toast.LENGTH_LONG).show();
                        }
                        else {
                            send.error();
                            Toast.makeText(context, context.getString(R.string.reporting_failed), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        dialog.setCancelable(false);
                        send.send();
                    }
                });
                // The same Report object shape as the normal report, sent to the "Temp" sub-path.
                postTask.sendObject(ApiConfig.baseUrl() + "Reports/Temp", report, "POST");
            }
        });
        dialog.show();

    }
    /**
     * Sends one Record asynchronously through RecordRepository with the application context, so
     * the request does not hold on to this activity. The callback ignores the result.
     */
    private void submitFailReason(Record record) {
        RecordRepository recordRepository = new RecordRepository(getApplicationContext());
        recordRepository.sendSingleRecordAsync(record, new RecordCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {  }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 907 is the settings screen started from the drawer header.
        if (requestCode == 907 && resultCode == Activity.RESULT_OK){

            // After settings report RESULT_OK, the app moves on to Room and closes this screen, so
            // this instance does not stay in the back stack.
            Intent intent = new Intent(this, Room.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back handling has three steps: an open drawer is closed first, then any tab other than home
     * returns to home, and only on the home tab does Back leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);
        else {
            if (navView.getSelectedItemId() != R.id.navigation_home) {
                // Selecting home through navView runs the bottom-bar listener, which hides the FAB
                // and moves the pager to page 0.
                navView.setSelectedItemId(R.id.navigation_home);
            }
            else
                super.onBackPressed();
        }
    }

    /**
     * Called by HomeFragment through MenuClickListener, and opens the drawer from the left edge.
     */
    @Override
    public void onClicked() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }


    /**
     * Sets up the whole screen in this order: theme flag and static context, view lookups, drawer
     * header by user role, radio strip controls, the pager and its two-way link with the bottom
     * bar, drawer menu routing, theme colours, social re-tap handling, and finally the
     * notification permission request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(Main2Activity.this);
        // Resetting to 0 means the first onResume after creation skips the theme and idle checks.
        lastPauseTime=0;

        context = getApplicationContext();
        setContentView(R.layout.navagtion_activity_main);
        this.setting = new PreferencesManager(this);
        fab = (FloatingActionButton) findViewById(R.id.main_fab);
        viewPager = (ViewPager) findViewById(R.id.main_pager);


        radioLayout = findViewById(R.id.radio_layout);
        playRadio = findViewById(R.id.play_radio_btn);
        timerRadio = findViewById(R.id.radio_layout_timer);
        titleRadio = findViewById(R.id.radio_layout_title);
        seekBar = findViewById(R.id.radio_layout_seekbar);
        closeRadio = findViewById(R.id.img_radio_layout_cancel);
        navView = findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.n_drawer);
        navigationView = findViewById(R.id.n_view);


        // The first page is home, which has no FAB, so the button starts hidden and without a
        // listener.
        hideFAB();
        View header = navigationView.getHeaderView(0);
        TextView name = header.findViewById(R.id.nav_name);
        TextView gmail = header.findViewById(R.id.nav_gmail);
        ImageView icon = header.findViewById(R.id.nav_user_icon);
        LinearLayout settings = header.findViewById(R.id.nav_setting_layout);
        ImageView gap = header.findViewById(R.id.img_nav_gap);



        // When isStandardUser() is false, the header shows the checked icon and the name opens ElderActivity.
        // The icon opens the admin dashboard only when isAdmin() is also true.
        if (!setting.isStandardUser()){
            icon.setImageResource(R.drawable.checked);
            if (setting.isAdmin()){
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Main2Activity.this,AdminDashActivity.class));
                    }
                });
            }
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(Main2Activity.this,ElderActivity.class));
                }
            });
        }
        // Name and email are filled for every user. Only the click actions and the checked icon
        // above depend on the role flags.
        name.setText(setting.getSavedUsername());
        gmail.setText(setting.getSavedEmail());
        name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        gmail.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main2Activity.this,Activity_setting.class);
                // Request code 907 is matched in onActivityResult to continue into Room when
                // settings return RESULT_OK.
                startActivityForResult(intent,907);
            }
        });

        closeRadio.setColorFilter(Color.WHITE);
        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the player and nulling the static reference ends the session, so later
                // radioResume calls hide the strip.
                if (radioPlayer != null) {
                    radioPlayer.stopPlaying();
                    radioPlayer = null;
                }
                // The strip is visible only after radioResume has registered both receivers, which
                // is why this handler unregisters both and clears isRegistered.
                unregisterReceiver(mReceiver);
                unregisterReceiver(mReceiverProgresss);
                isRegistered = false;
                radioLayout.setVisibility(View.GONE);
            }
        });

        // SRC_IN paints the progress bar and thumb solid white over the strip background.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter (Color.WHITE, PorterDuff.Mode.SRC_IN);
        radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each view is paired with a transition name ("play", "title", "seekbar") for the
                // shared-element animation into RadioActivity.
                Pair<View, String>[] transns = new Pair[3];
                transns[0] = new Pair<View, String>(playRadio, "play");
                transns[1] = new Pair<View, String>(titleRadio, "title");
                transns[2] = new Pair<View, String>(seekBar, "seekbar");

                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(Main2Activity.this, transns);
                startActivity(new Intent(Main2Activity.this, RadioActivity.class), options.toBundle());
            }
        });

        // Four pages come from Adapter_mainViewpager, which also stores the home and social
        // fragments in fields when it creates them.
        this.adapter_mainViewpager = new Adapter_mainViewpager(getSupportFragmentManager());
        viewPager.setAdapter(this.adapter_mainViewpager);

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe updates the selected bottom-bar item, and that runs the bottom-bar
                // listener, which also sets the FAB for the new page. Pages 3 and above map to the
                // social item.
                if (i == 0)
                    navView.setSelectedItemId(R.id.navigation_home);
                else if(i == 1)
                    navView.setSelectedItemId(R.id.navigation_timer);
                else if (i == 2)
                    navView.setSelectedItemId(R.id.navigation_books);
                else
                    navView.setSelectedItemId(R.id.navigation_social);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A limit of 4 covers the other three pages, so all pages stay in memory and keep their
        // state when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each recognised drawer item builds an Intent, which is started once at the end.
                // Unrecognised items return true without starting anything.
                Intent intent = null;
                int itemid =  item.getItemId();
                if (itemid == R.id.favorited) {
                    intent = new Intent(Main2Activity.this, Activity_inner_list.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", "fav");
                }else if (itemid == R.id.update) {

                    intent = new Intent(Main2Activity.this, UpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (itemid == R.id.contactus)  {
                    intent = new Intent(Main2Activity.this, ConnectToUs.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (itemid == R.id.aboutus){
                    intent = new Intent(Main2Activity.this, AboutUS_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (itemid == R.id.my_posts){
                    // "My posts" and "liked" are ignored when no user is logged in. The handler
                    // still returns true.
                    if (!setting.isUserLoggedIn())
                        return true;
                    intent = new Intent(Main2Activity.this, PeoplePosts.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // PeoplePosts receives the display name under the "USERNAME" extra to pick
                    // whose posts to list.
                    intent.putExtra("USERNAME",setting.getDisplayName());
                }else if (itemid == R.id.liked){
                    if (!setting.isUserLoggedIn())
                        return true;
                    intent = new Intent(Main2Activity.this, MyLikedPost.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (itemid == R.id.stroy_studio) {
                    intent = new Intent(Main2Activity.this, StoryManageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } else {
                    return true;
                }
                startActivity(intent);
                return true;
            }
        });

        // Night mode gets dark backgrounds and the bottom_nav_color tint. Day mode gets white and
        // light backgrounds and also tints the drawer icons and text.
        if (isNight){
            navView.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            gap.setColorFilter(getResources().getColor(R.color.background_dark));

            ColorStateList csl = ContextCompat.getColorStateList(this, R.color.bottom_nav_color);
            navView.setItemIconTintList(csl);
            navigationView.setBackgroundColor(getResources().getColor(R.color.background_dark));


        }else {
            navView.setBackgroundColor(Color.WHITE);
            ColorStateList csl = ContextCompat.getColorStateList(this, R.color.bottom_nav_color_light);
            ColorStateList csl2 = ContextCompat.getColorStateList(this, R.color.navigation_color_light);
            navView.setItemIconTintList(csl);
            navigationView.setItemIconTintList(csl);
            navigationView.setItemTextColor(csl2);
            navigationView.setBackgroundColor(getResources().getColor(R.color.background_light));

        }



        navView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem menuItem) {
                // Re-tapping the social tab scrolls its feed to the top. socialFragment stays null
                // until the adapter creates that page, and the try block swallows that case along
                // with any other failure.
                if (menuItem.getItemId() == R.id.navigation_social) {
                    try {
                        socialFragment.scrollToUp();
                    } catch (Exception ignored) {}
                }
            }
        });

        // POST_NOTIFICATIONS is a runtime permission from API 33 (TIRAMISU) on, so the request is
        // made only there and only while it is not yet granted. The code 1594 identifies the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED)

                {
           requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},1594);
            }
        }
    }


    @Override
    protected void onDestroy() {
       // Both fields are cleared when this instance is destroyed, which resets the static context
       // that showBlockedDialog depends on.
       isNight=null;
        context=null;
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity receives a new intent, the home page refreshes its history if it has
        // been created. The null check and the catch let this step fail without breaking intent
        // delivery.
        try {
            if (homeFragment != null)
               homeFragment.showHistory();
        }catch (Exception ignored){}
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored in seconds, matching the seconds-based arithmetic in onResume.
        lastPauseTime = System.currentTimeMillis()/1000L;
        // Unregistering happens only when registration actually took place, because radioResume
        // returns early and registers nothing when no radio session exists.
        if (mReceiver != null && isRegistered) {
            unregisterReceiver(mReceiver);
            unregisterReceiver(mReceiverProgresss);
            isRegistered = false;
        }
    }


    /**
     * Updates the play button from the "RadioState" broadcast's "State" extra. 2 means playing
     * (stop icon, tap pauses), 1 means loading, and -1 shows a play icon whose tap resumes only if
     * the player has a current item. Any other value, including a missing extra (0), shows a plain
     * resume button.
     */
    private class RadioStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int state = intent.getIntExtra("State", 0);
                OnClickListener listener;
                // Each branch picks both the icon and the matching tap action, and the pair is
                // applied together at the end.
                if (state == 2) {
                    playRadio.setImageResource(R.drawable.stop);
                    listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            radioPlayer.pauesPlayer();
                        }
                    };
                } else if (state == 1) {
                    // Loading: show the typing animation and ignore taps.
                    playRadio.setImageDrawable(null);
                    playRadio.setAnimation("lottie/typing.json");
                    playRadio.setRepeatCount(LottieDrawable.INFINITE);
                    playRadio.playAnimation();
                    listener = null;
                } else if (state == -1) {
                    playRadio.setImageResource(R.drawable.ic_play);
                    listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (radioPlayer.getCurrent() != null) {
                                radioPlayer.resume();
                            }
                        }
                    };
                }else {
                    // The default branch also covers 0, the value used when the broadcast carries
                    // no "State" extra.
                    playRadio.setImageResource(R.drawable.ic_play);
                    listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            radioPlayer.resume();
                        }
                    };

                }
                // Applying null in the loading state removes any previous action, so taps do
                // nothing until the next state arrives.
                playRadio.setOnClickListener(listener);

            }catch (Exception ignored){}
        }
    }

    /**
     * Receives the "RadioProgress" broadcast and shows its "Time" extra, defaulting to 0,
     * formatted by PlayerTimeFormat in the strip's timer label.
     */
    private class RadioProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int time = intent.getIntExtra("Time", 0);
            // Updates are skipped while the strip is hidden.
            if (radioLayout.getVisibility() == View.VISIBLE) {
                timerRadio.setText(String.format("%s %s", PlayerTimeFormat.format(time), ""));
            }
        }
    }

    /**
     * Runs in two guarded stages. The first may finish and restart this activity and return early.
     * Otherwise radioResume restores the radio strip, and any error there hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
       try {
           // Recreate the screen when the theme changed or it stayed paused too long.
           if (lastPauseTime > 0) {
               // A theme that changed while paused no longer matches the colours applied in
               // onCreate, so the screen is rebuilt.
               if (isNight != MainActivity.isNight(Main2Activity.this)) {
                   finish();
                   startActivity(new Intent(getApplicationContext(), Main2Activity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                   return;
               }
               // 9000 seconds is 2.5 hours. For example, a pause at t=1000 s and a resume at
               // t=10001 s gives a difference of 9001, so the activity is restarted.
               if (System.currentTimeMillis()/1000L - lastPauseTime > 9000) {
                   finish();
                   // Finish is called first, then a fresh Main2Activity is started with
                   // REORDER_TO_FRONT, and the return skips radioResume for this dying instance.
                   startActivity(new Intent(getApplicationContext(), Main2Activity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                   return;
               }
           }
       }catch (Exception ignored){}
        try {
            radioResume();
        }catch (Exception e){
            e.printStackTrace();
            radioLayout.setVisibility(View.GONE);
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment does not yet exist. The
     * homeFragment and socialFragment fields are therefore set on first creation and stay null
     * before that.
     */
    public class Adapter_mainViewpager extends FragmentPagerAdapter {
        public Adapter_mainViewpager(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // The count must match the four page indices used by the bottom-bar listener and
            // onPageSelected.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {

                // Kept in a field so onNewIntent can call showHistory on it.
                homeFragment = new HomeFragment();
                return homeFragment;
            } else if (position == 1) {
               return new TimerFragment();
            }
            else if (position == 2){
                return new BookFragment();
            }

            // Every position from 3 up falls through to the social page, and the field lets a
            // re-tap of the social tab scroll it to the top.
            socialFragment = new SocialFragment();
            return socialFragment;

        }


    }

    /**
     * Reuses the progress_dialog layout as a yes/no confirmation by showing sure_layout and hiding
     * the title and spinner. On confirm, the timer is deleted by its ID, and a "TimerAdded"
     * broadcast asks listeners to reload.
     */
    public void showDeleteTimer(Timer timer){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        builder.setView(view);

        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView action = view.findViewById(R.id.progress_dialog_action);
        TextView deny = view.findViewById(R.id.progress_dialog_cancel);
        TextView text = (TextView) view.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText("حذف روزشمار " + timer.getTitle() + " ؟");
        action.setText("حذف");
        deny.setText("نه");
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        if (isNight) {
            action.setTextColor(getResources().getColor(R.color.red_mate));
            deny.setTextColor(getResources().getColor(R.color.red_mate));
        }
        deny.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result counts as success. false shows an error toast. The dialog closes
                // in both cases.
                boolean answer = new FabDatabase(Main2Activity.this).deleteTimer(timer.getID());
                if (answer) {
                    Intent intent = new Intent("TimerAdded");
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(Main2Activity.this, "خطا", Toast.LENGTH_LONG).show();

                }
                dialog.dismiss();


            }
        });
        dialog.show();
    }
    /**
     * Lets the user end the main counter's current run with a reason. Nine reason chips act as a
     * single-choice list. OK requires a choice, records the finished run's length, restarts the
     * counter from now, and sends the record.
     */
    public void showMainResetDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.restart_main_timer_dialog, null);
        builder.setView(view);
        // Clearing the field means a reason picked in an earlier dialog cannot be submitted again.
        reason = null;

        TextView dialog_title = view.findViewById(R.id.title_reset);

        LottieAnimationView lottieAnimationView = view.findViewById(R.id.reset_main_timer_lottie);
        TextView content = view.findViewById(R.id.content_reset);
        TextView reason1 = view.findViewById(R.id.reason1);
        TextView reason2 = view.findViewById(R.id.reason2);
        TextView reason3 = view.findViewById(R.id.reason3);
        TextView reason5 = view.findViewById(R.id.reason5);
        TextView reason6 = view.findViewById(R.id.reason6);
        TextView reason7 = view.findViewById(R.id.reason7);
        TextView reason8 = view.findViewById(R.id.reason8);
        TextView reason10 = view.findViewById(R.id.reason10);
        TextView reason9 = view.findViewById(R.id.reason9);
        Button cancel = view.findViewById(R.id.btn_reset_cancel);
        TextView ok = view.findViewById(R.id.btn_reset_ok);
        // The list holds every reason chip so setTextToNormal can reset them together before one
        // is highlighted.
        final List<TextView> reasons = new ArrayList<>();
        reasons.add(reason1);
        reasons.add(reason2);
        reasons.add(reason3);
        reasons.add(reason5);
        reasons.add(reason6);
        reasons.add(reason7);
        reasons.add(reason8);
        reasons.add(reason9);
        reasons.add(reason10);

        // Tapping a reason highlights it and remembers its text.
        for (final TextView textView : reasons) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All chips are reset first, then the tapped one gets the gradient and white
                    // text, so only one chip looks selected at a time.
                    setTextToNormal(reasons,isNight);
                    v.setBackgroundResource(R.drawable.rounded_green_gradiant);
                    textView.setTextColor(Color.WHITE);
                    Main2Activity.this.reason = textView.getText().toString();
                }
            });
        }

        // Applies the unselected style to all chips when the dialog opens.
        setTextToNormal(reasons,isNight);


        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        if (isNight) {
            cancel.setTextColor(getResources().getColor(R.color.red_mate));
        }
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Without a selected reason, the content text shakes and nothing is saved.
                    if (reason == null) {
                        YoYo.with(Techniques.Shake)
                                .repeat(0)
                                .duration(1000)
                                .playOn(content);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
                        int day = calendar.get(Calendar.DAY_OF_WEEK);
                        // Must run before first_time is overwritten below, because viewfreedays
                        // measures from the old start. Swapping the order would record a length of
                        // 0.
                        int freedays = viewfreedays();
                        // Minutes since the epoch, the same unit that viewfreedays reads back from
                        // "first_time".
                        long minuts = (System.currentTimeMillis()/1000L)/60 ;
                        final SharedPreferences preferences = getSharedPreferences("time", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("first_time", minuts);
                        editor.apply();

                        Record record = new Record();
                        record.setReason(reason);
                        record.setDayOfWeak(day);
                        record.setLength(freedays);
                        // SID 0 is sent together with the current timestamp from
                        // PreferencesManager.
                        record.setSID(0L);
                        record.setDate(PreferencesManager.currentTimestamp());
                        // The record is sent asynchronously, so the dialog closes right away
                        // without waiting for the result.
                        submitFailReason(record);
                        dialog.dismiss();

                    }}
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lottieAnimationView.setAnimation("lottie/cut_tree.json");
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();

        dialog.show();

    }
    /**
     * Same confirmation layout as showDeleteTimer. On confirm, the timer's start is reset to the
     * current minute and the row is updated through FabDatabase.
     */
    public void showRestartDialog(Timer timer){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        builder.setView(view);

        ProgressBar progressBar = view.findViewById(R.id.progress_dialog_progress);
        TextView title = view.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLayout = view.findViewById(R.id.sure_layout);
        TextView action = view.findViewById(R.id.progress_dialog_action);
        TextView deny = view.findViewById(R.id.progress_dialog_cancel);
        TextView text = (TextView) view.findViewById(R.id.progress_dialog_text);
        sureLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        text.setText("راه اندازی مجدد روزشمار " + timer.getTitle() + " ؟");
        action.setText("شروع مجدد");
        deny.setText("نه");
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        if (isNight) {
            action.setTextColor(getResources().getColor(R.color.red_mate));
            deny.setTextColor(getResources().getColor(R.color.red_mate));
        }
        deny.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FabDatabase fabDatabase = new FabDatabase(Main2Activity.this);
                // The start is set on the passed Timer object before the update, so the caller's
                // object shows the new start even if the save fails.
                timer.setStart(System.currentTimeMillis() / 60000L);
                long answer = fabDatabase.updateTimer(timer);
                // An update result of -1 is treated as failure. Any other value triggers the
                // "TimerAdded" broadcast.
                if (answer != -1) {
                    Intent intent = new Intent("TimerAdded");
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(Main2Activity.this, "خطا", Toast.LENGTH_LONG).show();

                }
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * Returns the whole days since the minute stored under "first_time" in the "time" preferences,
     * and raises the best record under "DAY" in the "BEST" preferences whenever the current count
     * exceeds it.
     */
    public int viewfreedays() {

        final SharedPreferences preferences = getSharedPreferences("time", Context.MODE_PRIVATE);
        // A missing value falls back to 1, that is one minute after the epoch, which yields a very
        // large day count.
        long first_time = preferences.getLong("first_time", 1);
        long freetime_remin = (System.currentTimeMillis()/1000L/60) - first_time;
        long tmp = freetime_remin / 60;
        // Minutes are converted to hours and then to days, truncating at each step. For example,
        // 4379 minutes gives 72 hours, then 3 days.
        int days = (int) (tmp / 24);
        final SharedPreferences preferences_best = getSharedPreferences("BEST", Context.MODE_PRIVATE);
        int best = preferences_best.getInt("DAY", 0);
        // The best value only ever grows here, and equal or smaller counts leave it unchanged.
        if (best < days) {
            final SharedPreferences preferences_best2 = getSharedPreferences("BEST", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor_best = preferences_best2.edit();
            editor_best.putInt("DAY", days);
            editor_best.apply();
        }
        return days;
    }

}
