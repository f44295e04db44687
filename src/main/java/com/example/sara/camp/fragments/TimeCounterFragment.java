/*
 * Shows the running time of the current streak in one of two modes chosen by
 * PreferencesManager.getMainTimerType. Beside it are a horizontal list of milestone days and the
 * best day saved in the "BEST" preferences. newInstance stores the elapsed minutes as "SEC" and
 * the whole days as "DAY". onCreateView reads those arguments and setupPage starts the
 * chronometers. While the fragment is resumed, a receiver for "TimerAdded" broadcasts detaches and
 * reattaches it, so the view is built again from its arguments.
 */
package com.example.sara.camp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.ModernTImer;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.StemAdapter;

import ir.tapsell.plus.PreferencesManager;

public class TimeCounterFragment extends Fragment {
    private Chronometer chronometer;
    private ProgressBar progressBar;
    private TextView start, end, textDay;
    private TextView bestView, shadowedLabel;
    private RecyclerView recyclerView;
    private Chronometer smallChronmter;
    private FragmentReloadReceiver mReceiver;
    private int day;
    /**
     * Milestones used to pick the smart timer's next goal. targetsCUSTOM is the same list with a
     * leading 0 and feeds the step list and findPosition.
     */
    int[] targets = {1, 3, 7, 13, 20, 30, 40, 55, 88, 113, 200, 365, 480, 720};
    int[] targetsCUSTOM = {0, 1, 3, 7, 13, 20, 30, 40, 55, 88, 113, 200, 365, 480, 720};
    private PreferencesManager settting;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_time_counter, container, false);
        // Arguments must come from newInstance. Without them getArguments returns null and this
        // line throws.
        day = getArguments().getInt("DAY");
        chronometer = (Chronometer) v.findViewById(R.id.chronometer);
        textDay = (TextView) v.findViewById(R.id.text_day);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        start = (TextView) v.findViewById(R.id.start);
        end = (TextView) v.findViewById(R.id.end);
        settting = new PreferencesManager(getContext());
        bestView = (TextView) v.findViewById(R.id.your_bset);
        shadowedLabel = v.findViewById(R.id.bbb);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_steps);
        smallChronmter = v.findViewById(R.id.small_chronomter);

        chronometer.setTypeface(ResourcesCompat.getFont(getContext(), R.font.shabnam));
        smallChronmter.setTypeface(ResourcesCompat.getFont(getContext(), R.font.shabnam));

        // Multiplying by black clears every colour channel and adding white fills it, so the
        // progress drawable draws white whatever its own colours are.
        progressBar.getProgressDrawable().setColorFilter(
                new android.graphics.LightingColorFilter(Color.BLACK, Color.WHITE));

        // setupPage uses day and every view found above, so it must run after they are assigned.
        setupPage();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("BEST", Context.MODE_PRIVATE);
        // Falls back to 0 when no best day has been saved.
        int bestDay = sharedPreferences.getInt("DAY", 0);
        bestView.setText(String.valueOf(bestDay));
        bestView.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
        shadowedLabel.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
        end.setTypeface(ModernTImer.typeface);
        return v;
    }

    private void configureSteps(int day) {

        try {

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            StemAdapter stemAdapter = new StemAdapter(getContext(), targetsCUSTOM, day);
            recyclerView.setAdapter(stemAdapter);
            // Scrolls two items past the first milestone at or above day, so that milestone shows
            // along with the next ones. Day 5 finds 7 at index 3 and scrolls to position 5. Any
            // exception is ignored and the list stays as far as it got.
            recyclerView.smoothScrollToPosition(findPosition(day) + 2);
        } catch (Exception e) {

        }


    }

    /**
     * Returns the index of the first milestone at or above day, or 0 when day is above every
     * milestone (over 720).
     */
    private int findPosition(int day) {
        for (int i = 0; i < targetsCUSTOM.length; i++) {

            if (targetsCUSTOM[i] >= day) {

                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the first target strictly greater than cday: 7 gives 13 and 0 gives 1. Any day of
     * 720 or more gets 720.
     */
    private int getTargetBasedOnCurrntDay(int cday) {

        for (int target : targets) {
            if (cday < target) {

                return target;
            }

        }
        return targets[targets.length - 1];
    }

    /**
     * The value stored under "SEC" is treated as minutes by setupPage: it is multiplied by 60000
     * for milliseconds and divided by 60 for hours.
     */
    public static TimeCounterFragment newInstance(double minuts, int today) {

        Bundle args = new Bundle();
        args.putDouble("SEC", minuts);
        args.putInt("DAY", today);
        TimeCounterFragment fragment = new TimeCounterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupPage() {

        // Both chronometers start stopped with no tick listener, so only the branch chosen below
        // decides what runs.
        chronometer.stop();
        smallChronmter.stop();
        smallChronmter.setOnChronometerTickListener(null);
        if (settting.getMainTimerType() == 0) {
            // simple timer
            smallChronmter.setVisibility(View.GONE);
            Bundle bundle = getArguments();
            start.setVisibility(View.VISIBLE);
            start.setText(String.valueOf(day));
            end.setText(String.valueOf(day + 1));
            // Turns minutes into whole hours of the current day, shown out of 24: 90 minutes gives
            // progress 1.
            double sec = bundle.getDouble("SEC") / 60;
            progressBar.setProgress((int) sec);
            progressBar.setMax(24);
            if (day > 0) {
                textDay.setVisibility(View.VISIBLE);
                textDay.setText(day + " : ");
            } else
                textDay.setVisibility(View.INVISIBLE);
            // Setting the base that many milliseconds in the past makes the chronometer count up
            // from the elapsed time, not from zero.
            chronometer.setBase(SystemClock.elapsedRealtime() -
                    (long) (bundle.getDouble("SEC") * 60000));
            chronometer.start();

        } else {
            // here show smart timer
            Bundle bundle = getArguments();
            final int targetBasedOnCurrntDay = getTargetBasedOnCurrntDay(day);
            end.setText(targetBasedOnCurrntDay + " روز");
            smallChronmter.setVisibility(View.VISIBLE);


            if (day > 0) {
                start.setText(day + " :");
            } else {
                start.setText("" + day);
                start.setVisibility(View.GONE);
            }
            smallChronmter.setBase(SystemClock.elapsedRealtime() -
                    (long) (bundle.getDouble("SEC") * 60000));
            smallChronmter.start();
            progressBar.setMax(100);

            // The goal in seconds. It fits in an int even for 720 days (62,208,000).
            final long targetSeconds = targetBasedOnCurrntDay * 24 * 60 * 60;

            smallChronmter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // The parameter hides the field, so the large display is reached through
                    // TimeCounterFragment.this below. The local start hides the start TextView as
                    // well.
                    long start = SystemClock.elapsedRealtime() - chronometer.getBase();

                    // The small chronometer covers only the minutes within the current day; adding
                    // day whole days gives the total seconds of the streak.
                    long secondes = (start / 1000) + day * 24 * 60 * 60;

                    // Example: day 5 and 90 minutes give 437,400 seconds against 604,800 for the
                    // 7-day goal. That leaves 167,400 seconds, shown as "1 : 22:30:0".
                    long left = targetSeconds - secondes;
                    long left_sec = left % 60;
                    long minutes = (left / 60) % 60;

                    long hour = left / (60 * 60);
                    long left_hour = hour % 24;
                    long days = hour / 24;

                    // The product is computed as a long, so it does not overflow. The example
                    // above gives 72.
                    progressBar.setProgress((int) (100 * secondes / targetSeconds));
                    if (days > 0) {
                        TimeCounterFragment.this.chronometer.setText(days + " : " + left_hour + ":" + minutes + ":" + left_sec);
                    } else
                        TimeCounterFragment.this.chronometer.setText(left_hour + ":" + minutes + ":" + left_sec);

                }
            });


            textDay.setText("  تا گام بعد");

        }

        // Runs in both modes, so the step list always reflects the current day.
        configureSteps(day);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    // Reloads this fragment when a "TimerAdded" broadcast arrives
    private class FragmentReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detach and attach run as two transactions, so the view is rebuilt and onCreateView
            // rereads every value (androidx.fragment 1.3+ merges them within one transaction).
            if (Build.VERSION.SDK_INT >= 26) {
                ft.setReorderingAllowed(false);
            }
            ft.detach(TimeCounterFragment.this).commitNow();
            getFragmentManager().beginTransaction().attach(TimeCounterFragment.this).commitNow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: each resume registers a new receiver and each pause unregisters it,
        // so reload broadcasts only arrive while the fragment is in the foreground.
        if (mReceiver != null)
            getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mReceiver = new FragmentReloadReceiver();
        getContext().registerReceiver(mReceiver, new IntentFilter("TimerAdded"));
    }
}
