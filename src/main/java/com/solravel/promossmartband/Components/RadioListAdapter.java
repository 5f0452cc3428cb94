/*
 * Binds plain strings to rows with a text label and a radio button, checking only the row whose
 * position equals Selected; -1 checks none.
 */
package com.solravel.promossmartband.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class RadioListAdapter extends ArrayAdapter<String> {
    private static final String TAG = RadioListAdapter.class.getSimpleName();

    private int mResourceId						= 0;
    private int mRdoResourceId						= 0;
    private int mTxtResourceId						= 0;
    private RadioButton mSelectedRB;
    public int Selected					= -1;

    private LayoutInflater mLayoutInflater;

    public RadioListAdapter(Context context, int resourceId, int txtResourceId, int rdoResourceId, List<String> items, int selected) {
        // Unlike the check box adapter, this one hands the list to ArrayAdapter, so the inherited
        // getCount and getItem serve it.
        super(context, resourceId, txtResourceId, items);

        mResourceId				= resourceId;
        mRdoResourceId			= rdoResourceId;
        mTxtResourceId			= txtResourceId;
        mLayoutInflater			= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Selected = selected;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;

        // Holder lookups run only when a row is inflated; reused rows fetch the holder from the
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceId, parent, false);

            h = new ViewHolder();
            h.name = convertView.findViewById(mTxtResourceId);
            h.radioBtn = convertView.findViewById(mRdoResourceId);

            convertView.setTag(h);

        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind, because a recycled row keeps the checked state of the row it showed
        // before. With Selected 1, only row 1 ends up checked.
        h.radioBtn.setChecked(position == Selected);
        final String item = getItem(position);

        h.name.setText(item);

        return convertView;
    }

    private class ViewHolder {
        RadioButton	radioBtn;
        TextView	name;
    }

}
