/*
 * Runs the main screen of a day-counting app. It shows the whole days since a stored start minute,
 * a list of user timers kept in FabDatabase, a rotating motivational line and a reset card that
 * logs why a count ended. The start time is kept in the "time" preferences under first_time, as
 * minutes since the epoch; viewfreedays, resetTime, startTimer, the start-day dialog and
 * setupRecyclerTimers all read or write that one value. Every dialog action that adds, deletes or
 * restarts a timer calls setupRecyclerTimers on success to rebuild the list. A background thread
 * posts a new slideshow line every three seconds until onDestroy clears its loop flag.
 */
package com.example.sara.camp;

import android.animation.Animator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.adapters.StemAdapter;
import com.example.sara.camp.adapters.TimerAdapter;
import com.example.sara.camp.models.Radio;
import com.example.sara.camp.models.RadioPlayer;
import com.example.sara.camp.models.Record;
import com.example.sara.camp.models.Timer;
import com.example.sara.camp.online.Chat;
import com.example.sara.camp.v2.Main2Activity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.StartDayPrefs;
import ir.tapsell.plus.FabDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity   {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ImageView img_menu ,note;
   TextView slideshow ;
   /**
    * The text of the reason the user last tapped on the reset card. Null means no reason is chosen
    * yet; showCardReset sets it back to null, and inserWhenTimerResets stores it in the new
    * Record.
    */
   private String reason;
    TextView title,title2;
    LinearLayout updatell;
    /**
     * Set in onCreate from viewfreedays. It is static, so the day count stays readable after this
     * instance is gone.
     */
    public static long finilyDay;
    ImageView addTimer;
    private RecyclerView timerRecycler;
    private AlertDialog radioDialog,addNewTimerDialog;
    private CountDownTimer countDownTimer;
    /**
     * This is the loop flag for the slideshow thread. It is volatile so that the background thread
     * sees onDestroy setting it to false; the thread then stops after its current three-second
     * sleep.
     */
    volatile boolean continue_or_stop;
Handler mHandler;
    /**
     * Static fields outlive the activity instance, so onCreate sets this back to 500 each time.
     */
    public static int adviser=500;
private RelativeLayout mainLL;
    /**
     * Holds this activity from onCreate until onDestroy, which sets it to null. Listeners that run
     * after that would see null here.
     */
    public Activity context;
    private ImageView img_1,em_btm;
    ImageView img_2,img_3,img_radio;
    Typeface BNazanin;
    private CoordinatorLayout coordinatorLayout;
    CollapsingToolbarLayout layoutCollapsing;
    private Toolbar toolbar;
    private RadioPlayer radioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // finish() does not return early or stop this method, so all of the setup below still runs
        // on this instance after the other activity is started.
        startActivity(new Intent(this, Main2Activity.class));
        finish();
        setContentView(R.layout.activity_main);
        finilyDay=viewfreedays();
        context =this;
        drawerLayout =findViewById(R.id.n_drawer);

        navigationView=findViewById(R.id.n_view);
        img_menu =findViewById(R.id.img_menu);
        note=findViewById(R.id.img_note);
        img_radio =findViewById(R.id.img_radio);
        slideshow=findViewById(R.id.slideshow);
        title=findViewById(R.id.title);
        updatell=findViewById(R.id.update_ll);
        mainLL=findViewById(R.id.activity_main);
        layoutCollapsing=findViewById(R.id.collapsing_toolbar);
        timerRecycler=findViewById(R.id.recycler_timers);
        addTimer=findViewById(R.id.img_add_timer);
        toolbar=findViewById(R.id.toolbar);
        coordinatorLayout=findViewById(R.id.coordinator);
        title2=findViewById(R.id.title2);
        adviser=500;
///////////////Thread for Switching Texts//////////////

        mHandler = new Handler();

        continue_or_stop=true;
        // The worker thread only sleeps and posts; the text change itself runs on the main thread.
        // If the sleep is interrupted, the empty catch swallows it and the loop goes on while the
        // flag stays true.
        new Thread(new Runnable() {
            public void run() {
                while (continue_or_stop) {
                    try {
                        Thread.sleep(3000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Random random = new Random();
                                // nextInt(14) gives 0 to 13, so adding 1 gives 1 to 14, which
                                // matches the fourteen cases in textGeneretor. For example, a draw
                                // of 13 becomes 14, the last case.
                                int at = random.nextInt(14)+1;
                                slideshow.setText(textGeneretor(at));
                            }
                        });

                    } catch (Exception e) {

                    }
                }
            }
        }).start();
        /////Thread for Switching Texts//////////////
        StartDayPrefs ts = new StartDayPrefs(this);
        img_3=findViewById(R.id.img_3);
        img_2=findViewById(R.id.img_2);
        em_btm=findViewById(R.id.em_btm);
        TextView dt=findViewById(R.id.mydt);
        img_1=findViewById(R.id.img_1);
        // The start-day dialog only opens when ts.isStartDayUnset() returns true.
        if (ts.isStartDayUnset()){
            showHowManyDialog(BNazanin);
        }
        // Each tap builds and shows a fresh add-timer dialog, which replaces the one stored in
        // addNewTimerDialog.
        addTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTimerDialog(BNazanin);
            }
        });
        ///Setup the timers recycler /////
        setupRecyclerTimers();

        configureSteps();
    }

    /**
     * Fills the horizontal milestone list from goals() and the current day count. Any exception,
     * such as a missing view, is swallowed, and the list then stays empty.
     */
    private void configureSteps() {
        try{
            RecyclerView steps = findViewById(R.id.recycler_steps);
            steps.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            steps.setAdapter(new StemAdapter(context,goals(),viewfreedays()));
        }catch (Exception e){

        }
    }

    /**
     * Returns twelve ascending day thresholds. A new array is built on each call, so callers may
     * change it without side effects.
     */
    private int[] goals(){
        int[] goals = {1,3,7,12,20,26,40,60,90,180,240,365};
        return goals;
    }

    /**
     * Decides whether dark colours apply. The stored app theme 1 means light and 2 means dark. Any
     * other value follows the system night flag on API 29 and up, and the clock below that. When
     * the answer is night and the context is an AppCompatActivity, it also switches that context
     * to the Dark style. An application context, as passed by showAddTimerDialog, gets no theme
     * change.
     */
    public static boolean isNight(Context context){
        int i = new PreferencesManager(context).getAppTheme();
        if (i == 1){
            return false;
            /// light
        }else if (i==2){
            /// Dark
            if (context instanceof AppCompatActivity){
                context.setTheme(R.style.Dark);
            }
            return true;
        }else {
            /// System or Auto
            if (Build.VERSION.SDK_INT>=29){
                if ((context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                    if (context instanceof AppCompatActivity){
                        context.setTheme(R.style.Dark);
                    }
                    return true;
                }else {
                    return false;
                }
            }else {
                // Hours 0 to 6 and 21 to 23 count as night. For example, hour 6 is night, hour 7
                // is day, hour 20 is day and hour 21 is night.
                int hour = Calendar.getInstance().getTime().getHours();
                //night is before 7:00 or from 21:00 on
                if (hour<7){
                    if (context instanceof AppCompatActivity){
                        context.setTheme(R.style.Dark);
                    }
                    return true;
                }else if (hour>20){
                    if (context instanceof AppCompatActivity){
                        context.setTheme(R.style.Dark);
                    }
                    return true;
                }else {
                    return false;
                }
            }
        }
    }

    /**
     * Builds the dialog that names a new timer. Its start is the current minute since the epoch,
     * the same unit that first_time uses.
     */
    private void showAddTimerDialog(Typeface typeface) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        View view = getLayoutInflater().inflate(R.layout.add_new_timer_dialog,null);
        builder.setView(view);

        TextView title = view.findViewById(R.id.add_new_timer_dialog_title);
        TextView text = view.findViewById(R.id.add_new_timer_dialog_text);
        EditText edt = view.findViewById(R.id.add_new_timer_dialog_edt);
        Button btn = view.findViewById(R.id.add_new_timer_dialog_btn);

        title.setTypeface(typeface);
        text.setTypeface(typeface);
        btn.setTypeface(typeface);
        edt.setTypeface(typeface);

        builder.setCancelable(true);
        addNewTimerDialog = builder.create();
        // The return value is discarded; this call has no effect on the dialog.
        addNewTimerDialog.getWindow();

        /// Check night state
        if (isNight(getApplicationContext())){
            title.setTextColor(Color.WHITE);
            text.setTextColor(Color.WHITE);
            edt.setTextColor(Color.WHITE);
            edt.setHintTextColor(Color.LTGRAY);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims spaces but the saved title does not. For example, "  ab  " trims
                // to length 2 and shakes, while " abc" passes and is stored with its leading
                // space.
                if (edt.getText().toString().trim().length()<3){
                    YoYo.with(Techniques.Shake).duration(300).playOn(edt);
                }else {
                    Timer timer = new Timer();
                    timer.setStart(System.currentTimeMillis()/1000/60);
                    timer.setTitle(edt.getText().toString());
                    long insert = new FabDatabase(MainActivity.this).insertTimer(timer);
                    // insertTimer signals a failed insert with -1. The dialog closes in both
                    // branches, but only success rebuilds the list.
                    if (insert == -1){
                        show_toast(R.drawable.field,"خطا در ذخیره سازی اطلاعات",MainActivity.this);
                        addNewTimerDialog.dismiss();
                    }else {
                        addNewTimerDialog.dismiss();
                        setupRecyclerTimers();
                    }
                }
            }
        });
        addNewTimerDialog.show();

    }

    /**
     * Builds a new layout manager and a new adapter on each call, so every insert, delete, restart
     * or reset shows fresh data.
     */
    private void setupRecyclerTimers() {

        // The pinned first timer is rebuilt from preferences on every call and put at index 0. It
        // is never in the list that getTimers() returns.
        List<Timer> timers = new FabDatabase(this).getTimers();

        SharedPreferences sp = getSharedPreferences("time",MODE_PRIVATE);
        Timer firstTimer = new Timer();
        firstTimer.setTitle("روزشمار پاکی");
        // With no stored first_time, the pinned timer starts at minute 1 of the epoch rather than
        // at the present.
        firstTimer.setStart(sp.getLong("first_time",1));
        // add(0, ...) needs getTimers to return a list that can be changed. Every other timer
        // moves down one position.
        timers.add(0,firstTimer);

        timerRecycler.setLayoutManager(new LinearLayoutManager(this));
        TimerAdapter adapter = new TimerAdapter(this,timers);
        timerRecycler.setAdapter(adapter);
    }


    /**
     * Logs the streak that just ended. Its fields are the day count, the Calendar day of week (1
     * for Sunday up to 7 for Saturday) and the chosen reason from the field.
     */
    private void inserWhenTimerResets(int days,int day){
        FabDatabase database = new FabDatabase(getApplicationContext());
        Record record = new Record();
        record.setReason(reason);
        record.setDayOfWeak(day);
        record.setLength(days);
        database.insertRecord(record);
    }

    //this method change the textview to normal style-
    // when user clicks on another one.
    private void setTextToNormal( List<TextView>textViews,boolean night){
        // Clears the highlight on every reason view. In night mode the text colour is left as it
        // is, white from showCardReset, so only the light theme gets the green text back.
        for (TextView tv:textViews){
            tv.setBackgroundResource(R.drawable.green_btn);
            if (!night){
                tv.setTextColor(Color.parseColor("#087651"));
            }

        }
    }

    /**
     * Makes the reason views act as a single choice. A tap first clears them all, then highlights
     * the tapped one and copies its text into reason.
     */
    private void setListenerForTexts(final List<TextView>textViews){
        for (final TextView tv:textViews){
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTextToNormal(textViews,isNight(context));
                    v.setBackgroundResource(R.drawable.rounded_green_gradiant);
                    tv.setTextColor(Color.WHITE);

                    reason=tv.getText().toString();
                }
            });
        }
    }

    /**
     * Asks how many days have already passed and stores a matching start. The dialog cannot be
     * cancelled, so it closes only through its button.
     */
    private void showHowManyDialog(Typeface typeface){

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.how_many_day_dialog,null);
        builder.setView(view);

        TextView how_many = view.findViewById(R.id.how_many_title);
        final TextView how_many_count = view.findViewById(R.id.how_many_count);
        ImageView plus = view.findViewById(R.id.plus);
        ImageView minas = view.findViewById(R.id.minus);
        Button btn = view.findViewById(R.id.btn_how_many);

        how_many.setTypeface(typeface);
        btn.setTypeface(typeface);
        plus.setColorFilter(Color.WHITE);
        minas.setColorFilter(Color.WHITE);

        builder.setCancelable(false);
        final AlertDialog Dialog = builder.create();
        Dialog.getWindow();

        /// Check night state
        if (isNight(context)){
            how_many.setTextColor(Color.WHITE);
            how_many_count.setTextColor(Color.WHITE);
        }

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed back from the TextView on each tap, so the view's text is
                // the only place the number is kept.
                int a = Integer.valueOf(how_many_count.getText().toString());
                a++;
                how_many_count.setText(String.valueOf(a));
            }
        });

        minas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int a = Integer.valueOf(how_many_count.getText().toString());
                // Stops the count at 0, so the start can never be set in the future by this
                // dialog.
                if (a>0) {
                    a--;
                    how_many_count.setText(String.valueOf(a));
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(how_many_count.getText().toString());

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar.add handles month and year rollover. For example, 3 days back from the
                // 2nd of a month lands on the 30th or 31st of the month before.
                calendar.add(Calendar.DAY_OF_MONTH,-num);

                // Stored in minutes since the epoch to match viewfreedays. With num 3, the start
                // is 4,320 minutes back, and viewfreedays returns 3.
                long time = calendar.getTimeInMillis()/1000/60;
                SharedPreferences sharedPreferences = getSharedPreferences("time",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("first_time",time);
                editor.apply();

                StartDayPrefs ts = new StartDayPrefs(getApplicationContext());
                // This is the same StartDayPrefs flag that onCreate checks through isStartDayUnset
                // before opening this dialog.
                ts.markStartDaySet();
                Dialog.dismiss();
            }
        });

        Dialog.show();
    }


    @Override
    public void onBackPressed() {
        // The first tap on Back closes an open left drawer; only a tap with the drawer closed ends
        // the activity.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);
        else finish();
    }
    /**
     * Maps 1 to 14 to one of fourteen fixed Persian lines. Any other value falls through and gives
     * an empty string.
     */
    private String textGeneretor(int x){
        String text="";
        switch (x){
            case  1:text="من زندگی سالم را انتخاب کرده ام";
                break;
            case  2:text="به خودم مسلط هستم";
                break;
            case  3:text="من موفق خواهم شد";
                break;
            case  4:text="به خودم ایمان دارم";
                break;
            case  5:text="افکارم را تحت کنترل دارم";
                break;
            case  6:text="خدا من را یاری می کند";
                break;
            case  7:text="من در این راه تنها نیستم";
                break;
            case  8:text=" من اراده مستحکمی دارم ";
                break;
            case  9:text="شرایط من رو به بهبود است";
                break;
            case  10:text="یک گام از بقیه جلو تر هستم";
                break;
            case  11:text="خداوند این راه را جلوی من قرار داده";
                break;
            case  12:text="به خواست خدا این جا هستم";
                break;
            case  13:text="من با قدرت ادامه میدهم";
                break;
            case  14:text="من شکست نخواهم خورد";
                break;
        }

        return text;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slideshow thread may still post once more after this. It checks the flag only after
        // each sleep.
        continue_or_stop=false;
        context =null;
        // The player is released only when it is currently playing; a paused or stopped player is
        // left as it is.
        if (radioPlayer!=null){
            if (radioPlayer.getMediaPlayer()!=null){
                if (radioPlayer.getMediaPlayer().isPlaying()){
                    radioPlayer.getMediaPlayer().release();
                }

            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears every notification of this app each time the screen returns to the front. Any
        // failure is swallowed.
        try{
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch (Exception e){

        }
    }

    /**
     * Sets the start to the current minute. viewfreedays then returns 0 until 1,440 minutes (one
     * day) have passed.
     */
    public void startTimer(){
        long time = System.currentTimeMillis()/1000/60;
        getSharedPreferences("time",MODE_PRIVATE).edit().putLong("first_time",time).apply();
    }
    public void showDeleteTimer(final Timer timer){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("حذف روزشمار؟")
                .setTitle(" روز شمار "+timer.getTitle());
        builder.setPositiveButton("حذف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // deleteTimer reports success as a boolean. The list is rebuilt only when it
                // returns true.
                if (new FabDatabase(MainActivity.this).deleteTimer(timer.getID())){
                    setupRecyclerTimers();
                }else {
                    Toast.makeText(context, "خطا", Toast.LENGTH_LONG).show();
                }

                //yes button click
            }
        });
        builder.setNegativeButton("نه", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //no button click
            }
        });
        builder.show();
    }
    public void showRestartDialog(final Timer timer){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("راه اندازی مجدد؟")
                .setTitle(" روز شمار "+timer.getTitle());
        builder.setPositiveButton("راه اندازی مجدد", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // updateTimer returns -1 on failure, as insertTimer does. Any other value rebuilds
                // the list.
                long insert = new FabDatabase(MainActivity.this).updateTimer(timer);
                if (insert!=-1){
                    setupRecyclerTimers();
                }else {
                    Toast.makeText(context, "خطا", Toast.LENGTH_LONG).show();
                }

                //yes button click
            }
        });
        builder.setNegativeButton("نه", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //no button click
            }
        });
        builder.show();

    }

    public void update(){
        updatell.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the reset card. reason is cleared first, so the OK button accepts a reset only after a
     * fresh tap on one of the eight reason views.
     */
    public void showCardReset(){
        reason=null;
        TextView title =findViewById(R.id.title_reset);
        final TextView content=findViewById(R.id.content_reset);
        TextView reason1=findViewById(R.id.reason1);
        TextView reason2=findViewById(R.id.reason2);
        TextView reason3=findViewById(R.id.reason3);
        TextView reason5=findViewById(R.id.reason5);
        TextView reason6=findViewById(R.id.reason6);
        TextView reason7=findViewById(R.id.reason7);
        TextView reason8=findViewById(R.id.reason8);
        TextView reason9=findViewById(R.id.reason9);
        Button cancel=findViewById(R.id.btn_reset_cancel);
        Button ok=findViewById(R.id.btn_reset_ok);

        title.setTypeface(BNazanin);
        content.setTypeface(BNazanin);
        reason1.setTypeface(BNazanin);
        reason2.setTypeface(BNazanin);
        reason3.setTypeface(BNazanin);
        reason5.setTypeface(BNazanin);
        reason6.setTypeface(BNazanin);
        reason7.setTypeface(BNazanin);
        reason8.setTypeface(BNazanin);
        reason9.setTypeface(BNazanin);


        final CardView resetCard=findViewById(R.id.reset_card);
        resetCard.setVisibility(View.VISIBLE);
        // The card is made visible before the animation plays, so the bounce runs on a visible
        // view.
        YoYo.with(Techniques.BounceInUp).duration(1000).repeat(0).playOn(resetCard);

        if (isNight(context)){
            resetCard.setCardBackgroundColor(Color.rgb(40,40,40));
            title.setTextColor(Color.WHITE);
            content.setTextColor(Color.WHITE);
            reason1.setTextColor(Color.WHITE);
            reason2.setTextColor(Color.WHITE);
            reason3.setTextColor(Color.WHITE);
            reason5.setTextColor(Color.WHITE);
            reason6.setTextColor(Color.WHITE);
            reason7.setTextColor(Color.WHITE);
            reason8.setTextColor(Color.WHITE);
            reason9.setTextColor(Color.WHITE);
            cancel.setTextColor(Color.WHITE);
        }

        // Cancel only slides the card out and hides it when the animation ends. The count and
        // reason stay as they are, and the next showCardReset clears reason.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.SlideOutDown).duration(500).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetCard.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(resetCard);


            }
        });
        List<TextView>reasons = new ArrayList<>();
        reasons.add(reason1);
        reasons.add(reason2);
        reasons.add(reason3);
        reasons.add(reason5);
        reasons.add(reason6);
        reasons.add(reason7);
        reasons.add(reason8);
        reasons.add(reason9);
        setListenerForTexts(reasons);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a chosen reason, the explanation text shakes and nothing is
                        // saved.
                        if (reason==null){
                            YoYo.with(Techniques.Shake)
                                    .duration(1000)
                                    .repeat(0)
                                    .playOn(content);
                        }else {
                            YoYo.with(Techniques.SlideOutDown).duration(500).repeat(0).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    resetCard.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(resetCard);
                            // resetTime runs at once, while the slide-out animation is still
                            // playing. It does not wait for onAnimationEnd.
                            resetTime();
                        }



                    }
                });

    }

    /**
     * Copies the stream in 1,024-byte chunks until read returns -1 at the end, then closes both
     * streams.
     */
    private void copydb(InputStream Inputfile, OutputStream Outputfile) throws IOException {
        byte[] buffer = new byte[1024];
        int length;

        while ((length = Inputfile.read(buffer)) > 0) {
            Outputfile.write(buffer, 0, length);
        }
        Inputfile.close();
        Outputfile.close();
    }

    /**
     * Parses a JSON array of Radio objects and rebuilds each one through the constructor. A
     * non-empty list goes to radioPlayer; an empty one swaps the list layout for the empty layout.
     * A parse error or any other exception shows an "Internet Error!" toast instead.
     */
    private void fillRadioList(String json, TextView textView, RecyclerView recyclerView, LinearLayout emptyLayout, RelativeLayout listLayout){
        try{
            Radio[] radios = new Gson().fromJson(json, Radio[].class);
            List<Radio> list = new ArrayList<>();
            for (Radio radio:radios){
                list.add(new Radio(radio.getId(),radio.getTitle(),radio.getFileName(),radio.getSource(),radio.getType()));
            }
            if (list.size()!=0){
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                radioPlayer.setRadioList(list);
            }else {
                // nothing to play: show the empty view instead of the list
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Internet Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels the countdown, if one was started, before closing the radio dialog, so it cannot
     * fire after the dialog is gone.
     */
    private void hideRadioDialog(){
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        radioDialog.dismiss();
    }

    /**
     * Can be called from any thread, because all view work runs through runOnUiThread. It shows a
     * custom long toast near the bottom of the screen.
     */
    public static void show_toast(final int icon, final String text, final Activity activity){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast=new Toast(activity);
                View view=activity.getLayoutInflater().inflate(R.layout.toast,(ViewGroup) activity.findViewById(R.id.toast));
                TextView txt=view.findViewById(R.id.toast_text);
                ImageView img=view.findViewById(R.id.icon_toast);
                img.setColorFilter(Color.WHITE);


                // The icon decides what a tap on the text does. apple_notification opens Chat in a
                // new task and closes the toast, like1 only closes it, and any other icon leaves
                // the text with no tap action.
                if (icon== R.drawable.apple_notification){
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent=new Intent(activity,Chat.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);


                            toast.cancel();
                        }
                    });
                }else if(icon== R.drawable.like1) {
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toast.cancel();
                        }
                    });
                }

                txt.setText(text);
                img.setImageResource(icon);
                toast.setGravity(Gravity.BOTTOM,0,40);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();

            }
        });

    }


    /**
     * Returns whole days since first_time and keeps the record in "BEST" up to date. The record
     * only ever grows: it is written only when today's count is larger.
     */
    public int viewfreedays(){
        SharedPreferences sharedPreferences=getSharedPreferences("time",MODE_PRIVATE);
        if (!sharedPreferences.contains("first_time")){
            return 0;
        }
        long first= sharedPreferences.getLong("first_time",1);
        long last=System.currentTimeMillis()/1000/60;
        // Minutes since the epoch divided by 60 and 24 gives whole days, truncated. For example,
        // 4,320 minutes gives 3 days, and 2,879 minutes gives 1 day. With no stored first_time,
        // the count is 0 and the stored best is left as it is.
        long longtime=(last-first)/60/24;
        // The long is cast to int. Any realistic day count fits easily in an int.
        int today= (int) longtime;

        SharedPreferences best=getSharedPreferences("BEST",MODE_PRIVATE);
        int bestday=best.getInt("DAY",0);

        // With a stored best of 10, today 7 writes nothing, while today 11 stores 11.
        if (bestday<today){
            SharedPreferences.Editor editor= best.edit();
            editor.putInt("DAY",today);
            editor.apply();
        }
        return today;
    }

    /**
     * The order matters. The day count is read and logged before first_time is overwritten, so the
     * Record gets the length of the streak that ended. For example, a start 10 days back logs 10,
     * and the count then reads 0.
     */
    public void resetTime(){
        int day=viewfreedays();
        Calendar calendar= Calendar.getInstance();
       int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        inserWhenTimerResets(day,dayofweek);
        long time=System.currentTimeMillis()/1000/60;
        getSharedPreferences("time",MODE_PRIVATE).edit().putLong("first_time",time).apply();
        show_toast(R.drawable.field,"روز شمار شروع مجدد شد",context);
        // Rebuilds the list so the pinned first timer shows the new start minute.
        setupRecyclerTimers();
    }
}
