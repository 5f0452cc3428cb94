/*
 * Binds RadioIconListItem entries to rows that hold a radio button, an icon and a title, marking
 * the row whose position equals Selected. The selected row shows the item's IconSelId background
 * and the others show its IconId. Moving the selection therefore only requires changing Selected
 * and asking the list to redraw.
 */
package com.solravel.promossmartband.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class RadioIconListAdapter extends ArrayAdapter<RadioIconListItem> {
    private static final String TAG = RadioListAdapter.class.getSimpleName();

    private int mResourceId						= 0;
    private int mRdoResourceId						= 0;
    private int mTxtResourceId						= 0;
    private int mImageResourceId					= 0;
    private RadioButton mSelectedRB;
    /**
     * Position of the chosen row; -1, the default, matches no row, so nothing appears selected.
     */
    public int Selected					= -1;

    List<Integer> icons;
    private LayoutInflater mLayoutInflater;

    public RadioIconListAdapter(Context context, int resourceId, int txtResourceId, int rdoResourceId, int imageResourceId, List<RadioIconListItem> items, int selected) {
        super(context, resourceId, txtResourceId, items);

        mResourceId				= resourceId;
        mRdoResourceId			= rdoResourceId;
        mTxtResourceId			= txtResourceId;
        mImageResourceId		= imageResourceId;
        mLayoutInflater			= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Selected = selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceId, parent, false);

            h = new ViewHolder();
            h.name = convertView.findViewById(mTxtResourceId);
            h.radioBtn = convertView.findViewById(mRdoResourceId);
            h.image = convertView.findViewById(mImageResourceId);

            convertView.setTag(h);

        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // The checked state and the icon are recomputed on every bind, because a recycled row
        // still carries the state of the row it last showed. For example, with Selected 2, row 2
        // gets IconSelId and a checked button, while row 0 gets IconId and an unchecked one.
        h.radioBtn.setChecked(position == Selected);
        RadioIconListItem item = getItem(position);
        if (position == Selected){
            h.image.setBackgroundResource(item.IconSelId);
        } else h.image.setBackgroundResource(item.IconId);

        h.name.setText(item.Title);

        return convertView;
    }

    private class ViewHolder {
        RadioButton	radioBtn;
        ImageView image;
        TextView	name;
    }

}
