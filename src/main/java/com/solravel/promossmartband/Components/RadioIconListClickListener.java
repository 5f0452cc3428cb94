/*
 * Opens a single-choice dialog listing RadioIconListItem rows through RadioIconListAdapter,
 * starting from the index in Selected. Tapping a row moves the adapter's selection and redraws the
 * list so the radio button and icon follow. OK reports the adapter's selection to
 * OnOKClickListener and closes; Cancel just closes.
 */
package com.solravel.promossmartband.Components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solravel.promossmartband.R;

import java.util.List;

public class RadioIconListClickListener implements View.OnClickListener {
    private static final String TAG = RadioIconListClickListener.class.getSimpleName();

    private Context context;
    List<RadioIconListItem> items;

    public int Selected;

    OnOKClickListener okClickListener;

    private String title;

    public RadioIconListClickListener(Context context, String title, List<RadioIconListItem> items, int selected, OnOKClickListener listener){
        this.context = context;
        this.title = title;

        this.items = items;
        this.Selected = selected;
        this.okClickListener = listener;

    }

    @Override
    public void onClick(View v) {
        final Dialog mod = new Dialog(context);
        mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mod.setContentView(R.layout.setup_alert);

        /* Set Dialog Title */
        TextView textTitle = mod.findViewById(R.id.text_info);
        textTitle.setText(title);

        ListView mainListview = mod.findViewById(R.id.list_alert);
        mainListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mainListview.setItemChecked(Selected,true);

        final RadioIconListAdapter listAdapter;
        listAdapter = new RadioIconListAdapter(context, R.layout.walk_list_item_custom, R.id.text_item_name, R.id.checkButton_check, R.id.img_custom, items, Selected);
        mainListview.setAdapter(listAdapter);

        mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // notifyDataSetChanged makes every visible row rebind, which is what moves the
                // checked radio button and the selected icon from the old row to the new one.
                listAdapter.Selected = position;
                listAdapter.notifyDataSetChanged();
                // Selected is written on each tap, not only on OK, so a dialog dismissed with
                // Cancel still reopens at the last tapped row.
                Selected = position;
            }
        });

        /* Set up buttons */
        Button btn_okay = mod.findViewById(R.id.btn_ok);
        btn_okay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the value back from the adapter, which holds the same index the last tap
                // stored; if no row was tapped, it is the starting index.
                Selected = listAdapter.Selected;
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
