/*
 * Shows a dialog with two wheel pickers whose entries come from two string lists, starting at the
 * stored indexes Selected1 and Selected2. OK copies both picker positions back into those fields
 * and reports them through OnPeriodOKClickListener; Cancel closes without changing them. The
 * stored indexes therefore carry the last confirmed choice into the next opening.
 */
package com.solravel.promossmartband.Components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solravel.promossmartband.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class PeriodListClickListener implements View.OnClickListener {
    private static final String TAG = PeriodListClickListener.class.getSimpleName();

    private Context context;
    List<String> items1;
    List<String> items2;

    public int Selected1;
    public int Selected2;

    OnPeriodOKClickListener okClickListener;

    private String title;


    public PeriodListClickListener(Context context, String title, List<String> items1, int selected1, List<String> items2, int selected2, OnPeriodOKClickListener listener){
        this.context = context;
        this.title = title;

        this.items1 = items1;
        this.items2 = items2;

        this.Selected1 = selected1;
        this.Selected2 = selected2;

        this.okClickListener = listener;

    }

    @Override
    public void onClick(View v) {

        final Dialog mod = new Dialog(context);
        mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mod.setContentView(R.layout.autosleep_alert);

        /* Set Dialog Title */
        TextView textTitle = mod.findViewById(R.id.text_reminder);
        textTitle.setText(title);

        final NumberPicker np1 = mod.findViewById(R.id.number_picker_reminder);
        np1.setMinValue(0);
        // Picker values are list indexes. A list of 24 strings gives a range of 0 to 23, which
        // matches the length of the displayed-values array set next.
        np1.setMaxValue(items1.size() - 1);
        np1.setWrapSelectorWheel(false);
        np1.setDisplayedValues(items1.toArray(new String[0]));

        // Set after the min, max and displayed values, so the index is applied to the configured
        // range.
        np1.setValue(Selected1);

        final NumberPicker np2 = mod.findViewById(R.id.number_reminder);
        np2.setMinValue(0);
        np2.setMaxValue(items2.size() - 1);
        np2.setWrapSelectorWheel(false);
        np2.setDisplayedValues(items2.toArray(new String[0]));

        np2.setValue(Selected2);

        /* Set up buttons */
        Button btn_okay = mod.findViewById(R.id.btn_ok);
        btn_okay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reported values are indexes into items1 and items2, not the strings
                // themselves.
                Selected1 = np1.getValue();
                Selected2 = np2.getValue();
                okClickListener.onOKClick(v, Selected1, Selected2);
                mod.cancel();
            }
        });
        Button btn_cancel = mod.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mod.cancel();
            }
        });

        mod.show();
    }
}
