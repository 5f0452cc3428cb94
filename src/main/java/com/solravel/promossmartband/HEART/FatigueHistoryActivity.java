/*
 * Opens the fatigue history with a single day-chart page; the adapter counts pages, not titles, so
 * only the day tab appears.
 */
package com.solravel.promossmartband.HEART;

import android.support.v4.app.Fragment;

import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.HistoryTabsActivity;

public class FatigueHistoryActivity extends HistoryTabsActivity {

    @Override
    protected int getTitleId() {
        return R.string.fatigue;
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new FatigueDayChartsFragment()};
    }
}
