/*
 * Callback receiving the OK button view and two chosen picker indexes.
 */
package com.solravel.promossmartband.Components;

import android.view.View;

public interface OnPeriodOKClickListener {
    public void onOKClick(View v, int selected1, int selected2);
    }
