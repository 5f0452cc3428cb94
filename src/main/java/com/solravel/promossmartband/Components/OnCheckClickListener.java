/*
 * Callback receiving the OK button view and one check flag per list item.
 */
package com.solravel.promossmartband.Components;

import android.view.View;

import java.util.List;

public interface OnCheckClickListener {
    public void onOKClick(View v, List<Boolean> flags);
    }
