/*
 * Shows a tabbed page whose back image closes the activity. onCreate inflates the layout and wires
 * the back image, then setOption puts an AdapterF on the ViewPager. It then links the TabLayout to
 * that pager, so the tabs follow its pages.
 */
package com.example.sara.camp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.sara.camp.books.AdapterF;
import com.google.android.material.tabs.TabLayout;

public class ActivityEmergensy extends AppCompatActivity {


    /**
     * Must run after setContentView, because both views are looked up in the inflated layout.
     */
    private void setOption() {
        ViewPager viewPager = findViewById(R.id.vpr);
        AdapterF adapterF = new AdapterF(getSupportFragmentManager());
        viewPager.setAdapter(adapterF);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setSelectedTabIndicatorColor(Color.RED);

        // setupWithViewPager builds tabs from the pager's adapter, so the adapter has to be set
        // first.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_emergensy);
        ImageView imageView = findViewById(R.id.img_back);
        TextView text = findViewById(R.id.title_toolbar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setOption();
    }
}
