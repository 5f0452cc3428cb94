/*
 * Opens the steps history with day, week, month and year chart fragments, in the order of the four
 * tab titles HistoryTabsActivity pairs them with.
 */
package com.solravel.promossmartband.STEPS.steps_history;

import android.support.v4.app.Fragment;

import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.HistoryTabsActivity;

public class StepsHistoryActivity extends HistoryTabsActivity {

    @Override
    protected int getTitleId() {
        return R.string.steps;
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new StepsDayChartsFragment(), new StepsWeekChartsFragment(), new StepsMonthChartsFragment(), new StepsYearChartsFragment()};
    }
}
