/*
 * Serves a fixed list of fragments and a parallel array of titles to a ViewPager.
 * FragmentPagerAdapter asks getItem only when a page's fragment is not already held by the
 * FragmentManager.
 */
package com.adapter.files;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the given fragments; page i is titled titles[i].
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    CharSequence[] titles;
    ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for each fragment. With fewer titles,
        // ArrayIndexOutOfBoundsException is thrown when a missing title is asked for.
        return titles[position];
    }
}
