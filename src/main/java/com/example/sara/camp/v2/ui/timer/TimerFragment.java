/*
 * Shows a list of timers: stored timers are read from the FabDatabase helper, a main timer built
 * from shared preferences is put at the front, and the combined list is handed to a TimerAdapter.
 * A receiver for the "TimerAdded" broadcast, registered when the view is created and unregistered
 * in onDestroy, rebuilds the list on each broadcast. In night mode the toolbar and title are
 * recolored.
 */
package com.example.sara.camp.v2.ui.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.TimerAdapter;
import com.example.sara.camp.models.Timer;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.FabDatabase;

import java.util.List;

public class TimerFragment extends Fragment {

    private PreferencesManager settting;
    private FabDatabase databaseAccses;

    LinearLayout layout_2;

    private Toolbar toolbar;
    private TextView title;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);


        settting = new PreferencesManager(getContext());
        databaseAccses = new FabDatabase(getContext());

        recyclerView = view.findViewById(R.id.recycler_timers);
        title = view.findViewById(R.id.title_toolbar);
        toolbar = view.findViewById(R.id.toolbar);
        layout_2 = view.findViewById(R.id.timer_layout);

        if (MainActivity.isNight(getContext())) {
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.card_background_dark));
            title.setTextColor(Color.WHITE);
        }
        // The view can be created again while the fragment lives, so a receiver from an earlier
        // call is unregistered before the field is replaced.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
        mReceiver = new TimerFragment.TimerReceiver();
        // Registered as not exported, so only broadcasts from within the app with action
        // "TimerAdded" reach it.
        ContextCompat.registerReceiver(getActivity(), mReceiver, new IntentFilter("TimerAdded")
                , ContextCompat.RECEIVER_NOT_EXPORTED);

        setupPage();


        return view;
    }

    /**
     * Rebuilds everything on each call: reads all timers again and installs a new adapter instead
     * of updating the old one.
     */
    private void setupPage() {
        List<Timer> timer = databaseAccses.getTimers();

        // Mode 0 is private mode.
        SharedPreferences time = getContext().getSharedPreferences("time", 0);

        // The main timer is always shown first, ahead of the stored timers
        Timer mainTimer = new Timer();
        mainTimer.setTitle("روزشمار پاکی");
        mainTimer.setType(settting.getMainTimerType());
        // If "first_time" was never saved, the start falls back to 1.
        mainTimer.setStart(time.getLong("first_time", 1));
        // The list returned by getTimers() must accept insertion for this add to work.
        timer.add(0,mainTimer);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TimerAdapter adapter = new TimerAdapter(getContext(), timer);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Kept in a field so onDestroy and a later onCreateView can unregister the same instance.
     */
    private TimerFragment.TimerReceiver mReceiver;

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Non-static inner class, so onReceive can call setupPage on the owning fragment.
     */
    private class TimerReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            setupPage();
        }
    }

}
