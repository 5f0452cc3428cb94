/*
 * Callback receiving the OK button view plus hour and min integers.
 */
package com.solravel.promossmartband.Components;

import android.view.View;

public interface OnTimeOKClickListener {
    public void onOKClick(View v, int hour, int min);
    }
