/*
 * Binds a list of CheckboxListItem objects to rows that hold a text label and a check box, reusing
 * row views through a holder stored in the view's tag. Tapping a row's check box flips the Check
 * flag on the shared item object itself, so whoever owns the list sees the change directly.
 */
package com.solravel.promossmartband.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class CheckboxListAdapter extends ArrayAdapter<CheckboxListItem> {
    private static final String TAG = RadioListAdapter.class.getSimpleName();

    private int mResourceId						= 0;
    private int mChkResourceId						= 0;
    private int mTxtResourceId						= 0;

    private LayoutInflater mLayoutInflater;
    private List<CheckboxListItem> items;

    public CheckboxListAdapter(Context context, int resourceId, int txtResourceId, int chkResourceId, List<CheckboxListItem> items) {
        // The base ArrayAdapter is given no items here. getCount and getItem are overridden to
        // read the items list instead, so both must stay overridden.
        super(context, resourceId, txtResourceId);

        mResourceId			= resourceId;
        mChkResourceId		= chkResourceId;
        mTxtResourceId		= txtResourceId;
        mLayoutInflater		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckboxListItem getItem(int position) {
        return items.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceId, parent, false);

            h = new ViewHolder();
            h.name = convertView.findViewById(mTxtResourceId);

            h.checkBox = convertView.findViewById(mChkResourceId);

            convertView.setTag(h);

        } else {
            h = (ViewHolder) convertView.getTag();
        }

        final CheckboxListItem item = getItem(position);

        h.name.setText(item.Text);
        h.checkBox.setChecked(item.Check);

        // Re-attached on every bind, because a recycled row would otherwise toggle the item it
        // showed before. Check must be non-null, since both setChecked and this test unbox it.
        h.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.Check) item.Check = false;
                        else item.Check = true;
            }
        });

        return convertView;
    }


    private class ViewHolder {
        CheckBox	checkBox;
        TextView	name;
    }

}
