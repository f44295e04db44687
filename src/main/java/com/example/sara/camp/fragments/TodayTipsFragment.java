/*
 * Shows one tip text that is passed in through newInstance and read back from the arguments when
 * the view is created.
 */
package com.example.sara.camp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.sara.camp.R;

public class TodayTipsFragment extends Fragment {
    private TextView title, content;
    private String message;
    /**
     * The framework needs a public constructor with no arguments to recreate the fragment. The
     * text survives recreation through the arguments bundle.
     */
    public TodayTipsFragment(){

    }

    public static TodayTipsFragment newInstance(String text){

        Bundle args = new Bundle();
        args.putString("TEXT",text);
        TodayTipsFragment fragment = new TodayTipsFragment();
        fragment.setArguments(args);
        return fragment;

    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_today_tips,container,false);
        title=(TextView)v.findViewById(R.id.title_today);
        content=(TextView)v.findViewById(R.id.today_hits);
        Bundle bundle = getArguments();
        // A missing "TEXT" shows a single space. getArguments is null unless the fragment was
        // created through newInstance.
        content.setText(bundle.getString("TEXT" , " "));
        return v;
    }
}
