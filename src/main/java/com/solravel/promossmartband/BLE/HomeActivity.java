package com.solravel.promossmartband.BLE;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solravel.promossmartband.Components.PagesAdapter;
import com.solravel.promossmartband.GPS.GpsHomeFragment;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.SETTINGS.SettingHome;
import com.solravel.promossmartband.SLEEP.SleepHistoryFragment;
import com.solravel.promossmartband.STEPS.StepsHomeFragment;

/**
 * The signed-in user's home: the activity, sleep and GPS pages, and the way to the settings. It
 * starts SmartBandService, so the link to the band outlives each screen.
 */
public class HomeActivity extends AppCompatActivity {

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

        Fragment[] pages = {new StepsHomeFragment(), new SleepHistoryFragment(), new GpsHomeFragment()};
        String[] titles = {getString(R.string.steps), getString(R.string.home_sleep), getString(R.string.home_gps)};
        ViewPager viewPager = findViewById(R.id.home_pager);
        // All pages stay alive while this screen lives: a workout ends when its page is destroyed.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager(), pages, titles));
        TabLayout tabLayout = findViewById(R.id.home_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
