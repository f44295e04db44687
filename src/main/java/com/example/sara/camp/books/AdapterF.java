/*
 * Builds a two-page pager: position 0 or 1 maps to a PageFragment for page position+1, and the tab
 * title comes from the same position in a fixed two-entry array.
 */
package com.example.sara.camp.books;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AdapterF extends FragmentPagerAdapter {

    final int PAGE_COUNTER=2;
    private String tabTitle[]=new String[]{"علمی","مذهبی"};


    public AdapterF(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position+1);
    }

    @Override
    public int getCount() {
        // Must match the length of tabTitle, or getPageTitle would index past the array.
        return PAGE_COUNTER;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitle[position];
    }
}
