package com.solravel.promossmartband.BLE;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solravel.promossmartband.Components.PagesAdapter;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.GPS.GpsHomeFragment;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.SETTINGS.SettingHome;
import com.solravel.promossmartband.SLEEP.SleepHistoryFragment;
import com.solravel.promossmartband.STEPS.StepsHomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in user's home: the activity, sleep and GPS pages, and the way to the settings. It
 * starts SmartBandService, so the link to the band outlives each screen.
 */
public class HomeActivity extends AppCompatActivity {
    private Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        startService(new Intent(this, SmartBandService.class));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingHome.class));
            }
        });

        pages = new Fragment[]{new StepsHomeFragment(), new SleepHistoryFragment(), new GpsHomeFragment()};
        String[] titles = {getString(R.string.steps), getString(R.string.home_sleep), getString(R.string.home_gps)};
        ViewPager viewPager = findViewById(R.id.home_pager);
        // All pages stay alive while this screen lives: a workout ends when its page is destroyed.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager(), pages, titles));
        TabLayout tabLayout = findViewById(R.id.home_tabs);
        tabLayout.setupWithViewPager(viewPager);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The steps and sleep pages read the stored records when their views are made, so a sync's end
     * makes them again; the GPS page and its workout go on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BLE_Event event) {
        if (event.Type != BLE_Event.TYPE_SYNC_END || !pages[1].isAdded()) return;
        Remake(getSupportFragmentManager(), pages[0]);
        FragmentManager charts = pages[1].getChildFragmentManager();
        for (Fragment chart : charts.getFragments()) Remake(charts, chart);
    }

    private static void Remake(FragmentManager manager, Fragment page) {
        manager.beginTransaction().detach(page).commitNowAllowingStateLoss();
        manager.beginTransaction().attach(page).commitNowAllowingStateLoss();
    }
}
