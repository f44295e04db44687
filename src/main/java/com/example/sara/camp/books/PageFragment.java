/*
 * Shows one list page of the pager. The page number is stored in the fragment's arguments by
 * newInstance and read in onCreate. onCreateView uses it to choose which FabDatabase query fills
 * the RecyclerView and which adapter shows it, then darkens the list background when MainActivity
 * reports night mode. onResume refreshes adapterEmerg only when that field is set.
 */
package com.example.sara.camp.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sara.camp.Adapter_elmi;
import com.example.sara.camp.Adapter_emerg;
import com.example.sara.camp.Adapter_mazhabi;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;

import ir.tapsell.plus.FabDatabase;

public class PageFragment extends Fragment {

    public static final String ARG_PAGE="ARG_PAGE";
    private int MyPage;
    RecyclerView mrecyclerview;
    Adapter_emerg adapterEmerg;
    Adapter_elmi adapter_elmi;
    Adapter_mazhabi adapter_mazhabi;

    /**
     * Keeps the page number in the argument bundle so it survives fragment recreation; AdapterF
     * passes position+1, so the values are 1 or 2.
     */
    public static PageFragment newInstance(int page){
        Bundle args=new Bundle();
        args.putInt(ARG_PAGE,page);
        PageFragment fragment=new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances made through newInstance; any other
        // instance throws here.
        MyPage=getArguments().getInt(ARG_PAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_page,container,false);
        // A new helper for each view creation; both queries below read from it.
        FabDatabase helper=new FabDatabase(getContext());

        // MyPage must be 1 or 2. Only these branches assign mrecyclerview, which the night-mode
        // step below uses. Page 1 lists helper.getElmiAboutItems() and page 2 lists helper.getMazhabiAboutItems().
        if(MyPage==1){
            mrecyclerview=view.findViewById(R.id.my_recucler_view);
            adapter_elmi = new Adapter_elmi(getContext(),helper.getElmiAboutItems());
            mrecyclerview.setAdapter(adapter_elmi);
            // Without a layout manager the RecyclerView lays out no items.
            mrecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if(MyPage==2){
            mrecyclerview=view.findViewById(R.id.my_recucler_view);
            adapter_mazhabi = new Adapter_mazhabi(getContext(),helper.getMazhabiAboutItems());
            mrecyclerview.setAdapter(adapter_mazhabi);
            mrecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        }


        if (MainActivity.isNight(getContext()))
            mrecyclerview.setBackgroundColor(getResources().getColor(R.color.background_dark));

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Guarded so that resuming with no adapterEmerg set does nothing instead of throwing.
        if(adapterEmerg!=null){
            adapterEmerg.notifyDataSetChanged();
        }
    }
}
