/*
 * Builds the home screen, colors it for night or day mode, and wires the toolbar icons, the
 * emergency animation and the league card to their screens. The menu icon goes through the host's
 * MenuClickListener. A block banner counts down the stored remaining minutes and asks the server
 * for the block state when the time runs out. Block-state broadcasts update or hide that banner.
 * The bell badge follows the unread count and bell broadcasts, and NotificationSheet loads stored
 * history 30 rows at a time on a background task, opening screens through postIntentGenerate. On
 * first run a dialog asks how many days ago the user started and stores that start time.
 */
package com.example.sara.camp.v2.ui.home;

import android.animation.Animator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.account.BlockDetailActivity;
import com.example.sara.camp.admin.RequestHelper;
import com.example.sara.camp.kot.EmergencyActivity;
import com.example.sara.camp.models.BlockState;
import com.example.sara.camp.models.NotificationHistory;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.online.AnswersActivity;
import com.example.sara.camp.online.Chat;
import com.example.sara.camp.online.PeoplePosts;
import com.example.sara.camp.online.SinglePost;
import com.example.sara.camp.studio.StoryManageActivity;
import com.example.sara.camp.v2.LegueActivity;
import com.example.sara.camp.v2.RadioActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.StartDayPrefs;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.ApiConfig;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Views are bound once in onCreateView. The timer, both receivers, alertDialog and
 * notificationSheet are kept in fields across calls and are cancelled, unregistered or reused
 * rather than made again each time.
 */
public class HomeFragment extends Fragment {
    private ImageView radio;
    private CoordinatorLayout coordinatorLayout;
    private TextView slideshow;
    private TextView title ,  text1;
    private RelativeLayout blockLayout;
    private TextView blockText,blockDay;
    private CountDownTimer countDownTimerBlock;
    private ImageView bell;
    private View bellDot, radioDot;
    /**
     * Created lazily by showHistory and kept, so later bell taps show the same sheet instance.
     */
    public NotificationSheet notificationSheet;
    private FabDatabase databaseAccses;
    private ImageView menu;
    private CollapsingToolbarLayout layoutCollapsing;
    private Toolbar toolbar;
    private boolean isNight;
    private PreferencesManager settting;
    private AlertDialog alertDialog;
    private LottieAnimationView bigApple;
    /**
     * Replaced by a new helper on every status-check tap.
     */
    private RequestHelper asyncHelper;
    private BellDotReceiver bellDotReceiver;
    /**
     * Assigned in onResume from the host context; the menu click handler calls through it.
     */
    private MenuClickListener listtner;

    private RelativeLayout legueLayout;
    private TextView legueTitle, legueDesc;
    private LottieAnimationView legutLottie;

    private BlockReceiver blockReceiver;


    /**
     * Inflates the layout and binds the views, then applies the palette. It then sets the badges
     * and click handlers, prepares the block banner, registers both receivers and returns the
     * root. The first-run dialog is opened from here while StartDayPrefs reports that no start day
     * is set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        menu = root.findViewById(R.id.img_menu);
        radio = root.findViewById(R.id.img_radio);
        coordinatorLayout = root.findViewById(R.id.coordinator);
        slideshow = root.findViewById(R.id.slideshow);
        title = root.findViewById(R.id.title);
        text1 = root.findViewById(R.id.text1);
        blockLayout = root.findViewById(R.id.home_block_layout);
        blockText = root.findViewById(R.id.home_block_txt);
        blockDay = root.findViewById(R.id.home_block_day);
        bell = root.findViewById(R.id.home_notification_history);
        bellDot = root.findViewById(R.id.home_bell_dot);
        radioDot = root.findViewById(R.id.radio_dot);
        layoutCollapsing = root.findViewById(R.id.collapsing_toolbar);
        bigApple = (LottieAnimationView) root.findViewById(R.id.em_btm);
        toolbar = root.findViewById(R.id.toolbar);

        legueLayout = root.findViewById(R.id.legue_layout);
        legueTitle = root.findViewById(R.id.text_title_legue);
        legueDesc = root.findViewById(R.id.text_desc_legue);
        legutLottie = root.findViewById(R.id.legue_lottie);


        // settting must exist before the radio badge, block check and menu handling below read
        // from it.
        settting = new PreferencesManager(getContext());

        isNight = MainActivity.isNight(getContext());

        // listtner is assigned in onResume, which follows onCreateView, so it is set by the time
        // the menu can be tapped.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listtner.onClicked();
            }
        });

        legueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LegueActivity.class));
            }
        });


        // The asset loops without end; playback starts only after the night-mode color callbacks
        // below are attached.
        bigApple.setAnimation("lottie/em_btn.json");
        bigApple.setRepeatCount(LottieDrawable.INFINITE);



        // Night mode recolors the toolbar, icons, badges and three named animation layers. Day
        // mode only sets light backgrounds and primary-colored icons.
        if (isNight) {
            layoutCollapsing.setContentScrimColor(getResources().getColor(R.color.background_dark));
            layoutCollapsing.setBackgroundColor(getResources().getColor(R.color.background_dark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            menu.setColorFilter(getResources().getColor(R.color.red_mate));
            radio.setColorFilter(getResources().getColor(R.color.red_mate));
            bell.setColorFilter(getResources().getColor(R.color.red_mate));

            bigApple.setColorFilter(getResources().getColor(R.color.red_mate));


            title.setTextColor(Color.WHITE);


            legueLayout.setBackgroundResource(R.drawable.dark_rounded);


            radioDot.setBackgroundResource(R.drawable.circle_budget_dark);
            bellDot.setBackgroundResource(R.drawable.circle_budget_dark);

            // KeyPath "apple", "**" matches the layer named apple and every layer below it.
            // SRC_ATOP paints their visible pixels in one color; leaf gets the same red and fly
            // gets colorAccentDark.
            bigApple.addValueCallback(
                    new KeyPath("apple", "**"),
                    LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );

            bigApple.addValueCallback(
                    new KeyPath("leaf", "**"),
                    LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );

            bigApple.addValueCallback(
                    new KeyPath("fly", "**"),
                    LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.colorAccentDark), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );


        } else {


            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.background_light));
            layoutCollapsing.setContentScrimColor(getResources().getColor(R.color.background_light));
            layoutCollapsing.setBackgroundColor(getResources().getColor(R.color.background_light));
            menu.setColorFilter(getResources().getColor(R.color.colorPrimary));
            radio.setColorFilter(getResources().getColor(R.color.colorPrimary));
            bell.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }


        // Started here so that both theme branches have applied their filters first.
        bigApple.playAnimation();

        // The radio badge mirrors the stored isNewRadioEnabled flag each time the view is built.
        if (settting.isNewRadioEnabled())
            radioDot.setVisibility(View.VISIBLE);
        else
            radioDot.setVisibility(View.GONE);

        bigApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EmergencyActivity.class);
                // The shared element named "big_apple" lets the emergency screen animate from this
                // view's position.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        bigApple, "big_apple");
                startActivity(intent, options.toBundle());
            }
        });

        // Shown only while isStartDayUnset is true; the dialog's continue button calls
        // markStartDaySet.
        StartDayPrefs startDayHelper = new StartDayPrefs(getContext());
        if (startDayHelper.isStartDayUnset())
            showHowManyDialog();

        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The badge is hidden and settting.setNewRadio(false) is called only on a tap while the
                // badge is visible. Later taps just open the radio.
                if (radioDot.getVisibility() == View.VISIBLE) {
                    radioDot.setVisibility(View.GONE);
                    settting.setNewRadio(false);
                }

                startActivity(new Intent(getActivity(), RadioActivity.class));
            }
        });


        // The badge shows when at least one unread entry exists; for example, a count of 1 shows
        // it and 0 hides it.
        databaseAccses = new FabDatabase(getContext());
        if (databaseAccses.getUnreadNotificationCount() > 0)
            bellDot.setVisibility(View.VISIBLE);
        else
            bellDot.setVisibility(View.GONE);

        bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
            }
        });


        // For a blocked user the banner is shown, its word link is built and the countdown starts.
        // Otherwise blockLayout keeps the visibility the layout gives it.
        if (settting.isBlocked()) {

            blockLayout.setVisibility(View.VISIBLE);


            linkSetup();
            setupBlockTimer();
        }

        // onCreateView can run again on the same fragment when its view is rebuilt. The old
        // receiver is unregistered first, so each action has one registered instance.
        if (blockReceiver != null)
            blockReceiver.unregisterBlockReceiver(getContext());

        // Listens for BROADCAST_BLOCKSTATE_EVENT, which blockTimeEnds itself sends when the server
        // reports that the block is over.
        blockReceiver = new BlockReceiver();
        blockReceiver.registerBlockReceiver(getContext());



        if (bellDotReceiver != null)
            bellDotReceiver.unregisterBellDotReceiver(getContext());

        bellDotReceiver = new BellDotReceiver();
        bellDotReceiver.registerBellDotReceiver(getContext());


        return root;
    }

    /**
     * Runs when the remaining time reaches zero. It stops the countdown and turns blockDay into a
     * status-check button. Each tap POSTs to Reports/CheckBlock through a fresh RequestHelper. The
     * progress dialog opens from onStart and is closed first thing in onResult, whatever the
     * outcome.
     */
    private void blockTimeEnds() {

        if (countDownTimerBlock != null)
            countDownTimerBlock.cancel();

        // The label replaces the countdown text so the same view acts as the button.
        blockDay.setText("بررسی وضعیت");

        blockDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                asyncHelper = new RequestHelper(getContext());

                asyncHelper.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response resp) {

                        hideAlderDialog();

                        // Only an HTTP 200 whose content parses as a BlockState updates the stored
                        // state, and the return then skips the failure toast. Any other code, or
                        // an exception caught below, falls through to connection_failed.
                        if (resp.getRequst_code() == 200) {

                            try {

                                Gson gson = new Gson();
                                BlockState s = gson.fromJson(resp.getContent(), BlockState.class);

                                // Saved before the branch because setupBlockTimer reads the new
                                // minutes back through settting.getRemainingBlockTime.
                                settting.setBlock(s.isBLock());
                                settting.setBlockTime(s.getMinutes());

                                // Still blocked: the timer restarts from the new value and a toast
                                // says the limit is not over. Not blocked: the STATE false
                                // broadcast reaches BlockReceiver, which hides the banner.
                                // setPackage keeps delivery inside this app.
                                if (s.isBLock()) {
                                    setupBlockTimer();
                                    Toast.makeText(getContext(), R.string.limition_no_over, Toast.LENGTH_LONG).show();
                                } else {
                                    getActivity().sendBroadcast(new Intent("BROADCAST_BLOCKSTATE_EVENT").putExtra("STATE", false).setPackage(getContext().getPackageName()));
                                }

                                return;


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }

                        Toast.makeText(getContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onStart() {
                        showAlertDialog();
                    }
                });


                asyncHelper.sendRequest(ApiConfig.baseUrl() + "Reports/CheckBlock/", "POST");


            }
        });

    }

    /**
     * Resolves a theme attribute id through the context theme, following references. It returns
     * the raw data word, which is the ARGB value when the attribute resolves to a color. linkSetup
     * passes an attr id such as colorAccent.
     */
    public static int getColorByTheme(Context context, int colorRes) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorRes, typedValue, true);
        return typedValue.data;
    }

    /**
     * Makes the text in blockText that matches the pattern an underlined, accent-colored link that
     * opens BlockDetailActivity. The long-press handler does nothing. BlockReceiver calls this
     * again, so the link is rebuilt on each blocked broadcast.
     */
    private void linkSetup() {

        Link gplusLink = new Link(Pattern.compile("بیشتر"))
                .setTextColor(getColorByTheme(getContext(), androidx.appcompat.R.attr.colorAccent))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {
                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        startActivity(new Intent(getContext(), BlockDetailActivity.class));
                    }
                });

        LinkBuilder.on(blockText)
                .addLink(gplusLink)
                .build();
    }

    /**
     * Picks one of three displays from the remaining minutes. Above 2880, which is two days, it
     * shows whole days and runs no timer. At zero or below it hands over to blockTimeEnds.
     * Otherwise a countdown updates every second. Any earlier timer is cancelled first, so two
     * timers never write to blockDay at once.
     */
    private void setupBlockTimer() {
        if (countDownTimerBlock != null)
            countDownTimerBlock.cancel();

        // remaining block time in minutes; more than two days shows a day count instead of a countdown
        long time = settting.getRemainingBlockTime();

        if (time > 2880) {
            blockLayout.setVisibility(View.VISIBLE);
            // Integer division rounds down: 4500 minutes gives 3 days, and 2881 minutes gives 2.
            long days = time / 1440;
            blockDay.setText("تا " + days + " روز");
        } else if (time <= 0) {
            blockTimeEnds();
        } else {
            blockLayout.setVisibility(View.VISIBLE);

            // Minutes become milliseconds. The largest countdown this branch starts is 2880
            // minutes, which is 2880 * 60000 = 172,800,000 ms.
            countDownTimerBlock = new CountDownTimer(time * 60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Hours are not wrapped at 24, so the text can read up to 48:00:00. Example:
                    // 3,725,000 ms is 3725 s, which splits into 5 s, 2 min and 1 h and shows as
                    // 01:02:05. Locale.US keeps the digits ASCII.
                    long seconds = millisUntilFinished / 1000;
                    long second = seconds % 60;
                    long minute = (seconds / 60) % 60;
                    long hour = seconds / 3600;
                    String text = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
                    blockDay.setText("" + text);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, blockTimeEnds turns the label into the status-check
                    // button.
                    blockTimeEnds();
                }
            };
            countDownTimerBlock.start();
        }
    }

    /**
     * Cancels the countdown so its callbacks stop writing to blockDay, and unregisters both
     * receivers that onCreateView registered.
     */
    @Override
    public void onDestroy() {

        if (countDownTimerBlock != null)
            countDownTimerBlock.cancel();

        if (blockReceiver != null)
            blockReceiver.unregisterBlockReceiver(getContext());

        if (bellDotReceiver != null)
            bellDotReceiver.unregisterBellDotReceiver(getContext());

        super.onDestroy();
    }


    /**
     * Registers and unregisters itself through the outer bellDotReceiver field, so that field must
     * point at this instance first, as onCreateView arranges. Each BROADCAST_BELL_EVENT shows the
     * bell badge. Hiding it is left to the unread-count checks in onCreateView and in the sheet's
     * onDismiss.
     */
    private class BellDotReceiver extends BroadcastReceiver {


        public void registerBellDotReceiver(Context context) {
            context.registerReceiver(bellDotReceiver, new IntentFilter("BROADCAST_BELL_EVENT"));
        }

        public void unregisterBellDotReceiver(Context context) {
            context.unregisterReceiver(bellDotReceiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            bellDot.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Also goes through the outer blockReceiver field, so the field must be assigned before
     * registering. It registers on getActivity() with RECEIVER_NOT_EXPORTED, so only broadcasts
     * from this app arrive. The context argument is used only for unregistering.
     */
    private class BlockReceiver extends BroadcastReceiver {


        public void registerBlockReceiver(Context context) {
            ContextCompat.registerReceiver(getActivity(), blockReceiver, new IntentFilter("BROADCAST_BLOCKSTATE_EVENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        public void unregisterBlockReceiver(Context context) {
            context.unregisterReceiver(blockReceiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing STATE extra defaults to true and counts as still blocked. True restarts
            // the timer from the stored minutes and rebuilds the link; false hides the banner.
            boolean s = intent.getBooleanExtra("STATE", true);

            if (s) {
                setupBlockTimer();
                linkSetup();
            } else {
                blockLayout.setVisibility(View.GONE);
            }

        }

    }


    /**
     * The host context is cast to MenuClickListener, so the hosting activity must implement it or
     * the cast throws ClassCastException. The league card is refreshed on every resume.
     */
    @Override
    public void onResume() {
        listtner = (MenuClickListener) getContext();

        setupLegue();
        super.onResume();
    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    public void hideAlderDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Does nothing unless the sheet exists and is currently visible.
     */
    public void hideHistory() {
        if (notificationSheet != null && notificationSheet.isVisible()) {
            notificationSheet.dismiss();
        }
    }

    /**
     * Builds the progress dialog on the first call and reuses it afterwards. It is not cancelable,
     * so it stays until hideAlderDialog dismisses it. The sure_layout row is hidden, leaving only
     * the title and the spinner.
     */
    public void showAlertDialog() {

        if (alertDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog, null);
            builder.setView(dialogView);
            ProgressBar bar = dialogView.findViewById(R.id.progress_dialog_progress);
            TextView title = dialogView.findViewById(R.id.progress_dialog_title);
            RelativeLayout layout = dialogView.findViewById(R.id.sure_layout);
            TextView action = dialogView.findViewById(R.id.progress_dialog_action);
            TextView cancel = dialogView.findViewById(R.id.progress_dialog_cancel);
            TextView text = dialogView.findViewById(R.id.progress_dialog_text);

            layout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);

            builder.setCancelable(false);
            alertDialog = builder.create();
        }
        alertDialog.show();
    }

    /**
     * Shows the on animation with its title and description while the last league value is recent
     * enough. Otherwise it plays the off animation and leaves both texts as the layout sets them.
     * Either animation loops, and each loop changes the slideshow line.
     */
    private void setupLegue() {

        boolean isOnLegue = false;

        // Seconds elapsed since the value from settting.getLastLeague(), compared against 60 * 60 * 24 * 3 =
        // 259200 s, which is three days.
        long time = (System.currentTimeMillis() / 1000) - settting.getLastLeague();

        if (time < (60 * 60 * 24 * 3))
            isOnLegue = true;

        // Example: a gap of 100,000 s is under 259200, so the on branch runs; a gap of 300,000 s
        // takes the off branch.
        if (isOnLegue) {
            legutLottie.setAnimation("lottie/legue_on.json");
            legutLottie.setRepeatCount(LottieDrawable.INFINITE);
            legutLottie.playAnimation();
            legueTitle.setText("در لیگ هستید");
            legueDesc.setText("عملکرد شما در جدول ثبت شده");
        } else {

            legutLottie.setAnimation("lottie/legue_off.json");
            legutLottie.setRepeatCount(LottieDrawable.INFINITE);
            legutLottie.playAnimation();
        }

        legutLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Random random = new Random();
                // nextInt(14) yields 0 to 13, so i runs from 1 to 14. Those are exactly the cases
                // textGeneretor handles, so its empty default never reaches slideshow from here.
                int i = random.nextInt(14) + 1;
                slideshow.setText(textGeneretor(i));
            }
        });
    }

    /**
     * Reuses one sheet and passes the shared database, prefs and bell badge so the sheet can
     * update the badge when dismissed. show is skipped while the sheet is already added.
     */
    public void showHistory() {
        if (notificationSheet == null)
            notificationSheet = new NotificationSheet(databaseAccses, settting, bellDot);

        if (!notificationSheet.isAdded())
            notificationSheet.show(getActivity().getSupportFragmentManager(), notificationSheet.getTag());
    }

    /**
     * Opens a non-cancelable dialog in which plus and minus step a day count between 0 and 99.
     * Continue stores the start time that many days back, marks the start day as set and announces
     * it.
     */
    private void showHowManyDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        View sheetView = getLayoutInflater().inflate(R.layout.how_many_day_dialog, null);
        dialog.setView(sheetView);

        TextView title = sheetView.findViewById(R.id.how_many_title);
        TextView count = sheetView.findViewById(R.id.how_many_count);
        ImageView plus = sheetView.findViewById(R.id.plus);
        ImageView minus = sheetView.findViewById(R.id.minus);
        Button cotinue = sheetView.findViewById(R.id.btn_how_many);

        plus.setColorFilter(Color.WHITE);
        minus.setColorFilter(Color.WHITE);


        dialog.setCancelable(false);

        final AlertDialog d = dialog.create();
        Window window = d.getWindow();


        boolean isNight = MainActivity.isNight(getContext());

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is read back from the TextView, so count must hold a plain integer;
                // the layout supplies the starting value.
                int i = Integer.valueOf(count.getText().toString());

                // The check comes before the increment, so 98 becomes 99 and a tap at 99 only
                // shows the toast. 99 is the ceiling.
                if (i > 98)
                    Toast.makeText(getContext(), "حداکثر مقدار برای شروع", Toast.LENGTH_SHORT).show();
                else {
                    i++;
                    count.setText(String.valueOf(i));
                }

            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i = Integer.valueOf(count.getText().toString());
                // Stops at 0, so no negative day count can be entered.
                if (i > 0) {
                    i--;
                    count.setText(String.valueOf(i));
                }


            }
        });

        cotinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: i = 3 moves the calendar back three days from now. The value stored is
                // that instant in whole minutes since the epoch, millis / 60000.
                int i = Integer.valueOf(count.getText().toString());

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DAY_OF_MONTH, -i);
                long time = calendar.getTimeInMillis() / 60000;


                // Saved under "first_time" in the "time" preferences file. markStartDaySet is the
                // counterpart of the isStartDayUnset check in onCreateView. The TimerAdded
                // broadcast, limited to this package, announces the new start time.
                SharedPreferences preferences = getContext().getSharedPreferences("time", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = preferences.edit();

                editor.putLong("first_time", time);

                editor.apply();

                StartDayPrefs startDayHelper = new StartDayPrefs(getContext());
                startDayHelper.markStartDaySet();

                getContext().sendBroadcast(new Intent("TimerAdded").setPackage(getContext().getPackageName()));

                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Maps 1 to 14 to fixed lines of text, and any other value returns the empty string. Case 8
     * keeps its leading and trailing spaces as written.
     */
    private String textGeneretor(int i) {

        String result = "";

        switch (i) {

            case 1:
                result = "من زندگی سالم را انتخاب کرده ام";
                break;

            case 2:
                result = "به خودم مسلط هستم";
                break;

            case 3:
                result = "من موفق خواهم شد";
                break;

            case 4:
                result = "به خودم ایمان دارم";
                break;

            case 5:
                result = "افکارم را تحت کنترل دارم";
                break;

            case 6:
                result = "خدا من را یاری می کند";
                break;

            case 7:
                result = "من در این راه تنها نیستم";
                break;

            case 8:
                result = " من اراده مستحکمی دارم ";
                break;

            case 9:
                result = "شرایط من رو به بهبود است";
                break;

            case 10:
                result = "یک گام از بقیه جلو تر هستم";
                break;

            case 11:
                result = "خداوند این راه را جلوی من قرار داده";
                break;

            case 12:
                result = "به خواست خدا این جا هستم";
                break;

            case 13:
                result = "من با قدرت ادامه میدهم";
                break;

            case 14:
                result = "من شکست نخواهم خورد";
                break;

        }

        return result;
    }

    /**
     * Lists stored notification history, loading 30 rows per page with NotificationLoader and
     * appending pages as the list scrolls to its end. page and isLastPage track progress.
     * onViewCreated resets both, so each showing of the reused sheet starts again at the first
     * page.
     */
    public static class NotificationSheet extends BottomSheetDialogFragment {

        private RecyclerView recyclerView;
        private NotificationAdapter adapter;
        private LottieAnimationView progressBar;
        private TextView noItem, title;
        private int page = 0;
        private boolean isLastPage = false;
        private boolean isNight;
        private FabDatabase databaseAccses;
        private NotificationLoader notificationRequest;
        private PreferencesManager settting;
        private Link mentionLink;
        private View bellDot;

        /**
         * The empty constructor lets the fragment manager recreate the sheet. onAttach then
         * rebuilds databaseAccses and settting from the context, while bellDot stays null.
         */
        public NotificationSheet() {
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            if (databaseAccses == null)
                databaseAccses = new FabDatabase(context);
            if (settting == null)
                settting = new PreferencesManager(context);
        }

        public NotificationSheet(FabDatabase databaseAccses, PreferencesManager settting, View bellDot) {
            this.databaseAccses = databaseAccses;
            this.settting = settting;
            this.bellDot = bellDot;
        }

        /**
         * Cancels any loader still running before starting the next, so only the newest task
         * delivers a page through onPostExecute.
         */
        private void getNotification() {
            if (notificationRequest != null)
                notificationRequest.cancel(true);

            notificationRequest = new NotificationLoader();
            notificationRequest.execute();

        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is inflated from notificaiton_sheet, and the spinner is colored red_mate in
            // night mode.
            super.onCreateView(inflater, container, savedInstanceState);

            View view = inflater.inflate(R.layout.notificaiton_sheet, container, false);

            recyclerView = view.findViewById(R.id.notification_sheet_recycler);
            noItem = view.findViewById(R.id.notification_sheet_no_item);
            progressBar = view.findViewById(R.id.notification_sheet_progress);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            title = view.findViewById(R.id.notification_sheet_title);
            isNight = MainActivity.isNight(getContext());

            progressBar.setAnimation("lottie/progress_apple.json");
            progressBar.setRepeatCount(LottieDrawable.INFINITE);

            if (isNight) {
                noItem.setTextColor(getContext().getResources().getColor(R.color.color_faded_text_dark));
                progressBar.setBackgroundResource(R.drawable.dark_rounded);
                progressBar.addValueCallback(
                        new KeyPath("**"),
                        LottieProperty.COLOR_FILTER,
                        new SimpleLottieValueCallback<ColorFilter>() {
                            @Override
                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                );
            }
            // Opening the sheet clears this app's notifications from the status bar.
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            return view;
        }

        /**
         * The load is cancelled on dismiss. The bell badge is then set again from the same getUnreadNotificationCount() > 0
         * check that onCreateView uses. Without a bell view there is nothing to update.
         */
        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            if (notificationRequest != null)
                notificationRequest.cancel(true);

            if (databaseAccses.getUnreadNotificationCount() > 0) {
                if (bellDot == null)
                    return;

                bellDot.setVisibility(View.VISIBLE);
            } else {
                if (bellDot == null)
                    return;

                bellDot.setVisibility(View.GONE);
            }


        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Paging is reset because showHistory reuses the same sheet object. Without this, a
            // second opening would read from the old offset and skip the first rows.
            page = 0;
            isLastPage = false;
            getNotification();
        }

        /**
         * Binds NotificationHistory rows. It keeps the list it was given, which addNewItems grows
         * in place. Its constructor also builds the sheet's mentionLink, which is applied to every
         * body text.
         */
        public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

            List<NotificationHistory> items;
            Context context;
            LayoutInflater inflater;
            private boolean isNight;

            @NonNull
            @Override
            public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // The inflater comes from the adapter's own context each time a holder is created.
                inflater = LayoutInflater.from(context);

                View view = inflater.inflate(R.layout.notification_hisrory_item, parent, false);
                NotificationViewHolder holder = new NotificationViewHolder(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull final NotificationViewHolder holder, int position) {

                final NotificationHistory history = items.get(position);

                holder.title.setText(history.getTitle());
                holder.desc.setText(history.getBody());

                // A row flagged new shows its dot for this bind, and updateNotificationHistory is
                // called with that row. Other rows get INVISIBLE, so the dot keeps its space in
                // the layout.
                if (history.isNew()) {
                    holder.dot.setVisibility(View.VISIBLE);
                    databaseAccses.updateNotificationHistory(history);
                } else
                    holder.dot.setVisibility(View.INVISIBLE);

                holder.time.setText(PreferencesManager.formatTimeAgo(history.getDate()));


                if (isNight) {
                    holder.time.setTextColor(getContext().getResources().getColor(R.color.color_faded_text_dark));
                    holder.dot.setBackgroundResource(R.drawable.circle_budget_dark);
                }

                // A tap hides the dot at once. The sheet is dismissed and a screen opened only
                // when postIntentGenerate knows the type; otherwise the sheet stays open.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        holder.dot.setVisibility(View.INVISIBLE);

                        Intent intent = postIntentGenerate(context, history);
                        if (intent != null) {
                            dismiss();
                            context.startActivity(intent);
                        }

                    }
                });

                // Applies the constructor's mention link so each @name in the body becomes a link.
                LinkBuilder.on(holder.desc)
                        .addLink(mentionLink)
                        .build();


            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            public NotificationAdapter(Context context, List<NotificationHistory> items, boolean isNight) {
                this.context = context;
                this.items = items;
                this.isNight = isNight;

                // Matches "@" followed by 1 to 14 word characters, such as "@user_1". For a longer
                // name, only its first 14 characters are matched. The "@" is stripped before the
                // name is copied or passed as USERNAME.
                mentionLink = new Link(Pattern.compile("@\\w{1,14}"))
                        .setTextColor(getContext().getResources().getColor(R.color.blue))
                        .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                        .setHighlightAlpha(.4f)
                        .setTypeface(Typeface.SANS_SERIF)
                        .setUnderlined(false)
                        .setBold(true)
                        .setOnLongClickListener(new Link.OnLongClickListener() {
                            @Override
                            public void onLongClick(String clickedText) {

                                try {
                                    PreferencesManager.copyToClipboard(clickedText.replace("@", ""), getContext());
                                    Toast.makeText(getContext(), "نام کاربری کپی شد", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {

                                }

                            }
                        })
                        .setOnClickListener(new Link.OnClickListener() {
                            @Override
                            public void onClick(String clickedText) {


                                try {
                                    Intent intent = new Intent(getContext(), PeoplePosts.class);

                                    intent.putExtra("USERNAME", clickedText.replace("@", ""));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }

            public class NotificationViewHolder extends RecyclerView.ViewHolder {

                TextView title, desc, time;
                View dot;
                RelativeLayout layout;

                public NotificationViewHolder(View itemView) {
                    super(itemView);
                    title = itemView.findViewById(R.id.notification_history_item_title);
                    desc = itemView.findViewById(R.id.notification_history_item_desc);
                    time = itemView.findViewById(R.id.notification_history_item_time);
                    dot = itemView.findViewById(R.id.notification_history_item_dot);
                    layout = itemView.findViewById(R.id.notification_history_item_layout);

                }

            }

            /**
             * Appends to the shared list and redraws every row through notifyDataSetChanged.
             */
            public void addNewItems(List<NotificationHistory> list) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * onPreExecute hides the empty text and shows the spinner. The spinner's visibility
         * doubles as the in-flight flag the scroll listener checks, and onPostExecute hides it
         * again.
         */
        private class NotificationLoader extends AsyncTask<Void, Void, List<NotificationHistory>> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                noItem.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.playAnimation();
            }

            @Override
            protected List<NotificationHistory> doInBackground(Void... voids) {
                // Trims the history before reading the page. The offset is page * 30, so page 2
                // reads from row 60.
                databaseAccses.trimNotificationHistory();
                return databaseAccses.getNotificationHistoryPage((page * 30));
            }

            @Override
            protected void onPostExecute(List<NotificationHistory> list) {
                super.onPostExecute(list);


                try {
                    progressBar.setVisibility(View.GONE);

                    // Only the first page creates the adapter and attaches the scroll listener;
                    // later pages append rather than replace.
                    if (page == 0) {

                        // An empty first page shows noItem but still installs an adapter over the
                        // empty list.
                        if (list.size() == 0) {
                            noItem.setVisibility(View.VISIBLE);
                        }

                        adapter = new NotificationAdapter(getContext(), list, isNight);
                        recyclerView.setAdapter(adapter);

                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);


                                int childCount = recyclerView.getLayoutManager().getChildCount();
                                int itemCount = recyclerView.getLayoutManager().getItemCount();
                                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();


                                if (!isLastPage) {
                                    if (progressBar.getVisibility() == View.GONE) {
                                        // Loads more once the last item is on screen. With 30
                                        // items, 8 visible and the first at index 22, 8 + 22 = 30
                                        // >= 30 starts a request. The spinner check stops a second
                                        // request while one is running. firstVisibleItemPosition
                                        // is -1 when nothing is laid out, which the last test
                                        // excludes.
                                        if ((childCount + firstVisibleItemPosition >= itemCount) && firstVisibleItemPosition >= 0)
                                            getNotification();
                                    }
                                }
                            }
                        });

                    } else {
                        // A later page shorter than 30 rows marks the end, so the listener stops
                        // requesting. A full page of 30 allows one more request, which may return
                        // empty.
                        if (list.size() < 30)
                            isLastPage = true;

                        adapter.addNewItems(list);
                    }

                    // Advanced after each delivered page, so the next request reads the following
                    // 30 rows. If an exception is caught earlier in the block, page stays
                    // unchanged.
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Maps the notification type string to a target screen, carrying ids from the history row. An
     * unknown type returns null, which callers must check, as the item click does. A null type
     * throws NullPointerException from the string switch.
     */
    public static Intent postIntentGenerate(Context context, NotificationHistory history) {


        Intent intent = null;
        switch (history.getType()) {

            case "story":
                intent = new Intent(context, StoryManageActivity.class);

                // REORDER_TO_FRONT brings an existing StoryManageActivity forward instead of
                // stacking a new one; chat_reply does the same for Chat.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                intent.putExtra("ID", history.getId1());
                break;

            // question and confirmed send only ID to AnswersActivity, while answer and reply also
            // send ID2.
            case "question":
            case "confirmed":
                intent = new Intent(context, AnswersActivity.class);

                intent.putExtra("TYPE", "ID");
                intent.putExtra("ID", history.getId1());
                break;

            case "comment":
            case "replyComment":
                intent = new Intent(context, SinglePost.class);

                intent.putExtra("ID", history.getId1());
                intent.putExtra("ID2", history.getId2());
                break;

            case "confirm_post":
                intent = new Intent(context, SinglePost.class);

                intent.putExtra("ID", history.getId1());
                break;

            case "answer":
            case "reply":
                intent = new Intent(context, AnswersActivity.class);

                intent.putExtra("TYPE", "ID");
                intent.putExtra("ID", history.getId1());
                intent.putExtra("ID2", history.getId2());
                break;

            case "chat_reply":
                intent = new Intent(context, Chat.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                intent.putExtra("ID", history.getId1());
                break;


        }

        return intent;
    }

    /**
     * Implemented by the host activity. onResume casts the context to it, and the menu icon calls
     * onClicked.
     */
    public interface MenuClickListener {
        void onClicked();
    }

}
