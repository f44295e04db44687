package com.example.sara.camp.v2.ui.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.sara.camp.R;
import com.example.sara.camp.books.AdapterF;
import com.google.android.material.tabs.TabLayout;

/**
 * Articles page of the main screen: AdapterF's two pages of articles in a ViewPager, with their
 * tabs above.
 */
public class BookFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);

        ViewPager viewPager = view.findViewById(R.id.vpr);
        viewPager.setAdapter(new AdapterF(getChildFragmentManager()));
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        return view;
    }
}
