/*
 * Feeds a ViewPager from two parallel arrays. getItem returns the fragment at a position and
 * getPageTitle returns its tab title. getCount comes from pages alone, so titles must be at least
 * as long as pages.
 */
package com.solravel.promossmartband.Components;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a ViewPager from a fixed list of fragments, each titled for its tab.
 */
public class PagesAdapter extends FragmentPagerAdapter {
    private final Fragment[] pages;
    private final String[] titles;

    public PagesAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
