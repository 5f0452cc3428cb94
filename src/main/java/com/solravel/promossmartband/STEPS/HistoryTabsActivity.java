/*
 * Builds a tabbed history screen in onCreate from two hooks that subclasses supply: a title
 * resource and an array of chart fragments. The fragments go to a PagesAdapter with four fixed tab
 * titles, and the TabLayout takes its tabs from the pager. A subclass returning fewer pages
 * therefore shows only that many leading titles, and it must not return more than four.
 */
package com.solravel.promossmartband.STEPS;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solravel.promossmartband.Components.PagesAdapter;
import com.solravel.promossmartband.R;

/**
 * A history screen: its title in the toolbar and its chart fragments as day, week, month and year
 * tabs, in the layout SleepHistoryFragment uses.
 */
public abstract class HistoryTabsActivity extends AppCompatActivity {

    protected abstract int getTitleId();

    protected abstract Fragment[] createPages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_tabs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitleId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        // createPages runs on every onCreate, building a new array after each recreation; its
        // order must follow day, week, month, year.
        Fragment[] pages = createPages();
        String[] tabTitles = {getString(R.string.day), getString(R.string.week),
                getString(R.string.month), getString(R.string.year)};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager(), pages, tabTitles));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
