/*
 * Opens a modal list of check boxes when its view is clicked, backed by CheckboxListAdapter over
 * the caller's item list. OK gathers each item's Check flag in list order, passes the flags to the
 * OnCheckClickListener, then closes; Cancel only closes. The adapter toggles flags on the items
 * themselves, so taps made before Cancel remain in Items and show on the next Show.
 */
package com.solravel.promossmartband.Components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solravel.promossmartband.R;

import java.util.ArrayList;
import java.util.List;

public class CheckboxListClickListener implements View.OnClickListener {
    private static final String TAG = CheckboxListClickListener.class.getSimpleName();

    private Context context;
    List<CheckboxListItem> Items;

    OnCheckClickListener okClickListener;

    private String title;


    public CheckboxListClickListener(Context context, String title, List<CheckboxListItem> items, OnCheckClickListener listener){
        this.context = context;
        this.title = title;

        this.Items = items;
        this.okClickListener = listener;

    }

    @Override
    public void onClick(View v) {
        Show();
    }

    /**
     * Builds a fresh Dialog on each call, so it can be invoked directly as well as through
     * onClick.
     */
    public void Show(){
        final Dialog mod = new Dialog(context);
        mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mod.setContentView(R.layout.setup_alert);

        /* Set Dialog Title */
        TextView textTitle = mod.findViewById(R.id.text_info);
        textTitle.setText(title);

        ListView mainListview = mod.findViewById(R.id.list_alert);

        final CheckboxListAdapter listAdapter;
        listAdapter = new CheckboxListAdapter(context, R.layout.list_item, R.id.tvContent, R.id.chbContent, Items);

        mainListview.setAdapter(listAdapter);

        /* Set up buttons */
        Button btn_okay = mod.findViewById(R.id.btn_ok);
        btn_okay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<Boolean> flags = new ArrayList<Boolean>();

                // Flags line up by index with Items. For example, items A, B and C with only B
                // ticked give [false, true, false].
                for (CheckboxListItem itm: Items){
                    flags.add(itm.Check);
                }
                okClickListener.onOKClick(v, flags);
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
