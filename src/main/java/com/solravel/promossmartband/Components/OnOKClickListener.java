/*
 * Callback receiving the OK button view and the chosen list index.
 */
package com.solravel.promossmartband.Components;

import android.view.View;

public interface OnOKClickListener {
    void onOKClick(View v, int selected);
    }
