/*
 * Labels the touched chart entry with its y value and offsets the marker by half its width left
 * and its full height up, so it sits centred above the point.
 */
package com.solravel.promossmartband.STEPS;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.solravel.promossmartband.R;

/**
 * Shows the touched entry's value above it.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // %.1f rounds in the default locale, so 12.345 shows as "12.3", or "12,3" where a comma
        // marks decimals.
        tvContent.setText(String.format("%.1f", e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
