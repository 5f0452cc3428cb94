/*
 * Shows a dialog with one wheel picker over a list of strings, starting at the index in Selected.
 * OK stores the picker's index back into Selected and reports it through OnOKClickListener before
 * closing. Cancel closes and leaves Selected unchanged, so the next opening starts from the last
 * confirmed value.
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

public class SpinListClickListener implements View.OnClickListener {

    private static final String TAG = SpinListClickListener.class.getSimpleName();

    private Context context;
    List<String> items;

    public int Selected;

    OnOKClickListener okClickListener;

    private String title;

    public SpinListClickListener (Context context, String title, List<String> items, int selected, OnOKClickListener listener){
        this.context = context;
        this.title = title;

        this.items = items;
        this.Selected = selected;
        this.okClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        Show();
    }

    public void Show(){
        final Dialog mod = new Dialog(context);
        mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mod.setContentView(R.layout.target_alert);

        /* Set Dialog Title */
        TextView textTitle = mod.findViewById(R.id.text_info);
        textTitle.setText(title);

        final NumberPicker np = mod.findViewById(R.id.number_picker);
        np.setMinValue(0);
        // The range runs from 0 to size minus one, so picker values are list indexes. For example,
        // five strings give 0 to 4, matching the five displayed values.
        np.setMaxValue(items.size() - 1);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(items.toArray(new String[0]));

        // Set last, so the index is applied to the range and labels configured above.
        np.setValue(Selected);

		/* Set up buttons */
        Button btn_okay = mod.findViewById(R.id.btn_ok);
        btn_okay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Selected = np.getValue();
                okClickListener.onOKClick(v, Selected);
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
