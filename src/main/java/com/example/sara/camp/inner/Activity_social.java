/*
 * Hosts the forum screen: a ViewPager whose two pages are FragmentComment at position 0 and
 * FragmentForm at position 1, supplied by SectionsPagerAdapter. It also owns a blocking progress
 * dialog that callers toggle through DisplayLoding, and it offers a network check. The ActionBar
 * tab callbacks do nothing.
 */
package com.example.sara.camp.inner;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class Activity_social extends FragmentActivity implements ActionBar.TabListener,
        FragmentForm.ServerRequestListener {


    /**
     * Public and static, so other classes can reach the pager without an activity reference; each
     * onCreate overwrites it with the newest instance's view.
     */
    public static ViewPager mViewPager;

    private ImageView goback;
    SectionsPagerAdapter mSectionsPagerAdapter;
    private TextView title_toolbar;

    private ProgressDialog progress;

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
    /**
     * progress is created at the end of onCreate, so this must not be called before then. The user
     * cannot cancel the dialog, so every call with true needs a later call with false.
     */
    public void DisplayLoding(boolean show){
        if(show)
            progress.show();
        else
            progress.dismiss();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Returns true whenever an active network is reported, without checking whether it is actually
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    public static void back(int a)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.isNight(this);
        setContentView(R.layout.activity_social);
        goback = findViewById(R.id.img_back);

        title_toolbar = findViewById(R.id.title_toolbar);
        FloatingActionButton fl = new FloatingActionButton(this);
        title_toolbar.setText("انجمن");

        goback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        ActionBar actionBar = getActionBar();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {

                    }
                });


        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {

        }

        // Indeterminate and non-cancelable: back presses and outside taps do not close it; only
        // DisplayLoding(false) does.
        progress=new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * when a page has no fragment yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields FragmentForm; getCount limits positions to 0 and 1.
            if (position == 0)
                return new FragmentComment();
            else
                return new FragmentForm();

        }


        @Override
        public int getCount() {
// Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the device's default locale; positions outside 0 and 1
            // get null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);

            }
            return null;
        }
    }
}
