/*
 * Opens the distance history with day, week, month and year chart fragments, in the order of the
 * four tab titles HistoryTabsActivity pairs them with.
 */
package com.solravel.promossmartband.STEPS.distance_history;

import android.support.v4.app.Fragment;

import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.HistoryTabsActivity;

public class DistanceHistoryActivity extends HistoryTabsActivity {

    @Override
    protected int getTitleId() {
        return R.string.distance;
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new DistanceDayChartsFragment(), new DistanceWeekChartsFragment(), new DistanceMonthChartsFragment(), new DistanceYearChartsFragment()};
    }
}
