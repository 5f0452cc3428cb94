/*
 * Opens the calories history with day, week, month and year chart fragments, in the order of the
 * four tab titles HistoryTabsActivity pairs them with.
 */
package com.solravel.promossmartband.STEPS.calories_history;

import android.support.v4.app.Fragment;

import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.HistoryTabsActivity;

public class CaloriesHistoryActivity extends HistoryTabsActivity {

    @Override
    protected int getTitleId() {
        return R.string.target_calories;
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new CaloriesDayChartsFragment(), new CaloriesWeekChartsFragment(), new CaloriesMonthChartsFragment(), new CaloriesYearChartsFragment()};
    }
}
